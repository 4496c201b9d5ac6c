/*
 * Vector property tagged with the JetBLColumnable marker, otherwise as JetVector.
 */
package jet.controls;

public class JetBLColumnVector extends JetVector implements JetBLColumnable {
  public JetBLColumnVector() {
    super();
  }

  public JetBLColumnVector(JetObject parent, String name) {
    super(parent, name);
  }

}

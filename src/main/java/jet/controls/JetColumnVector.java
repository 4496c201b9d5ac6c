/*
 * Vector property tagged with the JetColumnable marker, otherwise as JetVector.
 */
package jet.controls;

public class JetColumnVector extends JetVector implements JetColumnable {
  public JetColumnVector() {
    super();
  }

  public JetColumnVector(JetObject parent, String name) {
    super(parent, name);
  }

}

/*
 * String property that differs from JetString only by reporting property type 15.
 */
package jet.controls;

public class JetBigString extends JetString {
  public JetBigString() {
    super();
  }

  public JetBigString(JetObject parent, String name) {
    super(parent, name);
  }

  public JetBigString(JetObject parent, String name, String defval) {
    super(parent, name, defval);
  }
  
  public int getPropType() {
    return 15;
  }
}

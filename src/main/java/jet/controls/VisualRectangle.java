/*
 * Adds two coordinates and four layout settings (display, position, float and clear) to a visual
 * box.
 */
package jet.controls;

public interface VisualRectangle extends VisualBox {
  public JetUnitNumber getX();
  public JetUnitNumber getY();
  public JetEnumeration getDisplay();
  public JetEnumeration getPosition();
  public JetEnumeration getFloat();
  public JetEnumeration getClear();
}

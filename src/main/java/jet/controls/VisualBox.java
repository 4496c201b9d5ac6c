/*
 * Adds width, height and background properties to a visual object.
 */
package jet.controls;

public interface VisualBox extends VisualObject {
	JetUnitNumber getWidth();
	JetUnitNumber getHeight();
	JetColor getBackground();
}

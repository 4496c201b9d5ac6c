/*
 * Adds a coordinate property to a visual object made of line segments.
 */
package jet.controls;

public interface VisualLineSegs extends VisualObject{
	JetProperty getCoordinate();
}

/*
 * Declares what every fill supports: drawing a shape plainly or brightened, giving a Paint for a
 * rectangle, a float transparency, and a public clone that ChartShading and the patterns use to
 * copy fills.
 */
package chart.graphics;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A fill of shapes in the chart graphics: a color, a texture, a gradient or an image.
 * The alpha of a pattern is its transparency, 0 for opaque up to 1 for invisible.
 */
public interface ChartFillPattern extends Cloneable
{
	/**
	 * Fills the shape with this pattern.
	 */
	public void fill(Graphics2D g2d, Shape shape);

	/**
	 * Fills the shape with this pattern brightened by the given percent.
	 */
	public void highLightFill(Graphics2D g2d, Shape shape, int percent);

	/**
	 * Returns the paint that fills the given rectangle, or null when the pattern has none.
	 */
	public Paint getPaint(Graphics2D g2d, Rectangle2D rect);

	public float getAlpha();

	public void setAlpha(float alpha);

	public Object clone();
}

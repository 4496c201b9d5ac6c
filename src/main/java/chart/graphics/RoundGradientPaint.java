/*
 * Defines a radial gradient paint. The constructor rejects a radius vector of zero length. Each
 * createContext call maps the center through the user-to-device transform and hands the result to
 * a new RoundGradientContext, which does the per-pixel work. getTransparency reports opaque only
 * when both end colors are fully opaque.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A paint that goes from the point color at a center point out to the background color at the
 * distance of the radius, in rings.
 */
public class RoundGradientPaint implements Paint
{
	protected Point2D point;
	protected Point2D radius;
	protected Color pointColor, backgroundColor;

	/**
	 * Constructor
	 * @param point the center
	 * @param pointColor the color at the center
	 * @param radius a vector whose length is the radius
	 * @param backgroundColor the color at the radius and beyond
	 */
	public RoundGradientPaint(Point2D point, Color pointColor, Point2D radius, Color backgroundColor)
	{
		// The radius is a vector, and only its length counts here. For example, (3,4) has length
		// 5, while (0,0) throws.
		if (radius.distance(0, 0) <= 0)
		{
			throw new IllegalArgumentException("Radius must be greater than 0.");
		}
		this.point = point;
		this.pointColor = pointColor;
		this.radius = radius;
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Wraps the color in a new ChartColorPattern on every call rather than returning the stored
	 * Color.
	 */
	public ChartColorPattern getPointColor()
	{
		return new ChartColorPattern(pointColor);
	}

	public ChartColorPattern getBackgroundColor()
	{
		return new ChartColorPattern(backgroundColor);
	}

	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform xform, RenderingHints hints)
	{
		Point2D transformedPoint = xform.transform(point, null);
		// deltaTransform maps the radius as a vector, without translation, so scaling and rotation
		// change the ring size but moving the origin does not.
		Point2D transformedRadius = xform.deltaTransform(radius, null);
		return new RoundGradientContext(transformedPoint, pointColor, transformedRadius, backgroundColor);
	}

	public int getTransparency()
	{
		int a1 = pointColor.getAlpha();
		int a2 = backgroundColor.getAlpha();
		// Alpha is in 0..255, so the AND equals 0xff only when both alphas are 255. For example,
		// 255 & 254 = 254 makes the result translucent.
		return ((a1 & a2) == 0xff) ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
	}
}

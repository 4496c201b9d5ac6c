/*
 * Fills shapes with a two-color gradient whose start and end points are fractions of the target's
 * bounding box, so one pattern scales to any size. A pattern code chooses between a linear
 * gradient, its cyclic variant, a four-quadrant square radial gradient and a round one; the int
 * and String constructors load preset colors and points for each code. getPaint returns a Paint
 * only for the two linear codes, while fill draws all four directly onto a Graphics2D. A missing
 * color is derived from the other one, and highLightFill redraws with both colors passed through
 * ChartGraphicsUtil.highlight.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Gradient pattern for fill in graphics.
 */

public class ChartGradientPattern implements ChartFillPattern
{
	/** gradient patterns */
	private static final int LINEAR = 0;
	/**
	 * The codes equal the indexes of BUILTIN_NAMES, so getBuiltinGradient can return the matching
	 * index as the pattern code.
	 */
	private static final int CYCLIC_LINEAR = 1;
	private static final int SQUARE_RADIAL = 2;
	private static final int ROUND_RADIAL = 3;

	/** built-in gradients */
	private static final String[] BUILTIN_NAMES = 
	{ "Linear", "Cyclic Linear", "Square Radial", "Round Radial" };

	private int pattern;

	/** whether the gradient cycles */
	private boolean cyclic;

	/** start and end colors */
	private ChartColorPattern startColor, endColor;

	/** The relative positions of the start and end colors */
	private Point2D.Float startPoint, endPoint;

	/**
	 * Constructor
	 */
	public ChartGradientPattern(int pattern, boolean cyclic,
			ChartColorPattern startColor, Point2D.Float startPoint,
			ChartColorPattern endColor, Point2D.Float endPoint) 
	{
		this.pattern = pattern;
		this.cyclic = cyclic;
		this.startColor = startColor;
		this.startPoint = startPoint;
		this.endColor = endColor;
		this.endPoint = endPoint;
	}

	/**
	 * Constructor
	 */
	public ChartGradientPattern(int pattern) 
	{
		this.pattern = pattern;

		// Each known code loads preset colors and relative points. Any other code prints a stack
		// trace and leaves the colors, points and cyclic unset, with only the pattern stored.
		switch (pattern) {
			case LINEAR: {
				startColor = new ChartColorPattern("Navy");
				endColor = new ChartColorPattern("LightCoral");
				startPoint = new Point2D.Float(.5f, .28f);
				endPoint = new Point2D.Float(.5f, .93f);
				cyclic = false;
				break;
			}
			case CYCLIC_LINEAR: {
				startColor = new ChartColorPattern("Blue");
				endColor = new ChartColorPattern("White");
				startPoint = new Point2D.Float(.4f, .6f);
				endPoint = new Point2D.Float(.6f, .4f);
				cyclic = true;
				break;
			}
			case SQUARE_RADIAL: {
				startColor = new ChartColorPattern("White");
				endColor = new ChartColorPattern("Navy");
				startPoint = new Point2D.Float(.35f, .37f);
				endPoint = new Point2D.Float(.7f, .84f);
				cyclic = false;
				break;
			}
			case ROUND_RADIAL: {
				startColor = new ChartColorPattern("White");
				endColor = new ChartColorPattern("Black");
				startPoint = new Point2D.Float(.28f, .19f);
				endPoint = new Point2D.Float(.98f, .75f);
				cyclic = false;
				break;
			}
			default: {
				Thread.dumpStack();
			}
		}
	}

	/**
	 * Constructor
	 */
	public ChartGradientPattern(String builtin) 
	{
		// An unknown name maps to -1 and so reaches the stack-dump branch of the int constructor;
		// a null name throws in getBuiltinGradient.
		this(getBuiltinGradient(builtin));
	}

	public int getPattern() 
	{
		return pattern;
	}

	public ChartColorPattern getStartColor() 
	{
		return startColor;
	}

	public ChartColorPattern getEndColor() 
	{
		return endColor;
	}

	public Point2D.Float getStartPoint() 
	{
		return startPoint;
	}

	public Point2D.Float getEndPoint() 
	{
		return endPoint;
	}

	public float getAlpha() 
	{
		// Reads the alpha from the end color when the start color is marked as having no color.
		return startColor.isNoColor() ? endColor.getAlpha(): startColor.getAlpha();
	}

	public void setAlpha(float alpha) 
	{
		startColor.setAlpha(alpha);
		endColor.setAlpha(alpha);
	}

	public boolean isCyclic() 
	{
		return cyclic;
	}

	public Paint getPaint(Graphics2D g2d, Rectangle2D rect) 
	{
		Color startColor = this.startColor.getColor();
		Color endColor = this.endColor.getColor();
		// A missing color is derived from the other: a missing start becomes a brighter end, and a
		// missing end becomes a darker start. Only when both are null is there nothing to return.
		if (startColor == null) 
		{
			if (endColor == null) 
			{
				return null;
			}
			startColor = endColor.brighter();
		}
		if (endColor == null) 
		{
			if (startColor == null) 
			{
				return null;
			}
			endColor = startColor.darker();
		}

		// Relative points become absolute ones inside rect. For rect (10, 20, 100, 50) and the
		// linear preset, (.5, .28) maps to (60, 34) and (.5, .93) maps to (60, 66.5).
		float x = (float)rect.getX();
		float y = (float)rect.getY();
		float width = (float)rect.getWidth();
		float height = (float)rect.getHeight();
		Point2D.Float startPoint = 
			new Point2D.Float(x + width * this.startPoint.x, y + height * this.startPoint.y);
		Point2D.Float endPoint = 
			new Point2D.Float(x + width * this.endPoint.x, y + height * this.endPoint.y);

		switch (pattern) 
		{
			case LINEAR:
			case CYCLIC_LINEAR: 
			{
				return new GradientPaint( startPoint, startColor,
											endPoint, endColor, cyclic);
			}
			// The radial patterns get no single Paint here, so callers receive null; only fill
			// draws them.
			case SQUARE_RADIAL:
			case ROUND_RADIAL:
			default: 
			{
				// not supported
				return null;
			}
		}
	}

	public void fill(Graphics2D g2d, Shape rect) 
	{
		Color startColor = this.startColor.getColor();
		Color endColor = this.endColor.getColor();
		if (startColor == null) 
		{
			if (endColor == null) 
			{
				return;
			}
			startColor = endColor.brighter();
		}
		if (endColor == null) 
		{
			if (startColor == null) 
			{
				return;
			}
			endColor = startColor.darker();
		}

		// Points are taken relative to the shape's bounding box, so a non-rectangular shape gets
		// the gradient of its enclosing rectangle.
		Rectangle2D bounds = rect.getBounds2D();
		float x = (float)bounds.getX();
		float y = (float)bounds.getY();
		float width = (float)bounds.getWidth();
		float height = (float)bounds.getHeight();
		
		Point2D.Float startPoint = 
			new Point2D.Float(x + width * this.startPoint.x, y + height * this.startPoint.y);
		Point2D.Float endPoint = 
			new Point2D.Float(x + width * this.endPoint.x, y + height * this.endPoint.y);

		g2d.setColor(startColor);
		g2d.fill(new Rectangle(0, 0, 0, 0));
		
		switch (pattern) 
		{
			case LINEAR:
			case CYCLIC_LINEAR: 
			{
				g2d.setPaint( new GradientPaint(startPoint, startColor, endPoint, endColor, cyclic) );
				g2d.fill(rect);
				break;
			}
			// Splits the bounds at startPoint into four quadrants. Each is painted with a
			// non-cyclic linear gradient from startPoint toward a mirror of endPoint, clipped to
			// the quadrant and the shape, and the clip is restored after each. With bounds (0, 0,
			// 100, 100) and the preset, start (35, 37) and end (70, 84) give deltas 35 and 47. The
			// clips are then (0, 0, 35, 37), (35, 0, 65, 37), (0, 37, 35, 63) and (35, 37, 65,
			// 63).
			case SQUARE_RADIAL: 
			{
				float deltaX = Math.abs(endPoint.x - startPoint.x);
				float deltaY = Math.abs(endPoint.y - startPoint.y);
				Rectangle2D.Double cliprect;
				Shape oldClip;
				
				// top left quadrant
				endPoint.x = startPoint.x - deltaX;
				endPoint.y = startPoint.y - deltaY;
				g2d.setPaint( new GradientPaint(startPoint, startColor, endPoint, endColor, false) );
				
				cliprect = new Rectangle2D.Double(x, y, startPoint.x - x,startPoint.y - y);
				oldClip = g2d.getClip();
				g2d.clip(intersect(cliprect, rect));
				g2d.fill(rect);
				g2d.setClip(oldClip);

				// top right quadrant
				endPoint.x = startPoint.x + deltaX;
				g2d.setPaint(new GradientPaint(startPoint, startColor, endPoint, endColor, false));
				
				// Reuses the same rectangle: the full width minus the left quadrant's width leaves
				// the part right of startPoint.
				cliprect.x= startPoint.x;
				cliprect.width= (width - cliprect.width);
				oldClip= g2d.getClip();
				g2d.clip(intersect(cliprect, rect));
				g2d.fill(rect);
				g2d.setClip(oldClip);
		
				// lower left quadrant
				endPoint.x = startPoint.x - deltaX;
				endPoint.y = startPoint.y + deltaY;
				g2d.setPaint(new GradientPaint(startPoint, startColor, endPoint, endColor, false));
				
				cliprect.x= x;
				cliprect.y= startPoint.y;
				cliprect.width= (startPoint.x - x);
				// The height becomes what lies below startPoint, and it carries unchanged into the
				// lower right quadrant.
				cliprect.height= (height - cliprect.height);
				oldClip= g2d.getClip();
				g2d.clip(intersect(cliprect, rect));
				g2d.fill(rect);
				g2d.setClip(oldClip);
		
				// lower right quadrant
				endPoint.x = startPoint.x + deltaX;
				endPoint.y = startPoint.y + deltaY;
				g2d.setPaint(new GradientPaint(startPoint, startColor, endPoint, endColor, false));
				
				cliprect.x = startPoint.x;
				cliprect.y = startPoint.y;
				cliprect.width= (width - cliprect.width);
				oldClip= g2d.getClip();
				g2d.clip(intersect(cliprect, rect));
				g2d.fill(rect);
				g2d.setClip(oldClip);
				
				break;
			}
			case ROUND_RADIAL: 
			{
				// The distance from start to end becomes the radius, forced to 1 when the two
				// points coincide. RoundGradientPaint receives it as the y of a point.
				double radius = Point2D.distance(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
				if (radius <= 0) 
				{
					radius = 1;
				}
				Point2D.Double radiusPoint = new Point2D.Double(0, radius);
				g2d.setPaint( new RoundGradientPaint(startPoint, startColor, radiusPoint, endColor) );
				g2d.fill(rect);
				break;
			}
			default: 
				break;
		}
	}

	/**
	 * Builds s2 minus (s2 minus s1), which is the intersection of the two shapes as an Area.
	 */
	private static Shape intersect( Shape s1, Shape s2 )
	{
		Area a1 = new Area( s2 );
		Area a2 = new Area( s1 );
		Area a3 = (Area)a1.clone( );
		a3.subtract( a2 );
		a1.subtract( a3 );
		return a1;
	}
	
	public void setPattern( int pattern )
	{
		this.pattern = pattern;
	}
	
	
	public void setStartColor( ChartColorPattern b )
	{
		this.startColor = b;
	}
	
	public void setEndColor( ChartColorPattern b )
	{
		this.endColor = b;
	}
	
	public void setStartPoint(Point2D.Float b )
	{
		this.startPoint = b;
	}
	
	public void setEndPoint(Point2D.Float b )
	{
		this.endPoint = b;
	}
	
	public void setCyclic( boolean b )
	{
		this.cyclic = b;
	}
	
	public Object clone( )
	{ 
		if (this == null)
		{
				return null;
		}
		
		// The colors are cloned, but the start and end points are passed as the same objects.
		// Changing a point's fields through one pattern therefore changes the other.
		return new ChartGradientPattern( pattern, 
						cyclic, 
						(ChartColorPattern)(startColor.clone( ) ),
						startPoint,
						(ChartColorPattern)(endColor.clone( )),
						endPoint );
						
	}

	/**
	 * Get the builtin names
	 */
	public static String[] getBuiltinGradientNames() 
	{
		return BUILTIN_NAMES;
	}

	/**
	 * Check a name with builtin names
	 */
	public static int getBuiltinGradient( String name ) 
	{
		// Matching is exact and case-sensitive: "Linear" gives 0, and a name with no match gives
		// -1.
		for (int i = 0; i < BUILTIN_NAMES.length; i++) 
		{
			if (name.equals(BUILTIN_NAMES[i])) 
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Works on clones, so this pattern's own colors stay untouched. The temporary pattern shares
	 * the points and draws through fill, so the radial modes work here too.
	 */
	public void highLightFill(Graphics2D g2d, Shape rect, int percent) 
	{
		if(startColor == null|| endColor==null)
		return;
		
		ChartColorPattern clonesc = (ChartColorPattern)startColor.clone();
		ChartColorPattern cloneec = (ChartColorPattern)endColor.clone();
		
		clonesc.setColor(ChartGraphicsUtil.highlight(clonesc.getColor(),percent));
		cloneec.setColor(ChartGraphicsUtil.highlight(cloneec.getColor(),percent));
		
		ChartGradientPattern cgp = new ChartGradientPattern(pattern,
				cyclic, clonesc, startPoint , cloneec, endPoint);
		
		cgp.fill(g2d,rect);
	
	}

}

/*
 * Builds an arrow head around a tip point in a GeneralPath and either strokes it (style 0) or
 * closes and fills it, using the graphics' current color and stroke. The angled form rotates the
 * graphics around the tip before drawing.
 */
package chart.axis;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * The head drawn at the end of an axis or of a gauge needle, pointing up from its tip before
 * rotation: 0 an open head of two strokes, 1 a filled triangle, 2 a filled barbed head and 3 a
 * filled diamond. Other styles draw no head.
 */
public class ChartAxisArrowStyle
{
	/** length and half width of a head */
	private static final float LENGTH = 8f;
	private static final float HALF_WIDTH = 4f;

	private int style;

	public ChartAxisArrowStyle(int style)
	{
		this.style = style;
	}

	public int getStyle()
	{
		return style;
	}

	/**
	 * Draws the head with its tip at (x, y), pointing to negative y, in the current color.
	 */
	public void draw(Graphics2D g, int x, int y)
	{
		GeneralPath head = new GeneralPath();
		switch (style)
		{
			case 0:
				// Example with the tip at (100, 50): the strokes run from (96, 58) to (100, 50) to
				// (104, 58). This style returns before closePath, so no base line is drawn.
				head.moveTo(x - HALF_WIDTH, y + LENGTH);
				head.lineTo(x, y);
				head.lineTo(x + HALF_WIDTH, y + LENGTH);
				g.draw(head);
				return;
			case 1:
				head.moveTo(x, y);
				head.lineTo(x + HALF_WIDTH, y + LENGTH);
				head.lineTo(x - HALF_WIDTH, y + LENGTH);
				break;
			case 2:
				head.moveTo(x, y);
				head.lineTo(x + HALF_WIDTH, y + LENGTH);
				// The notch at 0.6 of the length, y + 4.8, forms the barbed base.
				head.lineTo(x, y + LENGTH * 0.6f);
				head.lineTo(x - HALF_WIDTH, y + LENGTH);
				break;
			case 3:
				head.moveTo(x, y);
				head.lineTo(x + HALF_WIDTH, y + LENGTH / 2);
				head.lineTo(x, y + LENGTH);
				head.lineTo(x - HALF_WIDTH, y + LENGTH / 2);
				break;
			default:
				return;
		}
		head.closePath();
		g.fill(head);
	}

	/**
	 * Draws the head with its tip at (x, y), turned by the angle in radians around the tip.
	 */
	public void draw(Graphics2D g, int x, int y, double angle)
	{
		AffineTransform old = g.getTransform();
		// Java2D turns positive angles from +x toward +y, so Math.PI / 2 turns the up-pointing
		// head to point right. Restoring the old transform keeps later drawing unrotated.
		g.rotate(angle, x, y);
		draw(g, x, y);
		g.setTransform(old);
	}
}

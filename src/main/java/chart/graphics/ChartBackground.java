/*
 * Paints the background of a component in two steps: paintBackground fills the rectangle shrunk by
 * the four margin fractions, then always calls paintBorder, which draws by borderStyle with the
 * pen or with gray. Each instance holds its own fill and pen, and clone clones both rather than
 * sharing them.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * The background of a chart component: a fill, a border pen and a border style. The margins
 * top, left, bottom and right are fractions of the bounds kept free of the fill.
 */
public class ChartBackground implements Cloneable
{
	/** border styles */
	public static final int NONE = 0;
	public static final int LINED = 1;
	public static final int RAISED = 2;
	public static final int RECESS = 3;
	public static final int SHADOW = 4;

	/** width of a raised, recessed or shadow border */
	private static final int EDGE = 3;

	private ChartFillPattern pattern;
	private ChartPenStyle pen;
	private int borderStyle = NONE;
	/**
	 * The margins are fractions of the rectangle and default to 0, so the fill covers all of it.
	 */
	private float top, left, bottom, right;

	/**
	 * Constructor, no fill, a lined border
	 */
	public ChartBackground()
	{
		// Only the pen is made here; the fill stays null and borderStyle stays NONE until set.
		pen = new ChartPenStyle();
	}

	/**
	 * Constructor, a fill of the color, or none for null
	 */
	public ChartBackground(Color color)
	{
		this();
		if (color != null)
		{
			pattern = new ChartColorPattern(color);
		}
	}

	/**
	 * Paints the fill, within the margins, and the border into the rectangle.
	 */
	public void paintBackground(Graphics2D g2d, Rectangle rect)
	{
		if (rect == null)
		{
			return;
		}
		if (pattern != null)
		{
			// Example: a 200 by 100 rectangle with left and right 0.1 and top 0.2 gets a fill from
			// x + 20, y + 20 that is 160 wide and 80 high.
			Rectangle2D.Float area = new Rectangle2D.Float(rect.x + rect.width * left,
					rect.y + rect.height * top,
					rect.width * (1 - left - right), rect.height * (1 - top - bottom));
			// Margins that add up to 1 or more leave no area, so only the border is painted.
			if (area.width > 0 && area.height > 0)
			{
				pattern.fill(g2d, area);
			}
		}
		paintBorder(g2d, rect);
	}

	/**
	 * Paints the border of the style into the rectangle.
	 */
	public void paintBorder(Graphics2D g2d, Rectangle rect)
	{
		// Null when there is no pen or the pen has no color; raised and recessed borders then use
		// gray.
		Color color = pen == null || pen.getPenColor() == null ? null : pen.getPenColor().getColor();
		switch (borderStyle)
		{
			case LINED:
				if (pen != null)
				{
					// The outline is inset by half the pen width so that a stroke centered on it
					// stays inside rect: with width 2 it starts at x + 1 and is 2 narrower.
					float w = pen.getPenWidth();
					pen.draw(g2d, new Rectangle2D.Float(rect.x + w / 2, rect.y + w / 2,
							rect.width - w, rect.height - w));
				}
				break;
			case RAISED:
			case RECESS:
				if (color == null)
				{
					color = Color.gray;
				}
				Color light = ChartGraphicsUtil.highlight(color, 60);
				Color dark = ChartGraphicsUtil.highlight(color, -40);
				// Each pass draws one-pixel lines stepped in by i, so the passes build a band EDGE
				// pixels wide. Raised puts the light shade on the top and left and the dark shade
				// on the bottom and right, and recess swaps them.
				for (int i = 0; i < EDGE; i++)
				{
					g2d.setColor(borderStyle == RAISED ? light : dark);
					// The -1 makes each line end on the last pixel inside rect, not past it.
					g2d.drawLine(rect.x + i, rect.y + i, rect.x + rect.width - 1 - i, rect.y + i);
					g2d.drawLine(rect.x + i, rect.y + i, rect.x + i, rect.y + rect.height - 1 - i);
					g2d.setColor(borderStyle == RAISED ? dark : light);
					g2d.drawLine(rect.x + i, rect.y + rect.height - 1 - i, rect.x + rect.width - 1 - i, rect.y + rect.height - 1 - i);
					g2d.drawLine(rect.x + rect.width - 1 - i, rect.y + i, rect.x + rect.width - 1 - i, rect.y + rect.height - 1 - i);
				}
				break;
			case SHADOW:
				g2d.setColor(Color.gray);
				// The gray strips run along the bottom and right edges and start EDGE in from the
				// top-left corner, so they sit offset like a shadow.
				g2d.fillRect(rect.x + EDGE, rect.y + rect.height - EDGE, rect.width - EDGE, EDGE);
				g2d.fillRect(rect.x + rect.width - EDGE, rect.y + EDGE, EDGE, rect.height - EDGE);
				if (pen != null)
				{
					// The outline is shrunk by EDGE + 1 so that it ends just before the shadow
					// strips begin.
					pen.draw(g2d, new Rectangle(rect.x, rect.y, rect.width - EDGE - 1, rect.height - EDGE - 1));
				}
				break;
			// NONE and any unknown style paint nothing.
			default:
				break;
		}
	}

	public ChartFillPattern getPattern()
	{
		return pattern;
	}

	public void setPattern(ChartFillPattern pattern)
	{
		this.pattern = pattern;
	}

	public ChartPenStyle getPen()
	{
		return pen;
	}

	public void setPen(ChartPenStyle pen)
	{
		this.pen = pen;
	}

	/**
	 * A pen is created when there is none, so the color is always kept.
	 */
	public void setBorderColor(ChartColorPattern color)
	{
		if (pen == null)
		{
			pen = new ChartPenStyle();
		}
		pen.setPenColor(color);
	}

	public int getBorderStyle()
	{
		return borderStyle;
	}

	public void setBorderStyle(int borderStyle)
	{
		this.borderStyle = borderStyle;
	}

	public float getTop()
	{
		return top;
	}

	public void setTop(float top)
	{
		this.top = top;
	}

	public float getLeft()
	{
		return left;
	}

	public void setLeft(float left)
	{
		this.left = left;
	}

	public float getBottom()
	{
		return bottom;
	}

	public void setBottom(float bottom)
	{
		this.bottom = bottom;
	}

	public float getRight()
	{
		return right;
	}

	public void setRight(float right)
	{
		this.right = right;
	}

	public Object clone()
	{
		try
		{
			ChartBackground b = (ChartBackground)super.clone();
			if (pattern != null)
			{
				b.pattern = (ChartFillPattern)pattern.clone();
			}
			if (pen != null)
			{
				b.pen = (ChartPenStyle)pen.clone();
			}
			return b;
		}
		catch (CloneNotSupportedException e)
		{
			// ChartBackground implements Cloneable, so super.clone does not throw and this branch
			// is not reached.
			throw new InternalError(e.toString());
		}
	}
}

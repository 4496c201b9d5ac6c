/*
 * Holds an opaque RGB color apart from a float transparency and joins the two again whenever the
 * color is read, so getColor, getPaint, fill and highLightFill all see the same combined value.
 * setColor splits an incoming color's alpha off into the transparency, and transparent turns that
 * back into an 8-bit alpha. A null color or the no-fill flag makes both fill methods draw nothing.
 * getPaint still returns the color when no-fill is set.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A solid color fill. A null color marks the pattern as no color, which fills nothing.
 * The alpha is the transparency of the color: 0 is opaque, 1 is invisible.
 */
public class ChartColorPattern implements ChartFillPattern
{
	/** built-in color names and their values */
	private static final String[] BUILTIN_NAMES =
	{ "Black", "White", "Red", "Green", "Blue", "Yellow", "Cyan", "Magenta", "Grey", "Gray",
	  "LightGrey", "DarkGrey", "Navy", "LightCoral", "Orange", "Pink", "Purple", "Brown" };
	/**
	 * Parallel to BUILTIN_NAMES: the value at an index belongs to the name at that index, so both
	 * arrays must be edited together.
	 */
	private static final int[] BUILTIN_VALUES =
	{ 0x000000, 0xFFFFFF, 0xFF0000, 0x008000, 0x0000FF, 0xFFFF00, 0x00FFFF, 0xFF00FF, 0x808080, 0x808080,
	  0xD3D3D3, 0xA9A9A9, 0x000080, 0xF08080, 0xFFA500, 0xFFC0CB, 0x800080, 0xA52A2A };

	private Color color;

	/** transparency, 0 for opaque */
	private float alpha;

	/** whether the pattern stands for "no fill" */
	private boolean noFill;

	/**
	 * Constructor, black
	 */
	public ChartColorPattern()
	{
		this(Color.black);
	}

	/**
	 * Constructor
	 * @param color the color, null for no color
	 */
	public ChartColorPattern(Color color)
	{
		setColor(color);
	}

	/**
	 * Constructor
	 * @param name a built-in color name such as "Navy"; an unknown name gives no color
	 */
	public ChartColorPattern(String name)
	{
		this(getBuiltinColor(name));
	}

	/**
	 * Returns the built-in color of the name, or null for an unknown name.
	 */
	public static Color getBuiltinColor(String name)
	{
		// The match ignores case, so "navy" finds "Navy". A null name matches nothing and gives
		// null.
		for (int i = 0; i < BUILTIN_NAMES.length; i++)
		{
			if (BUILTIN_NAMES[i].equalsIgnoreCase(name))
			{
				return new Color(BUILTIN_VALUES[i]);
			}
		}
		return null;
	}

	/**
	 * Returns the color with the given transparency, 0 for opaque up to 1 for invisible.
	 */
	public static Color transparent(Color color, float transparency)
	{
		if (color == null)
		{
			return null;
		}
		if (transparency < 0)
		{
			transparency = 0;
		}
		else if (transparency > 1)
		{
			transparency = 1;
		}
		// The transparency is inverted into an 8-bit alpha, so 0.25 gives round(255 * 0.75) = 191.
		// The color's own alpha is dropped.
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.round(255 * (1 - transparency)));
	}

	/**
	 * Returns the color with the given transparency in percent, 0 for opaque up to 100.
	 */
	public static Color transparent(Color color, int percent)
	{
		// This is float division, so 50 becomes 0.5. Integer division would turn every percent
		// below 100 into 0.
		return transparent(color, percent / 100f);
	}

	/**
	 * Returns the color with the pattern's transparency, or null for no color.
	 */
	public Color getColor()
	{
		if (color == null)
		{
			return null;
		}
		// An opaque pattern returns the stored color itself without building a new one.
		if (alpha == 0)
		{
			return color;
		}
		return transparent(color, alpha);
	}

	/**
	 * Sets the color. The color's own alpha becomes the transparency of the pattern.
	 */
	public void setColor(Color color)
	{
		// With a null color the transparency is left as it was.
		if (color == null)
		{
			this.color = null;
			return;
		}
		this.color = new Color(color.getRed(), color.getGreen(), color.getBlue());
		// The alpha is stored as a transparency: an alpha of 128 gives 1 - 128/255 ≈ 0.498, and
		// getColor turns that back into 128.
		this.alpha = 1 - color.getAlpha() / 255f;
	}

	public boolean isNoColor()
	{
		return color == null;
	}

	public boolean getNoFill()
	{
		return noFill;
	}

	public void setNoFill(boolean noFill)
	{
		this.noFill = noFill;
	}

	public float getAlpha()
	{
		return alpha;
	}

	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	public Paint getPaint(Graphics2D g2d, Rectangle2D rect)
	{
		return getColor();
	}

	public void fill(Graphics2D g2d, Shape shape)
	{
		Color c = getColor();
		if (c == null || noFill)
		{
			return;
		}
		g2d.setColor(c);
		g2d.fill(shape);
	}

	public void highLightFill(Graphics2D g2d, Shape shape, int percent)
	{
		Color c = getColor();
		if (c == null || noFill)
		{
			return;
		}
		g2d.setColor(ChartGraphicsUtil.highlight(c, percent));
		g2d.fill(shape);
	}

	public Object clone()
	{
		ChartColorPattern p = new ChartColorPattern((Color)null);
		p.color = color;
		p.alpha = alpha;
		p.noFill = noFill;
		return p;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof ChartColorPattern))
		{
			return false;
		}
		ChartColorPattern p = (ChartColorPattern)o;
		// The colors are compared as opaque RGB, and the transparency is compared separately as an
		// exact float.
		return (color == null ? p.color == null : color.equals(p.color)) && alpha == p.alpha && noFill == p.noFill;
	}

	public int hashCode()
	{
		return color == null ? 0 : color.hashCode();
	}
}

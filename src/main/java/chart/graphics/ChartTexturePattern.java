/*
 * Builds one 8 by 8 tile from a texture id and two color patterns: it paints the background, draws
 * the foreground shape over it, and wraps the tile in a TexturePaint anchored at the filled
 * bounds. The tile is made anew on every getPaint, so changes to the colors, the id or the alpha
 * show on the next fill. highLightFill brightens cloned colors and fills through a temporary
 * pattern, which leaves this one unchanged.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Texture pattern for fill in graphics: a small tile drawn in the foreground color over the
 * background color and repeated over the shape.
 */
public class ChartTexturePattern implements ChartFillPattern
{
	/** built-in textures, in the order of their ids */
	private static final String[] BUILTIN_NAMES =
	{ "Small Dot", "Big Dot", "Horizontal Line", "Vertical Line", "Grid", "Diagonal Up",
	  "Diagonal Down", "Diamond Grid", "Triangle", "Raised Rectangle", "Blurred Diamond" };

	/** size of a texture tile */
	private static final int TILE = 8;

	/**
	 * An index into BUILTIN_NAMES, matched case-sensitively. The -1 from an unknown name, or any
	 * other unknown id, draws the background only.
	 */
	private int pattern;
	/**
	 * Held by reference, so changing a color pattern after construction changes this texture.
	 */
	private ChartColorPattern foreground, background;

	/** transparency, 0 for opaque */
	private float alpha;

	/**
	 * Constructor
	 */
	public ChartTexturePattern(int pattern, ChartColorPattern foreground, ChartColorPattern background)
	{
		this.pattern = pattern;
		this.foreground = foreground;
		this.background = background;
	}

	/**
	 * Constructor
	 */
	public ChartTexturePattern(String builtin, ChartColorPattern foreground, ChartColorPattern background)
	{
		this(getBuiltinTexture(builtin), foreground, background);
	}

	/**
	 * Get the builtin names
	 */
	public static String[] getBuiltinTextureNames()
	{
		return BUILTIN_NAMES;
	}

	/**
	 * Returns the id of a built-in texture, or -1 for an unknown name.
	 */
	public static int getBuiltinTexture(String name)
	{
		for (int i = 0; i < BUILTIN_NAMES.length; i++)
		{
			if (BUILTIN_NAMES[i].equals(name))
			{
				return i;
			}
		}
		return -1;
	}

	public int getPattern()
	{
		return pattern;
	}

	public void setPattern(int pattern)
	{
		this.pattern = pattern;
	}

	public ChartColorPattern getForeground()
	{
		return foreground;
	}

	public void setForeground(ChartColorPattern foreground)
	{
		this.foreground = foreground;
	}

	public ChartColorPattern getBackground()
	{
		return background;
	}

	public void setBackground(ChartColorPattern background)
	{
		this.background = background;
	}

	public float getAlpha()
	{
		return alpha;
	}

	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	/**
	 * Draws one tile of the texture.
	 */
	private BufferedImage createTile(Color fore, Color back)
	{
		BufferedImage img = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		if (back != null)
		{
			// transparent replaces the color's alpha, so the tile uses this pattern's alpha and
			// not the color patterns' own transparency.
			g.setColor(ChartColorPattern.transparent(back, alpha));
			g.fillRect(0, 0, TILE, TILE);
		}
		if (fore != null)
		{
			g.setColor(ChartColorPattern.transparent(fore, alpha));
			switch (pattern)
			{
				case 0: // small dot
					// Coordinates are tile pixels 0..7. Marks at 0 and 4 repeat every 4 pixels
					// once the 8-pixel tile is tiled.
					g.fillRect(0, 0, 1, 1);
					g.fillRect(4, 4, 1, 1);
					break;
				case 1: // big dot
					g.fillOval(1, 1, 3, 3);
					g.fillOval(5, 5, 3, 3);
					break;
				case 2: // horizontal line
					g.drawLine(0, 0, TILE - 1, 0);
					g.drawLine(0, 4, TILE - 1, 4);
					break;
				case 3: // vertical line
					g.drawLine(0, 0, 0, TILE - 1);
					g.drawLine(4, 0, 4, TILE - 1);
					break;
				case 4: // grid
					// Only the top row and left column are drawn; when tiled, they join into a
					// grid of 8-pixel cells.
					g.drawLine(0, 0, TILE - 1, 0);
					g.drawLine(0, 0, 0, TILE - 1);
					break;
				case 5: // diagonal up
					g.drawLine(0, TILE - 1, TILE - 1, 0);
					break;
				case 6: // diagonal down
					g.drawLine(0, 0, TILE - 1, TILE - 1);
					break;
				case 7: // diamond grid
					g.drawLine(0, TILE - 1, TILE - 1, 0);
					g.drawLine(0, 0, TILE - 1, TILE - 1);
					break;
				case 8: // triangle
					g.fillPolygon(new int[]{ 4, 7, 1 }, new int[]{ 1, 6, 6 }, 3);
					break;
				case 9: // raised rectangle
					g.drawLine(0, 0, TILE - 1, 0);
					g.drawLine(0, 0, 0, TILE - 1);
					// The bottom and right edges use the darker color, which gives the raised look
					// against the top and left.
					g.setColor(ChartColorPattern.transparent(fore.darker(), alpha));
					g.drawLine(1, TILE - 1, TILE - 1, TILE - 1);
					g.drawLine(TILE - 1, 1, TILE - 1, TILE - 1);
					break;
				case 10: // blurred diamond
					g.fillPolygon(new int[]{ 4, 7, 4, 1 }, new int[]{ 1, 4, 7, 4 }, 4);
					// The outline is 0.5 more transparent, at most 1: an alpha of 0 draws it with
					// an alpha of round(127.5) = 128.
					g.setColor(ChartColorPattern.transparent(fore, Math.min(1f, alpha + 0.5f)));
					// Points at 8 lie just outside the tile, so those parts of the outline are cut
					// off.
					g.drawPolygon(new int[]{ 4, 8, 4, 0 }, new int[]{ 0, 4, 8, 4 }, 4);
					break;
				default:
					break;
			}
		}
		g.dispose();
		return img;
	}

	public Paint getPaint(Graphics2D g2d, Rectangle2D rect)
	{
		Color fore = foreground == null ? null : foreground.getColor();
		Color back = background == null ? null : background.getColor();
		// With neither color there is nothing to draw, and fill then returns without touching the
		// graphics.
		if (fore == null && back == null)
		{
			return null;
		}
		// Anchored at the bounds' integer corner, so the texture moves with the shape instead of
		// staying fixed to the device.
		return new TexturePaint(createTile(fore, back),
				new Rectangle((int)rect.getX(), (int)rect.getY(), TILE, TILE));
	}

	public void fill(Graphics2D g2d, Shape shape)
	{
		Paint paint = getPaint(g2d, shape.getBounds2D());
		if (paint == null)
		{
			return;
		}
		Paint old = g2d.getPaint();
		g2d.setPaint(paint);
		g2d.fill(shape);
		g2d.setPaint(old);
	}

	/**
	 * Fills with highlighted copies of the colors, leaving this pattern's colors unchanged.
	 */
	public void highLightFill(Graphics2D g2d, Shape shape, int percent)
	{
		// The clones are brightened so that the held color patterns stay as they are.
		ChartColorPattern fore = foreground == null ? null : (ChartColorPattern)foreground.clone();
		ChartColorPattern back = background == null ? null : (ChartColorPattern)background.clone();
		if (fore != null && fore.getColor() != null)
		{
			fore.setColor(ChartGraphicsUtil.highlight(fore.getColor(), percent));
		}
		if (back != null && back.getColor() != null)
		{
			back.setColor(ChartGraphicsUtil.highlight(back.getColor(), percent));
		}
		ChartTexturePattern p = new ChartTexturePattern(pattern, fore, back);
		// The temporary pattern needs the same alpha, since the constructor leaves it at 0.
		p.setAlpha(alpha);
		p.fill(g2d, shape);
	}

	public Object clone()
	{
		// Both color patterns are cloned, so the copy can be shaded, as ChartShading does, without
		// changing this texture.
		ChartTexturePattern p = new ChartTexturePattern(pattern,
				foreground == null ? null : (ChartColorPattern)foreground.clone(),
				background == null ? null : (ChartColorPattern)background.clone());
		p.alpha = alpha;
		return p;
	}
}

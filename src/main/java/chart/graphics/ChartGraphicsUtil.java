/*
 * Static helpers shared by the patterns and pens. highlight shifts a color toward white or black,
 * and highLightFill and ChartShading use it for brightening. copyImage loads the images of
 * ChartCustomizedPattern, drawSelectedShape marks a selection, and get3DEffectFill turns a plain
 * color into a gradient. None of them keep state, and drawSelectedShape restores the stroke and
 * color it changes.
 */
package chart.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Drawing helpers of the chart graphics.
 */
public class ChartGraphicsUtil
{
	/** size of the handles drawn on a selected shape */
	private static final int HANDLE = 4;

	/**
	 * Returns the color moved toward white by the percent, or toward black for a negative
	 * percent. The alpha stays.
	 */
	public static Color highlight(Color color, int percent)
	{
		if (color == null)
		{
			return null;
		}
		// Clamping to -100..100 keeps every channel within 0..255.
		if (percent > 100)
		{
			percent = 100;
		}
		else if (percent < -100)
		{
			percent = -100;
		}
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		if (percent >= 0)
		{
			// Integer arithmetic: a red of 100 at 50 percent becomes 100 + 155 * 50 / 100 = 177.
			r += (255 - r) * percent / 100;
			g += (255 - g) * percent / 100;
			b += (255 - b) * percent / 100;
		}
		else
		{
			// Darkening scales the channel down: a red of 200 at -25 percent becomes 200 - 50 =
			// 150.
			r += r * percent / 100;
			g += g * percent / 100;
			b += b * percent / 100;
		}
		return new Color(r, g, b, color.getAlpha());
	}

	/**
	 * Reads an image from a file, a URL or a resource of the class path. Returns null when the
	 * image can't be read.
	 */
	public static BufferedImage copyImage(String name)
	{
		if (name == null || name.length() == 0)
		{
			return null;
		}
		try
		{
			File file = new File(name);
			// Lookup order is an existing file first, then a class path resource with a leading
			// slash added, then a URL when some text comes before ":/".
			if (file.isFile())
			{
				return ImageIO.read(file);
			}
			URL url = ChartGraphicsUtil.class.getResource(name.startsWith("/") ? name : "/" + name);
			if (url == null && name.indexOf(":/") > 0)
			{
				url = new URL(name);
			}
			return url == null ? null : ImageIO.read(url);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Marks a shape as selected: a thin contrasting outline and small handles at the corners and
	 * the middles of the sides of its bounds.
	 */
	public static void drawSelectedShape(Graphics2D g2d, Shape shape)
	{
		if (shape == null)
		{
			return;
		}
		Stroke oldStroke = g2d.getStroke();
		Color oldColor = g2d.getColor();
		g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
				new float[]{ 3f, 3f }, 0f));
		g2d.setColor(Color.black);
		g2d.draw(shape);
		g2d.setStroke(new BasicStroke(1f));
		Rectangle r = shape.getBounds();
		int[] xs = { r.x, r.x + r.width / 2, r.x + r.width };
		int[] ys = { r.y, r.y + r.height / 2, r.y + r.height };
		for (int i = 0; i < xs.length; i++)
		{
			for (int j = 0; j < ys.length; j++)
			{
				// The middle of the bounds gets no handle, which leaves eight around the edge.
				if (i == 1 && j == 1)
				{
					continue;
				}
				g2d.setColor(Color.white);
				// Each handle is HANDLE pixels square and centered on its point, white inside with
				// a black border.
				g2d.fillRect(xs[i] - HANDLE / 2, ys[j] - HANDLE / 2, HANDLE, HANDLE);
				g2d.setColor(Color.black);
				g2d.drawRect(xs[i] - HANDLE / 2, ys[j] - HANDLE / 2, HANDLE, HANDLE);
			}
		}
		g2d.setStroke(oldStroke);
		g2d.setColor(oldColor);
	}

	/**
	 * Returns a fill that gives a round shape a 3D look: a round gradient from a light spot at
	 * the upper left to the pattern's color. Patterns other than colors are returned as they are.
	 */
	public static ChartFillPattern get3DEffectFill(ChartFillPattern pattern)
	{
		if (!(pattern instanceof ChartColorPattern) || ((ChartColorPattern)pattern).isNoColor())
		{
			return pattern;
		}
		ChartColorPattern color = (ChartColorPattern)pattern;
		ChartColorPattern light = (ChartColorPattern)color.clone();
		light.setColor(highlight(color.getColor(), 70));
		// Restored because setColor derives the transparency again from the 8-bit alpha, which
		// would round it.
		light.setAlpha(color.getAlpha());
		return new ChartGradientPattern(3, false, light, new Point2D.Float(.35f, .3f),
				(ChartColorPattern)color.clone(), new Point2D.Float(1f, 1f));
	}
}

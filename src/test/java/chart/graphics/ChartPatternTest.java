/*
 * Paints chart fills and pens into a 20 by 20 white image and reads pixels back. It also checks
 * the colour arithmetic of ChartGraphicsUtil.highlight.
 */
package chart.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ChartPatternTest
{
	private static BufferedImage white()
	{
		BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 20, 20);
		g.dispose();
		return img;
	}

	@Test
	public void colorFillTakesTheTransparency()
	{
		ChartColorPattern p = new ChartColorPattern(Color.red);
		p.setAlpha(0.25f);
		// setAlpha takes a transparency: 0.25 leaves an opacity of 0.75, and 0.75 × 255 = 191.25,
		// which keeps 191.
		assertEquals(191, p.getColor().getAlpha());

		BufferedImage img = white();
		Graphics2D g = img.createGraphics();
		p.fill(g, new Rectangle(0, 0, 10, 10));
		g.dispose();
		Color c = new Color(img.getRGB(5, 5));
		assertEquals(255, c.getRed());
		// Red over white keeps red at 255, while green falls to 255 × 0.25 ≈ 64; the delta of 1
		// allows for rounding when blending.
		assertEquals(64, c.getGreen(), 1);
		assertEquals(Color.white.getRGB(), img.getRGB(15, 15));
	}

	@Test
	public void noColorFillsNothing()
	{
		// An unknown colour name gives no colour, and fill then leaves the image as it was.
		ChartColorPattern p = new ChartColorPattern("NoSuchColor");
		assertNull(p.getColor());
		BufferedImage img = white();
		Graphics2D g = img.createGraphics();
		p.fill(g, new Rectangle(0, 0, 20, 20));
		g.dispose();
		assertEquals(Color.white.getRGB(), img.getRGB(5, 5));
	}

	@Test
	public void invisiblePenDrawsNothingAndSolidPenDraws()
	{
		BufferedImage img = white();
		Graphics2D g = img.createGraphics();
		new ChartPenStyle("Invisible").draw(g, new Line2D.Float(0, 5, 19, 5));
		ChartPenStyle solid = new ChartPenStyle("Solid Line");
		solid.setPenWidth(1f);
		solid.draw(g, new Line2D.Float(0, 15, 19, 15));
		g.dispose();
		assertEquals(Color.white.getRGB(), img.getRGB(10, 5));
		// The invisible pen leaves row 5 white, while the one-pixel solid pen turns row 15 black.
		assertEquals(Color.black.getRGB(), img.getRGB(10, 15));
	}

	@Test
	public void highlightMovesTowardWhiteOrBlack()
	{
		// A positive percentage moves toward white, 0 + 255 × 50% = 127, and a negative one moves
		// toward black, 100 − 100 × 50% = 50.
		assertEquals(new Color(127, 127, 127), ChartGraphicsUtil.highlight(new Color(0, 0, 0), 50));
		assertEquals(new Color(50, 50, 50), ChartGraphicsUtil.highlight(new Color(100, 100, 100), -50));
	}
}

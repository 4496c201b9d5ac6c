/*
 * Paints one red underline from (0, 10) to (39, 10) across a white 40 by 20 image and counts the
 * pure red pixels in chosen rows. The paint helper also checks that UnderLinePainter.paint puts
 * back the colour the graphics had before. Style 1 fills row 10, style 2 fills row 12 as well, and
 * style 4 leaves gaps. dashOf is checked directly for its array shapes.
 */
package jet.thinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class UnderLinePainterTest {

	/**
	 * The alpha byte is masked off, and only exact red counts, so blended edge pixels are not
	 * counted.
	 */
	private static int redPixelsInRow(BufferedImage img, int y) {
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			if ((img.getRGB(x, y) & 0xFFFFFF) == 0xFF0000)
				n++;
		return n;
	}

	private static BufferedImage paint(int style) {
		BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 40, 20);
		g.setColor(Color.blue);
		// The colour is set to blue first, so the restore check can tell the old colour apart from
		// the red line.
		UnderLinePainter.paint(g, 0, 10, 39, 10, style, Color.red);
		assertEquals("color restored", Color.blue, g.getColor());
		g.dispose();
		return img;
	}

	@Test
	public void singleLineCoversTheRow() {
		BufferedImage img = paint(1);
		assertEquals(40, redPixelsInRow(img, 10));
		assertEquals(0, redPixelsInRow(img, 12));
	}

	@Test
	public void doubleLineAddsASecondLineTwoPixelsBelow() {
		BufferedImage img = paint(2);
		assertEquals(40, redPixelsInRow(img, 10));
		assertEquals(40, redPixelsInRow(img, 12));
	}

	@Test
	public void dottedLineLeavesGaps() {
		int n = redPixelsInRow(paint(4), 10);
		assertTrue("dotted line has gaps: " + n, n > 5 && n < 30);
	}

	@Test
	public void dashPatterns() {
		assertNull(UnderLinePainter.dashOf(1, 1f));
		assertEquals(2, UnderLinePainter.dashOf(6, 1f).length);
		assertEquals(4f, UnderLinePainter.dashOf(4, 2f)[1], 0f);
		assertEquals(6, UnderLinePainter.dashOf(13, 2f).length);
	}
}

/*
 * Sets up a JReportViewer on a ResultFixture's communicator by hand, with no window, at 72 dots
 * per inch so one point equals one pixel. The viewer covers 612 by 792 pixels, and its client area
 * starts at (36, 36) and is 540 by 720. Page 1 is painted into a white image, and two counts are
 * taken: dark pixels inside the label's box and cyan pixels anywhere on the page.
 */
package jet.thinviewer;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import jet.datastream.DataStream;
import jet.export.ResultFixture;

import org.junit.Test;

/**
 * The viewer shows a page of a result: its label is drawn where the page puts it, in the
 * label's colour, and the evaluation watermark in cyan.
 */
public class ViewerPageTest {

	@Test
	public void thePageLabelAndTheWatermarkAreDrawn() throws Exception {
		ResultFixture r = new ResultFixture();
		// Reporting isShowing as true lets the viewer act as if it were on screen, although it has
		// no window.
		JReportViewer v = new JReportViewer(r.comm) {
			public boolean isShowing() {
				return true;
			}
		};
		v.addNotify();
		v.mainComm.setResolution(72);
		// The communicator and the viewer both use 72, so the page maps one to one onto the image.
		v.res = 72;
		v.add(v.viewerClient);
		v.dataStream = (DataStream) v.mainComm.getDataStream(0);
		v.setBounds(0, 0, 612, 792);
		v.viewerClient.setBounds(36, 36, 540, 720);
		v.gotoPage(1, false);
		v.addChild();

		BufferedImage img = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 612, 792);
		g.setClip(0, 0, 612, 792);
		v.paint(g);
		g.dispose();
		int black = 0, cyan = 0;
		for (int x = 0; x < 612; x++)
			for (int y = 0; y < 792; y++) {
				int rgb = img.getRGB(x, y) & 0xffffff;
				// The box spans x 36 to 396 and y 36 to 54, which is 360 by 18 pixels. A blue byte
				// under 128 serves as a dark pixel.
				if (x >= 36 && x < 396 && y >= 36 && y < 54 && (rgb & 0xff) < 128)
					black++; // the label's box: 5 x 0.25 inch at the body's corner
				// Red must be under 64 while the low 16 bits (green and blue) exceed 0xc0c0. Pure
				// cyan 0x00ffff passes. White fails on its red byte, and black fails on its low
				// bits.
				if ((rgb >> 16) < 64 && (rgb & 0xffff) > 0xc0c0)
					cyan++;
			}
		assertTrue("label pixels " + black, black > 50);
		assertTrue("watermark pixels " + cyan, cyan > 50);
	}
}

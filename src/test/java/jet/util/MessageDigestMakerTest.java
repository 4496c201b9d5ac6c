/*
 * Feeds 4 by 3 single-colour images to MessageDigestMaker.generateString and compares the keys it
 * returns.
 */
package jet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The key of an image that names its file in an HTML result: equal pixels share one file, other
 * pixels get a file of their own.
 */
public class MessageDigestMakerTest {

	/**
	 * Every pixel gets the same ARGB value, so two calls with one value give equal pixel data in
	 * separate image objects.
	 */
	private static BufferedImage filled(int argb) {
		BufferedImage im = new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 4; x++)
				im.setRGB(x, y, argb);
		return im;
	}

	@Test
	public void equalPixelsShareAKeyAndTransparencyMakesAnother() {
		MessageDigestMaker maker = new MessageDigestMaker();
		String red = maker.generateString(filled(0xFFFF0000));
		// A fresh image with the same pixels gives the same key, so the key follows the pixels,
		// not the object.
		assertEquals(red, maker.generateString(filled(0xFFFF0000)));
		// the same colour half and fully transparent: written as PNG or GIF they show otherwise
		assertFalse(red.equals(maker.generateString(filled(0x80FF0000))));
		// Only alpha differs from red here, so the key must take alpha into account.
		assertFalse(red.equals(maker.generateString(filled(0x00FF0000))));
	}
}

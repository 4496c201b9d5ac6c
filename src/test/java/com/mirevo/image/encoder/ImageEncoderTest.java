/*
 * Encodes images to GIF with ImageEncoder and decodes the bytes again with javax.imageio, so each
 * pixel can be compared with what went in. encodeAsGif is the shared path: it checks that encode
 * returns the format it was asked for, then flushes the DataOutputStream so every byte reaches the
 * buffer, then reads the buffer back. One case covers a pixel with zero alpha; the other covers an
 * image whose pixels start at an offset in a buffer with wider rows.
 */
package com.mirevo.image.encoder;

import static org.junit.Assert.assertEquals;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageEncoderTest {

	private static BufferedImage encodeAsGif(Image image) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		assertEquals(ImageEncoder.ENCODE_GIF, new ImageEncoder().encode(image, out, ImageEncoder.ENCODE_GIF));
		out.flush();
		return ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void transparentPixelsStayTransparentInGif() throws Exception {
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0x00000000);
		image.setRGB(1, 0, 0xffff0000);
		image.setRGB(0, 1, 0xff00ff00);
		image.setRGB(1, 1, 0xff0000ff);

		BufferedImage gif = encodeAsGif(image);
		// Only the alpha byte, shifted down by 24 bits, is compared for the clear pixel; its
		// colour bits are left unchecked.
		assertEquals(0, gif.getRGB(0, 0) >>> 24);
		assertEquals(0xffff0000, gif.getRGB(1, 0));
		assertEquals(0xff00ff00, gif.getRGB(0, 1));
		assertEquals(0xff0000ff, gif.getRGB(1, 1));
	}

	@Test
	public void pixelsFromAnOffsetBufferKeepTheirPlaces() throws Exception {
		// a 2x2 image inside a buffer that starts at 1 and has 3 pixels a row
		int y = 0xffffff00;
		// With offset 1 and scan 3, row 0 takes buffer[1] and buffer[2], and row 1 takes buffer[4]
		// and buffer[5]. The filler y at indexes 0, 3 and 6 must never appear in the decoded
		// image.
		int[] buffer = { y, 0xffff0000, 0xff00ff00, y, 0xff0000ff, 0xffffffff, y };
		Image image = Toolkit.getDefaultToolkit().createImage(
				new MemoryImageSource(2, 2, ColorModel.getRGBdefault(), buffer, 1, 3));

		BufferedImage gif = encodeAsGif(image);
		assertEquals(2, gif.getWidth());
		assertEquals(2, gif.getHeight());
		assertEquals(0xffff0000, gif.getRGB(0, 0));
		assertEquals(0xff00ff00, gif.getRGB(1, 0));
		assertEquals(0xff0000ff, gif.getRGB(0, 1));
		assertEquals(0xffffffff, gif.getRGB(1, 1));
	}
}

/*
 * Wraps the output of LZWTools.compressDataForGIF89 in a GIF89a file built by hand and decodes it
 * with javax.imageio, so a standard decoder checks the code stream.
 */
package com.mirevo.util;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class LZWToolsTest {

	/**
	 * A GIF with the compressed pixels reads back through javax.imageio to the same pixels; the
	 * image is large and varied enough to fill the code table, so codes widen and clear.
	 */
	@Test
	public void compressedPixelsDecodeAsAGifImage() throws Exception {
		int w = 200, h = 200, bits = 4;
		byte[] pixels = new byte[w * h];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = (byte) ((i * 2654435761L >>> 13) % 16);
		byte[] data = LZWTools.compressDataForGIF89(pixels, bits);

		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		gif.write("GIF89a".getBytes("ASCII"));
		// Logical screen: width and height as little-endian 16-bit values (200 fits in the low
		// byte). Then a flag for a global colour table of 2^bits = 16 entries, followed by a
		// background index and aspect of 0.
		gif.write(new byte[] {(byte) w, 0, (byte) h, 0, (byte) (0x80 | (bits - 1)), 0, 0});
		for (int c = 0; c < 16; c++)
			gif.write(new byte[] {(byte) (c * 16), (byte) (255 - c * 16), (byte) (c * 8)});
		// Image descriptor at 0,0 of size w by h, with no local table, followed by the LZW minimum
		// code size.
		gif.write(new byte[] {0x2C, 0, 0, 0, 0, (byte) w, 0, (byte) h, 0, 0, (byte) bits});
		// Compressed bytes go out in sub-blocks of at most 255, each one preceded by its length.
		for (int k = 0; k < data.length; k += 255) {
			int len = Math.min(255, data.length - k);
			gif.write(len);
			gif.write(data, k, len);
		}
		// A zero-length block ends the image data, and 0x3B ends the file.
		gif.write(new byte[] {0, 0x3B});

		BufferedImage img = ImageIO.read(new ByteArrayInputStream(gif.toByteArray()));
		// Every 37th pixel is sampled and mapped through the same palette formula that built the
		// colour table.
		for (int i = 0; i < pixels.length; i += 37) {
			int c = pixels[i];
			int expected = 0xff000000 | ((c * 16) << 16) | ((255 - c * 16) << 8) | (c * 8);
			assertEquals("pixel " + i, expected, img.getRGB(i % w, i / w));
		}
	}
}

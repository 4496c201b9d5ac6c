/*
 * Encodes a one-row image with more distinct colors than a GIF color table holds. The test passes
 * if the output still ends with the trailer byte within the timeout.
 */
package guitools.image;

import static org.junit.Assert.assertEquals;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class GIFTest {

	/** a row of 257 colors ends with the trailer instead of rescanning the row forever */
	@Test(timeout = 10000)
	public void rowOfMoreThan256Colors() {
		int[] pix = new int[257];
		for (int i = 0; i < pix.length; i++)
			pix[i] = 0xFF000000 | i * 7919;
		Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(257, 1, pix, 0, 257));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new GIF(false).encode(image, new DataOutputStream(bytes));
		assertEquals(0x3B, bytes.toByteArray()[bytes.size() - 1]);
	}
}

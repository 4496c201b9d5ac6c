/*
 * Checks that getPictureFileType returns 0 for a header that opens with an APP1 segment.
 */
package jet.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The picture type that image fields read from the first bytes of an image.
 */
public class PictureFileFormatDetectorTest {

	/**
	 * A camera JPEG starts with an Exif (APP1) segment instead of JFIF (APP0).
	 */
	@Test
	public void exifJpegIsJpeg() {
		byte[] head = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0x12, 0x34, 'E', 'x', 'i', 'f' };
		// Only ten bytes are given, so the type must be decided from these leading bytes alone.
		assertEquals(0, PictureFileFormatDetector.getPictureFileType(head));
	}
}

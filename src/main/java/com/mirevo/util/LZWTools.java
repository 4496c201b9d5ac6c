/*
 * Encodes a byte array of pixel indices into the LZW code stream of GIF image data.
 * compressDataForGIF89 walks the pixels with a dictionary keyed by prefix code and next index,
 * emitting a code each time the current string cannot be extended. BitWriter packs the
 * variable-width codes into bytes. With minCodeSize 2 and pixels 1,1,1 the codes are clear 4, then
 * 1 (adding code 6 for "1,1"), then 6, then end 5, each 3 bits wide, which pack into the bytes 140
 * and 11.
 */
package com.mirevo.util;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * LZW compression as GIF (89a) image data uses it: variable-width codes of up to 12 bits, packed
 * least significant bit first, with a clear code at the start and whenever the code table is full,
 * and an end-of-information code at the end.
 */
public class LZWTools {
	private static final int MAX_BITS = 12;
	private static final int MAX_CODES = 1 << MAX_BITS;

	/**
	 * Compresses pixel indices.
	 *
	 * @param pixels       the color index of each pixel, row by row
	 * @param minCodeSize  the bits per pixel, the "LZW minimum code size" of the image (2 to 8)
	 * @return the compressed data, to be written in sub-blocks after the minimum code size byte
	 */
	public static byte[] compressDataForGIF89(byte[] pixels, int minCodeSize) {
		// Values outside 2 to 8 are clamped, so 1 becomes 2.
		minCodeSize = Math.max(2, Math.min(8, minCodeSize));
		int clearCode = 1 << minCodeSize;
		int endCode = clearCode + 1;
		// Only minCodeSize bits of each index are kept, so an index wider than that wraps instead
		// of reaching the clear and end codes.
		int mask = (1 << minCodeSize) - 1;

		BitWriter out = new BitWriter();
		HashMap table = new HashMap();
		int nextCode = endCode + 1;
		int codeSize = minCodeSize + 1;

		out.write(clearCode, codeSize);
		if (pixels.length == 0) {
			out.write(endCode, codeSize);
			return out.toByteArray();
		}
		int prefix = pixels[0] & mask;
		for (int i = 1; i < pixels.length; i++) {
			int k = pixels[i] & mask;
			// prefix is below 4096 and k below 256, so shifting by 8 gives each pair its own key.
			Integer key = new Integer((prefix << 8) | k);
			Integer code = (Integer) table.get(key);
			if (code != null) {
				prefix = code.intValue();
				continue;
			}
			out.write(prefix, codeSize);
			// Codes go up to 4095; when the next code would be 4096, the table is reset instead.
			if (nextCode < MAX_CODES) {
				table.put(key, new Integer(nextCode));
				// the decoder widens its codes when its next code reaches the current limit
				if (nextCode == (1 << codeSize) && codeSize < MAX_BITS)
					codeSize++;
				nextCode++;
			} else {
				// The clear code is written at the current width before the width drops back,
				// which is the width the decoder reads it at.
				out.write(clearCode, codeSize);
				table.clear();
				nextCode = endCode + 1;
				codeSize = minCodeSize + 1;
			}
			// The index that could not be matched starts the next string.
			prefix = k;
		}
		// Emits the string still pending at the end; there is always one, because pixels is not
		// empty here.
		out.write(prefix, codeSize);
		out.write(endCode, codeSize);
		return out.toByteArray();
	}

	/**
	 * Packs codes into bytes, least significant bit first.
	 */
	private static class BitWriter {
		private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private int buffer = 0;
		private int bits = 0;

		void write(int code, int size) {
			// bits stays below 8 between calls and a code has at most 12 bits, so the shifted code
			// fits in the int buffer.
			buffer |= code << bits;
			bits += size;
			while (bits >= 8) {
				bytes.write(buffer & 0xff);
				buffer >>>= 8;
				bits -= 8;
			}
		}

		byte[] toByteArray() {
			// The last partial byte is padded with zero bits.
			if (bits > 0) {
				bytes.write(buffer & 0xff);
				buffer = 0;
				bits = 0;
			}
			return bytes.toByteArray();
		}
	}
}

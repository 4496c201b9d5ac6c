/*
 * Static helpers that convert between ints and big-endian groups of 4 bytes.
 */
package jet.dataengine8.util.dataswap;

class PoolTools {
	private static final int INT_BYTE_MASK = 255;
	private static final long LONG_BYTE_MASK = 255L;

	/*
	 * Suppresses default constructor, ensuring non-instantiability.
	 */
	private PoolTools() {
	}

	/**
	 * The first byte is left unmasked, so its sign sets the result's sign: FF FF FF FE gives -2,
	 * and 00 00 01 02 gives 258.
	 */
	static int parseBytesToInt(byte[] bytes, int position) {
		return ((int) bytes[position] << 24)
				| (((int) bytes[position + 1] & INT_BYTE_MASK) << 16)
				| (((int) bytes[position + 2] & INT_BYTE_MASK) << 8)
				| ((int) bytes[position + 3] & INT_BYTE_MASK);
	}

	/**
	 * Decodes size / 4 ints from the bytes starting at begin; size is a byte count and is expected
	 * to be a multiple of 4.
	 */
	static int[] parseByteArrayToIntArray(byte[] bytes, int begin, int size) {
		int[] result = new int[size / 4]; // 4 bytes per int
		int end = begin + size;
		for (int i = begin, j = 0; i < end; i += 4, j++) {
			result[j] = ((int) bytes[i] << 24)
					| (((int) bytes[i + 1] & INT_BYTE_MASK) << 16)
					| (((int) bytes[i + 2] & INT_BYTE_MASK) << 8)
					| ((int) bytes[i + 3] & INT_BYTE_MASK);
		}
		return result;
	}

	/**
	 * Writes each int as 4 big-endian bytes, filling ints.length * 4 bytes from begin.
	 */
	static void parseIntArrayToByteArray(int[] ints, byte[] bytes, int begin) {
		for (int i = begin, j = 0; i < (begin + (ints.length * 4)); i = i + 4, j++) {
			bytes[i] = (byte) (ints[j] >> 24);
			bytes[i + 1] = (byte) (ints[j] >> 16);
			bytes[i + 2] = (byte) (ints[j] >> 8);
			bytes[i + 3] = (byte) (ints[j]);
		}

	}
}

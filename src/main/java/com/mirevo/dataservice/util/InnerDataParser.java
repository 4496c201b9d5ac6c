/*
 * Packs primitive values into big-endian byte arrays and unpacks them again. Each parse method
 * writes into one of four static buffers chosen by width and returns that same buffer. A caller
 * must therefore consume or copy the bytes before the next parse of that width. Float and double
 * travel as floatToIntBits and doubleToLongBits and are rebuilt with the matching bits-to-value
 * calls.
 */
package com.mirevo.dataservice.util;

/**
 * Converts primitive values to and from big-endian bytes. The returned
 * arrays are shared static buffers.
 */
public class InnerDataParser {

	protected static byte[] oneByteType = new byte[1];
	protected static byte[] twoByteType = new byte[2];
	protected static byte[] fourByteType = new byte[4];
	protected static byte[] eightByteType = new byte[8];

	public static synchronized byte[] parseByte(byte value) {
		oneByteType[0] = value;
		return oneByteType;
	}

	/**
	 * Highest byte first: 0x1234 gives {0x12, 0x34}. parseChar writes into this same buffer.
	 */
	public static synchronized byte[] parseShort(short s) {
		twoByteType[0] = (byte) ((s >>> 8) & 0xFF);
		twoByteType[1] = (byte) ((s >>> 0) & 0xFF);
		return twoByteType;
	}

	public static synchronized byte[] parseInt(int i) {
		fourByteType[0] = (byte) ((i >>> 24) & 0xFF);
		fourByteType[1] = (byte) ((i >>> 16) & 0xFF);
		fourByteType[2] = (byte) ((i >>> 8) & 0xFF);
		fourByteType[3] = (byte) ((i >>> 0) & 0xFF);
		return fourByteType;
	}

	public static synchronized byte[] parseLong(long l) {
		eightByteType[0] = (byte) ((l >>> 56) & 0xFF);
		eightByteType[1] = (byte) ((l >>> 48) & 0xFF);
		eightByteType[2] = (byte) ((l >>> 40) & 0xFF);
		eightByteType[3] = (byte) ((l >>> 32) & 0xFF);
		eightByteType[4] = (byte) ((l >>> 24) & 0xFF);
		eightByteType[5] = (byte) ((l >>> 16) & 0xFF);
		eightByteType[6] = (byte) ((l >>> 8) & 0xFF);
		eightByteType[7] = (byte) ((l >>> 0) & 0xFF);
		return eightByteType;
	}

	public static synchronized byte[] parseFloat(float f) {
		int i = Float.floatToIntBits(f);
		// Returns fourByteType, the buffer parseInt also hands out.
		return parseInt(i);
	}

	public static synchronized byte[] parseDouble(double d) {
		long l = Double.doubleToLongBits(d);
		return parseLong(l);
	}

	public static synchronized byte[] parseChar(char ch) {
		twoByteType[0] = (byte) ((ch >>> 8) & 0xFF);
		twoByteType[1] = (byte) ((ch >>> 0) & 0xFF);
		return twoByteType;
	}

	public static synchronized byte[] parseBoolean(boolean b) {
		// Shares the one-byte buffer with parseByte.
		oneByteType[0] = b ? (byte) 0x1 : (byte) 0x0;
		return oneByteType;
	}

	public static synchronized byte revertByte(byte[] bytes) {
		return bytes[0];
	}

	public static synchronized short revertShort(byte[] s) {
		// Masking with 0xFF stops sign extension of each byte. {0xFF, 0xFE} becomes -2 here, while
		// revertUnsignedShort gives 65534.
		return (short) (((short) (s[0] & 0xFF) << 8) | ((short) (s[1] & 0xFF) << 0));
	}

	public static synchronized int revertUnsignedShort(byte[] s) {
		return ((s[0] & 0xFF) << 8) | ((s[1] & 0xFF) << 0);
	}

	public static synchronized int revertInt(byte[] i) {
		// Reads only the first four bytes; a shorter array throws ArrayIndexOutOfBoundsException.
		return ((i[0] & 0xFF) << 24) | ((i[1] & 0xFF) << 16) | ((i[2] & 0xFF) << 8) | ((i[3] & 0xFF) << 0);
	}

	public static synchronized long revertLong(byte[] l) {
		return ((long) (l[0] & 0xFF) << 56) | ((long) (l[1] & 0xFF) << 48) | ((long) (l[2] & 0xFF) << 40) | ((long) (l[3] & 0xFF) << 32) | ((long) (l[4] & 0xFF) << 24) | ((long) (l[5] & 0xFF) << 16) | ((long) (l[6] & 0xFF) << 8) | ((long) (l[7] & 0xFF) << 0);
	}

	public static synchronized float revertFloat(byte[] f) {
		int i = revertInt(f);
		return Float.intBitsToFloat(i);
	}

	public static synchronized double revertDouble(byte[] d) {
		long l = revertLong(d);
		return Double.longBitsToDouble(l);
	}

	public static synchronized char revertChar(byte[] ch) {
		return (char) (((char) (ch[0] & 0xFF) << 8) | ((char) (ch[1] & 0xFF) << 0));
	}

	public static synchronized boolean revertBoolean(byte[] b) {
		// Only a byte equal to 1 reads as true; any other value, such as 2, gives false.
		return b[0] == 0x1;
	}
}

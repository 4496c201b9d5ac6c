/*
 * Reads and writes primitive values in a byte array at a given offset, in big-endian order with
 * the most significant byte first. Each get method reverses the matching put. Floats and doubles
 * are stored as their IEEE bit patterns. No method checks bounds, so an offset with fewer bytes
 * left than the value's width throws ArrayIndexOutOfBoundsException.
 */
package com.mirevo.dataservice.util;

public class Bits {

    public static boolean getBoolean(byte b[], int off) {
        return b[off] != 0;
    }

    /**
     * The high byte is shifted without a mask. Its sign-extension bits land above bit 15 and are
     * dropped by the char cast. Example: {0x12, 0x34} gives 0x1234.
     */
    public static char getChar(byte b[], int off) {
        return (char) ((b[off + 1] & 0xFF) +
                   (b[off + 0] << 8));
    }

    public static short getShort(byte b[], int off) {
        return (short) ((b[off + 1] & 0xFF) +
                   (b[off + 0] << 8));
    }

    /**
     * Only the lower three bytes are masked; the top byte's sign bits are shifted out past bit 31.
     * Example: {0xFF, 0xFF, 0xFF, 0xFE} reads back as -2.
     */
    public static int getInt(byte b[], int off) {
        return ((b[off + 3] & 0xFF)) +
            ((b[off + 2] & 0xFF) <<  8) +
            ((b[off + 1] & 0xFF) << 16) +
            ((b[off + 0]       ) << 24);
    }

    public static float getFloat(byte b[], int off) {
        int i = ((b[off + 3] & 0xFF)) +
            ((b[off + 2] & 0xFF) <<  8) +
            ((b[off + 1] & 0xFF) << 16) +
            ((b[off + 0]       ) << 24);
        return Float.intBitsToFloat(i);
    }

    /**
     * Every byte is masked with 0xFFL before shifting. Without the mask, a negative low byte would
     * sign-extend and set all the high bits of the result.
     */
    public static long getLong(byte b[], int off) {
        return ((b[off + 7] & 0xFFL)) +
            ((b[off + 6] & 0xFFL) <<  8) +
            ((b[off + 5] & 0xFFL) << 16) +
            ((b[off + 4] & 0xFFL) << 24) +
            ((b[off + 3] & 0xFFL) << 32) +
            ((b[off + 2] & 0xFFL) << 40) +
            ((b[off + 1] & 0xFFL) << 48) +
            ((b[off + 0] & 0xFFL) << 56);
    }

    public static double getDouble(byte b[], int off) {
        long j = ((b[off + 7] & 0xFFL)) +
            ((b[off + 6] & 0xFFL) <<  8) +
            ((b[off + 5] & 0xFFL) << 16) +
            ((b[off + 4] & 0xFFL) << 24) +
            ((b[off + 3] & 0xFFL) << 32) +
            ((b[off + 2] & 0xFFL) << 40) +
            ((b[off + 1] & 0xFFL) << 48) +
            ((b[off + 0] & 0xFFL) << 56);
        return Double.longBitsToDouble(j);
    }

    /**
     * Stores 1 for true and 0 for false. getBoolean treats any non-zero byte as true.
     */
    public static void putBoolean(byte b[], int off, boolean val) {
        b[off] = (byte) (val ? 1 : 0);
    }

    public static void putChar(byte b[], int off, char val) {
        b[off + 1] = (byte) (val >>> 0);
        b[off + 0] = (byte) (val >>> 8);
    }

    public static void putShort(byte b[], int off, short val) {
        b[off + 1] = (byte) (val >>> 0);
        b[off + 0] = (byte) (val >>> 8);
    }

    /**
     * Example: putInt(b, 0, 0x01020304) stores {1, 2, 3, 4}. Each byte cast keeps only the low
     * eight bits of its shifted value.
     */
    public static void putInt(byte b[], int off, int val) {
        b[off + 3] = (byte) (val >>> 0);
        b[off + 2] = (byte) (val >>> 8);
        b[off + 1] = (byte) (val >>> 16);
        b[off + 0] = (byte) (val >>> 24);
    }

    /**
     * floatToIntBits collapses every NaN to one bit pattern, so a NaN payload does not survive a
     * round trip.
     */
    public static void putFloat(byte b[], int off, float val) {
        int i = Float.floatToIntBits(val);
        b[off + 3] = (byte) (i >>> 0);
        b[off + 2] = (byte) (i >>> 8);
        b[off + 1] = (byte) (i >>> 16);
        b[off + 0] = (byte) (i >>> 24);
    }

    public static void putLong(byte b[], int off, long val) {
        b[off + 7] = (byte) (val >>> 0);
        b[off + 6] = (byte) (val >>> 8);
        b[off + 5] = (byte) (val >>> 16);
        b[off + 4] = (byte) (val >>> 24);
        b[off + 3] = (byte) (val >>> 32);
        b[off + 2] = (byte) (val >>> 40);
        b[off + 1] = (byte) (val >>> 48);
        b[off + 0] = (byte) (val >>> 56);
    }

    public static void putDouble(byte b[], int off, double val) {
        long j = Double.doubleToLongBits(val);
        b[off + 7] = (byte) (j >>> 0);
        b[off + 6] = (byte) (j >>> 8);
        b[off + 5] = (byte) (j >>> 16);
        b[off + 4] = (byte) (j >>> 24);
        b[off + 3] = (byte) (j >>> 32);
        b[off + 2] = (byte) (j >>> 40);
        b[off + 1] = (byte) (j >>> 48);
        b[off + 0] = (byte) (j >>> 56);
    }

    /**
     * Copies the whole source. A null source throws NullPointerException before anything is
     * copied.
     */
    public static void putBytes(byte bufferDest[], int offset, byte bufferSrc[]) {
        putBytes(bufferDest, offset, bufferSrc, bufferSrc.length);
    }

    /**
     * Copies len bytes from the start of bufferSrc into bufferDest, beginning at offset. Only the
     * local copy of offset advances, so the caller's value is unchanged.
     */
    public static void putBytes(byte bufferDest[], int offset, byte bufferSrc[], int len) {
        int srcOffset = 0;
        for(int i = 0; i < len; i++) {
            bufferDest[offset] = bufferSrc[srcOffset];
            offset++;
            srcOffset++;
        }
    }

}

/*
 * Converts strings, BigInteger and BigDecimal values, dates, char arrays and int arrays to byte
 * arrays and back. It builds on the char, int and long conversions of InnerDataParser. Each char
 * takes two bytes and each int four. Big numbers are stored as the text of their toString, and
 * dates as the long from getTime. The revert methods reuse the inherited twoByteType and
 * fourByteType buffers, which must be static because static methods use them. Every method here is
 * static synchronized, so calls through this class run one at a time on its class lock.
 */
package com.mirevo.dataservice.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public class DataObjectParser extends InnerDataParser {

    /**
     * Copies exactly length bytes. A conversion result shorter than that throws
     * IndexOutOfBoundsException.
     */
    private static void add(byte[] valueData, byte[] data, int offset, int length) {

        System.arraycopy(valueData, 0, data, offset, length);

    }

    /**
     * Writes each char's two bytes at offset 2*i, so "AB" yields a four-byte array. A null value
     * throws NullPointerException.
     */
    public static synchronized byte[] parseString(String value) {

        int count = 0;
        int length = value.length();
        byte[] data = new byte[length * 2];

        for (int i = 0; i < length; i++) {

            char c = value.charAt(i);
            byte[] valueData = parseChar(c);

            add(valueData, data, count, 2);
            count += 2;

        }

        return data;

    }

    /**
     * Reads pairs of bytes back into chars. If the length is odd, the last byte is ignored.
     */
    public static synchronized String revertString(byte[] data) {

        int offset = 0;

        int length = data.length / 2;
        char[] value = new char[length];

        for (int i = 0; i < length; i++) {

            twoByteType[0] = data[offset++];
            twoByteType[1] = data[offset++];

            char c = revertChar(twoByteType);
            value[i] = c;

        }

        return new String(value);

    }

    public static synchronized byte[] parseBigInteger(BigInteger value) {

        String stringValue = value.toString();
        return parseString(stringValue);

    }

    /**
     * The bytes must decode to decimal integer text, or the BigInteger constructor throws
     * NumberFormatException.
     */
    public static synchronized BigInteger revertBigInteger(byte[] data) {

        String value = revertString(data);
        return new BigInteger(value);

    }

    /**
     * toString may use exponent form, such as 1E+3. The BigDecimal string constructor in
     * revertBigDecimal parses that back to the same value and scale.
     */
    public static synchronized byte[] parseBigDecimal(BigDecimal value) {

        String stringValue = value.toString();
        return parseString(stringValue);

    }

    public static synchronized BigDecimal revertBigDecimal(byte[] data) {

        String value = revertString(data);
        return new BigDecimal(value);

    }

    /**
     * Only the millisecond instant is kept, and revertDate rebuilds a Date from it.
     */
    public static synchronized byte[] parseDate(Date value) {

        long longValue = value.getTime();
        return parseLong(longValue);

    }

    public static synchronized Date revertDate(byte[] data) {

        long value = revertLong(data);
        return new Date(value);

    }

    public static synchronized byte[] parseCharArray(char[] value) {

        int length = value.length;
        byte[] data = new byte[2 * length];

        int count = 0;
        for (int i = 0; i < length; i++) {

            char c = value[i];
            byte[] valueData = parseChar(c);

            add(valueData, data, count, 2);
            count += 2;

        }

        return data;

    }

    public static synchronized char[] revertCharArray(byte[] data) {

        int offset = 0;
        int length = data.length / 2;

        char[] value = new char[length];

        for (int i = 0; i < length; i++) {

            twoByteType[0] = data[offset++];
            twoByteType[1] = data[offset++];

            char c = revertChar(twoByteType);
            value[i] = c;

        }

        return value;

    }

    public static synchronized byte[] parseIntArray(int[] value) {

        int length = value.length;
        byte[] data = new byte[4 * length];

        int count = 0;
        for (int i = 0; i < length; i++) {

            byte[] valueData = parseInt(value[i]);
            add(valueData, data, count, 4);
            count += 4;

        }

        return data;

    }

    /**
     * Reads four bytes per int. Any one to three trailing bytes beyond a multiple of four are
     * ignored.
     */
    public static synchronized int[] revertIntArray(byte[] data) {

        int offset = 0;
        int length = data.length / 4;

        int[] value = new int[length];

        for (int i = 0; i < length; i++) {

            fourByteType[0] = data[offset++];
            fourByteType[1] = data[offset++];
            fourByteType[2] = data[offset++];
            fourByteType[3] = data[offset++];

            int c = revertInt(fourByteType);
            value[i] = c;

        }

        return value;

    }

}

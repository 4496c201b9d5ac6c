/*
 * Implements DataInput over a CharBuf of hex text. Every typed read is built from next, which
 * turns the two chars at the cursor pos into one byte and moves pos on by two. pos is the only
 * state and it only grows; skipBytes also moves it in pairs, so it stays even. A multi-byte read
 * that hits the end throws partway through, with pos already past the bytes it took.
 */
package jet.textobj;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import jet.util.CharBuf;

/**
 * Reads the bytes of picture data that an RTF picture keeps as hex text, two chars per byte, so
 * "a3ff" gives the bytes 0xA3 and 0xFF. Numbers of more than one byte are read low byte first,
 * as metafiles and bitmaps store them: "3412" read by readShort gives 0x1234.
 */
public class ByteFromCharBufStream implements DataInput {
    CharBuf data;
    int pos = 0;

    public ByteFromCharBufStream(CharBuf data) {
        this.data = data;
    }

    /** the next byte, 0 to 255; EOFException when fewer than two chars are left */
    private int next() throws IOException {
        // The low digit needs index pos + 1. With 5 chars and pos 4 only one char is left, so a
        // trailing odd char is never read.
        if (pos + 1 >= data.size())
            throw new EOFException();
        int hi = Character.digit(data.charAt(pos), 16);
        int lo = Character.digit(data.charAt(pos + 1), 16);
        if (hi < 0 || lo < 0)
            throw new IOException("not a hex digit at " + pos);
        pos += 2;
        return (hi << 4) | lo;
    }

    public void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        for (int i = 0; i < len; i++)
            b[off + i] = (byte) next();
    }

    /**
     * Skips at most n bytes and returns how many were skipped.
     */
    public int skipBytes(int n) throws IOException {
        // Integer division drops a dangling odd char, and a negative n gives 0 through Math.max,
        // so pos never moves back.
        int left = (data.size() - pos) / 2;
        int skip = Math.max(0, Math.min(n, left));
        pos += skip * 2;
        return skip;
    }

    public boolean readBoolean() throws IOException {
        return next() != 0;
    }

    public byte readByte() throws IOException {
        return (byte) next();
    }

    public int readUnsignedByte() throws IOException {
        return next();
    }

    public short readShort() throws IOException {
        return (short) readUnsignedShort();
    }

    public int readUnsignedShort() throws IOException {
        int b1 = next();
        int b2 = next();
        return (b2 << 8) | b1;
    }

    public char readChar() throws IOException {
        return (char) readUnsignedShort();
    }

    public int readInt() throws IOException {
        int b1 = next();
        int b2 = next();
        int b3 = next();
        int b4 = next();
        // "78563412" gives 0x12345678; bit 7 of b4 lands in the sign bit, so the result can be
        // negative.
        return (b4 << 24) | (b3 << 16) | (b2 << 8) | b1;
    }

    public long readLong() throws IOException {
        // The masks stop the sign of the low int from filling the upper 32 bits when it is widened
        // to long.
        long lo = readInt() & 0xFFFFFFFFL;
        long hi = readInt() & 0xFFFFFFFFL;
        return (hi << 32) | lo;
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads bytes up to a line feed (a carriage return before it is dropped); null at the end of
     * the data.
     */
    public String readLine() throws IOException {
        if (pos + 1 >= data.size())
            return null;
        StringBuffer sb = new StringBuffer();
        // The end test repeats here, so a last line with no line feed is returned rather than
        // ending in EOFException; each byte becomes the char of the same value.
        while (pos + 1 < data.size()) {
            int c = next();
            if (c == '\n')
                break;
            sb.append((char) c);
        }
        int len = sb.length();
        if (len > 0 && sb.charAt(len - 1) == '\r')
            sb.setLength(len - 1);
        return sb.toString();
    }

    public String readUTF() throws IOException {
        // DataInputStream.readUTF reads its length through this object's readUnsignedShort, low
        // byte first, and then reads the bytes through readFully.
        return DataInputStream.readUTF(this);
    }
}

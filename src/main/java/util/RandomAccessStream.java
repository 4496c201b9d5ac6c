/*
 * Serializes primitives, strings, arrays, SQL dates and decimals into a growable in-memory byte
 * buffer with a cursor, and reads them back in the same order. Multi-byte values are big-endian.
 * Variable-length values carry a four-byte count, where -1 marks null, and fixed-width slots pad a
 * value out to a size the caller picks so records keep a known length. The static getLength
 * helpers predict the byte size of each encoding, and the read/write pairs move the buffer to and
 * from files and streams. A static table tracks temporary RandomAccessFiles so they can be deleted
 * later.
 */
package util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;

public class RandomAccessStream {
    /**
     * Encoded boolean values; readBoolean treats only TRUE as true, so any other byte reads as
     * false.
     */
    public static final byte FALSE = (byte) 0;
    public static final byte TRUE  = (byte) 1;

    /**
     * Encoded byte size of each type; TIMESTAMP is a LONG of milliseconds plus an INT of
     * nanoseconds, while DATE and TIME are a single LONG.
     */
    public static final int BYTE      = 1;
    public static final int BOOLEAN   = 1;
    public static final int CHAR      = 2;
    public static final int SHORT     = 2;
    public static final int INT       = 4;
    public static final int LONG      = 8;
    public static final int FLOAT     = 4;
    public static final int DOUBLE    = 8;
    public static final int DATE      = 8;
    public static final int TIME      = 8;
    public static final int TIMESTAMP = 12;

    /**
     * Size of the writeBytes(byte[]) encoding: the four-byte count plus the data, or just the
     * count for null.
     */
    public static int getLength(byte[] vals) {
        return vals == null ? INT: INT + vals.length;
    }

    public static int getLength(char[] vals) {
        return vals == null ? INT: INT + CHAR * vals.length;
    }

    /**
     * Strings cost two bytes per char plus the count; e.g. "abc" takes 4 + 6 = 10 bytes.
     */
    public static int getLength(String val) {
        return val == null ? INT: INT + CHAR * val.length();
    }

    /**
     * Adds the outer count to each element's size, as writeStrings lays them out; e.g. {"ab",
     * null} gives 4 + (4 + 4) + 4 = 16.
     */
    public static int getLength(String[] vals) {
        int sum = INT;
        if (vals != null) {
            int i = vals.length;
            while ( --i >= 0 ) {
                sum += getLength(vals[i]);
            }
        }
        return sum;
    }

    /**
     * Same rule one level deeper, matching writeStringss.
     */
    public static int getLength(String[][] vals) {
        int sum = INT;
        if (vals != null) {
            int i = vals.length;
            while ( --i >= 0 ) {
                sum += getLength(vals[i]);
            }
        }
        return sum;
    }

    public static int getLength(boolean[] vals) {
        return vals == null ? INT: INT + vals.length * BOOLEAN;
    }

    public static int getLength(int[] vals) {
        return vals == null ? INT: INT + vals.length * INT;
    }

    public static int getLength(float[] vals) {
        return vals == null ? INT: INT + vals.length * FLOAT;
    }

    public static int getLength(double[] vals) {
        return vals == null ? INT: INT + vals.length * DOUBLE;
    }


    /**
     * Returns null when dir is not a directory. The plain prefix-plus-extension name is tried
     * first; while a file of that name exists, the current time in milliseconds is put between
     * prefix and extension. The file is recorded in files so releaseTempFile and isTempFile can
     * find it. All the static temp-file methods synchronize on the class.
     */
    public static synchronized RandomAccessFile createTempFile(String dir,
            String prefix, String suffix, String mode) throws
            IOException {
        RandomAccessFile raf = null;
        if (new File(dir).isDirectory()) {
            if (prefix == null) {
                prefix = "";
            }
            String ext;
            if (suffix == null) {
                ext = "";
            } else {
                ext = "." + suffix;
            }
            String name = prefix + ext;
            File file = new File(dir, name);
            while (file.exists()) {
                name = prefix + System.currentTimeMillis() + ext;
                file = new File(dir, name);
            }
            raf = new RandomAccessFile(file, mode);
            files.put(raf, file.getPath());
        }
        return raf;
    }

    /**
     * Only files recorded by createTempFile are closed and deleted; any other RandomAccessFile is
     * left alone and false is returned.
     */
    public static synchronized boolean releaseTempFile(RandomAccessFile raf) throws
            IOException {
        String path = (String) files.get(raf);
        if (path != null) {
            raf.close();
            new File(path).delete();
            return true;
        }
        return false;
    }

    /**
     * Deletes the file at every path recorded in files.
     */
    public static synchronized void releaseTempFiles() {
        Enumeration en = files.elements();
        while (en.hasMoreElements()) {
            new File((String) en.nextElement()).delete();
        }
    }

    public static synchronized boolean isTempFile(RandomAccessFile raf) {
        return files.get(raf) != null;
    }


    /**
     * Maps each temporary RandomAccessFile to its path; shared by the static temp-file methods
     * under the class lock.
     */
    static final Hashtable files = new Hashtable();

    /**
     * buffer may be longer than the bytes written, since open allocates a fixed size; pointer is
     * the next read or write position.
     */
    byte[] buffer;
    int pointer;

    public RandomAccessStream() {
    }

    public RandomAccessStream(int length) {
        open(length);
    }

    /**
     * Replaces any current buffer with a zero-filled one of the given size and rewinds to 0.
     */
    public void open(int length) {
        buffer = new byte[length];
        pointer = 0;
    }

    /**
     * Hands back the whole buffer, not trimmed to pointer, and leaves the stream empty; the next
     * write allocates a fresh buffer.
     */
    public byte[] close() {
        byte[] b = buffer;
        buffer = null;
        pointer = 0;
        return b;
    }


    /**
     * Makes room for len bytes after pointer and reads into that spot, returning the count the
     * file reports; pointer itself does not move.
     */
    public int read(int len, RandomAccessFile file) throws IOException {
        update(len);
        return file.read(buffer, pointer, len);
    }

    /**
     * Always writes from the start of the buffer, capped at pointer, so it sends what has been
     * written so far; e.g. pointer 10 and len 20 writes 10 bytes. Returns 0 when nothing has been
     * written.
     */
    public int write(int len, RandomAccessFile file) throws IOException {
        if (buffer != null && pointer > 0) {
            if (len > pointer) {
                len = pointer;
            }
            file.write(buffer, 0, len);
            return len;
        } else {
            return 0;
        }
    }

    public int read(int len, InputStream stream) throws IOException {
        update(len);
        return stream.read(buffer, pointer, len);
    }

    public int write(int len, OutputStream stream) throws IOException {
        if (buffer != null && pointer > 0) {
            if (len > pointer) {
                len = pointer;
            }
            stream.write(buffer, 0, len);
            return len;
        } else {
            return 0;
        }
    }

    /**
     * readFully fills all len bytes or throws, so len can be returned as is.
     */
    public int read(int len, DataInput stream) throws IOException {
        update(len);
        stream.readFully(buffer, pointer, len);
        return len;
    }

    public int write(int len, DataOutput stream) throws IOException {
        if (buffer != null && pointer > 0) {
            if (len > pointer) {
                len = pointer;
            }
            stream.write(buffer, 0, len);
            return len;
        } else {
            return 0;
        }
    }


    public final int getLength() {
        return buffer == null ? 0 : buffer.length;
    }

    public final int getPointer() {
        return pointer;
    }
    /**
     * Clamps to the range 0 to buffer.length; with no buffer the position is always 0.
     */
    public final int seek(int rpos) {
        if (rpos < 0 || buffer == null) {
            pointer = 0;
        } else if (rpos > buffer.length) {
            pointer = buffer.length;
        } else {
            pointer = rpos;
        }
        return pointer;
    }

    /**
     * Returns the distance actually moved; e.g. with length 10 and pointer 8, skip(5) stops at 10
     * and returns 2.
     */
    public final int skip(int n) {
        int old = pointer;
        return seek(pointer + n) - old;
    }


    /**
     * Reading past the end throws IOException rather than an array index exception.
     */
    public final byte readByte() throws IOException {
        if (buffer == null || pointer >= buffer.length) {
            throw new IOException("End of stream");
        }
        return buffer[pointer++];
    }

    public final boolean readBoolean() throws IOException {
        if (buffer == null || pointer >= buffer.length) {
            throw new IOException("End of stream");
        }
        return buffer[pointer++] == TRUE;
    }

    /**
     * The guard requires two bytes left. Each byte is masked with 0xff so a negative byte adds no
     * sign bits to the high half.
     */
    public final short readShort() throws IOException {
        if (buffer == null || pointer >= buffer.length - 1) {
            throw new IOException("End of stream");
        }
        return (short)((((short)buffer[pointer++] & 0xff) << 8) +
                       (((short)buffer[pointer++] & 0xff) << 0));
    }

    public final int readInt() throws IOException {
        if (buffer == null || pointer >= buffer.length - 3) {
            throw new IOException("End of stream");
        }
        return (((buffer[pointer++] & 0xff) << 24) +
                ((buffer[pointer++] & 0xff) << 16) +
                ((buffer[pointer++] & 0xff) << 8) +
                ((buffer[pointer++] & 0xff) << 0));
    }

    public final long readLong() throws IOException {
        if (buffer == null || pointer >= buffer.length - 7) {
            throw new IOException("End of stream");
        }
        // The low int is masked to 0xFFFFFFFFL so it adds as unsigned; unmasked, a low word of -1
        // would subtract 1 instead of adding 4294967295.
        return (((long)readInt()) << 32) + (readInt() & 0xFFFFFFFFL);
    }

    public final float readFloat() throws IOException {
        if (buffer == null || pointer >= buffer.length - 3) {
            throw new IOException("End of stream");
        }
        return Float.intBitsToFloat(readInt());
    }

    public final double readDouble() throws IOException {
        if (buffer == null || pointer >= buffer.length - 7) {
            throw new IOException("End of stream");
        }
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads the count written by writeBytes; a negative count yields null after consuming only the
     * four count bytes. A count larger than what remains throws before any data is consumed.
     */
    public final byte[] readBytes() throws IOException {
        int len = readInt();
        byte[] b;
        if (len < 0) {
            b = null;
        } else {
            if (buffer.length - pointer < len) {
                throw new IOException("End of stream");
            }
            b = new byte[len];
            System.arraycopy(buffer, pointer, b, 0, len);
            pointer += len;
        }
        return b;
    }

    /**
     * Reads a fixed slot of num data bytes, then skips the padding. A 10-byte slot holding 3 bytes
     * advances 4 + 3 + 7 = 14, matching writeBytes(b, 10).
     */
    public final byte[] readBytes(int num) throws IOException {
        byte[] b = readBytes();
        int len = b == null ? 0: b.length;
        if (len < num) {
            pointer += num - len;
        }
        return b;
    }

    public final char readChar() throws IOException {
        if (buffer == null || pointer >= buffer.length - 1) {
            throw new IOException("End of stream");
        }

        return (char)((((short)buffer[pointer++] & 0xff) << 8) +
                      (((short)buffer[pointer++] & 0xff) << 0));
    }

    /**
     * The byte count must be even, since each char is two big-endian bytes.
     */
    public final char[] readChars() throws IOException {
        byte[] str = readBytes();
        char[] chars;
        if (str == null) {
            chars = null;
        } else {
            if (str.length % 2 != 0) {
                throw new IOException("Can not read a string");
            }
            chars = new char[str.length / 2];
            for (int i = 0; i < chars.length; i++) {
                int j = i + i;
                chars[i] = (char) ((((short) str[j] & 0xff) << 8) + (((short) str[j + 1] & 0xff) << 0));
            }
        }

        return chars;
    }

    /**
     * Padding is counted in chars: with num 5 and 3 chars read, pointer skips (5 - 3) * 2 = 4
     * bytes, matching writeChars(c, 5).
     */
    public final char[] readChars(int num) throws IOException {
        char[] a = readChars();
        int len = a == null ? 0: a.length;
        if (len < num) {
            pointer += (num - len) * CHAR;
        }
        return a;
    }

    public final String readString() throws IOException {
        char[] str = readChars();
        return str == null ? null: new String(str);
    }

    /**
     * Long.MIN_VALUE is the null marker written by writeDate.
     */
    public final java.sql.Date readDate() throws IOException {
        long date = readLong();
        return date == Long.MIN_VALUE ? null: new java.sql.Date(date);
    }

    public final java.sql.Time readTime() throws IOException {
        long time = readLong();
        return time == Long.MIN_VALUE ? null: new java.sql.Time(time);
    }

    /**
     * Both fields are read before the check, so a null timestamp still consumes all 12 bytes; only
     * the pair of sentinels together means null.
     */
    public final Timestamp readTimestamp() throws IOException {
        long ts = readLong();
        int i = readInt();
        Timestamp tt;
        if (ts == Long.MIN_VALUE && i == Integer.MIN_VALUE) {
            tt = null;
        } else {
            tt = new Timestamp(ts);
            tt.setNanos(i);
        }
        return tt;
    }

    /**
     * Reads a decimal string from a num-byte slot, decodes it with the platform default charset,
     * and uses type as the scale with the given rounding mode.
     */
    public final BigDecimal readBigDecimal(int num, int type,
                                                  int rounding_mode) throws
            IOException {
        byte[] b = readBytes(num);
        if (b == null) {
            return null;
        }
        String s1 = new String(b);
        return new BigDecimal(s1).setScale(type, rounding_mode);
    }

    /**
     * Each element takes one byte; a negative count gives null.
     */
    public final boolean[] readBooleans() throws IOException {
        int len = readInt();
        boolean[] val;
        if (len < 0) {
            val = null;
        } else {
            val = new boolean[len];
            for (int i = 0; i < len; i++) {
                val[i] = readBoolean();
            }
        }
        return val;
    }

    public final int[] readInts() throws IOException {
        int len = readInt();
        int[] val;
        if (len < 0) {
            val = null;
        } else {
            val = new int[len];
            for (int i = 0; i < len; i++) {
                val[i] = readInt();
            }
        }
        return val;
    }

    public final float[] readFloats() throws IOException {
        int len = readInt();
        float[] val;
        if (len < 0) {
            val = null;
        } else {
            val = new float[len];
            for (int i = 0; i < len; i++) {
                val[i] = readFloat();
            }
        }
        return val;
    }

    public final double[] readDoubles() throws IOException {
        int len = readInt();
        double[] val;
        if (len < 0) {
            val = null;
        } else {
            val = new double[len];
            for (int i = 0; i < len; i++) {
                val[i] = readDouble();
            }
        }
        return val;
    }

    public final String[] readStrings() throws IOException {
        int len = readInt();
        String[] val;
        if (len < 0) {
            val = null;
        } else {
            val = new String[len];
            for (int i = 0; i < len; i++) {
                val[i] = readString();
            }
        }
        return val;
    }

    /**
     * Each write calls update first so the buffer grows to fit; bytes at pointer are overwritten,
     * not shifted.
     */
    public final void writeByte(byte b) {
        update(BYTE);
        buffer[pointer++] = b;
    }

    public final void writeBoolean(boolean b) {
        update(BOOLEAN);
        buffer[pointer++] = b ? TRUE : FALSE;
    }

    public final void writeShort(short s) {
        update(SHORT);
        buffer[pointer++] = (byte)((s >>> 8) & 0xff);
        buffer[pointer++] = (byte)((s >>> 0) & 0xff);
    }

    public final void writeInt(int i) {
        update(INT);
        buffer[pointer++] = (byte)((i >>> 24) & 0xff);
        buffer[pointer++] = (byte)((i >>> 16) & 0xff);
        buffer[pointer++] = (byte)((i >>> 8) & 0xff);
        buffer[pointer++] = (byte)((i >>> 0) & 0xff);
    }

    public final void writeLong(long l) {
        update(LONG);
        buffer[pointer++] = (byte)((int)(l >>> 56) & 0xff);
        buffer[pointer++] = (byte)((int)(l >>> 48) & 0xff);
        buffer[pointer++] = (byte)((int)(l >>> 40) & 0xff);
        buffer[pointer++] = (byte)((int)(l >>> 32) & 0xff);
        buffer[pointer++] = (byte)((int)(l >>> 24) & 0xff);
        buffer[pointer++] = (byte)((int)(l >>> 16) & 0xff);
        buffer[pointer++] = (byte)((int)(l >>> 8) & 0xff);
        buffer[pointer++] = (byte)((int)(l >>> 0) & 0xff);
    }

    public final void writeFloat(float f) {
        update(FLOAT);
        writeInt(Float.floatToIntBits(f));
    }

    public final void writeDouble(double d) {
        update(DOUBLE);
        writeLong(Double.doubleToLongBits(d));
    }

    /**
     * Raw bytes with no count, so the reader must already know the length and use readByteArray;
     * null writes nothing.
     */
    public final void writeByteArray(byte[] b) {
        if (b != null) {
            update(b.length);
            System.arraycopy(b, 0, buffer, pointer, b.length);
            pointer += b.length;
        }
    }

    /**
     * Reads exactly len raw bytes with no count, the counterpart of writeByteArray.
     */
    public final byte[] readByteArray(int len) throws IOException {
        if (buffer.length - pointer < len) {
            throw new IOException("End of stream");
        }
        byte[] b = new byte[len];
        System.arraycopy(buffer, pointer, b, 0, len);
        pointer += len;
        return b;
    }

    public final void writeBytes(byte[] b) {
        writeBytes(b, b == null ? 0: b.length);
    }

    /**
     * Reserves INT + len bytes and copies at most len bytes of b, so a longer array is cut short;
     * null writes count -1. E.g. 3 bytes with len 10 write count 3, then the 3 bytes, then leave 7
     * bytes unwritten.
     */
    public final void writeBytes(byte[] b, int len) {
        update(len + INT);
        if (b == null) {
            writeInt( -1);
        } else {
            // the pointer still advances by the full len, padding the slot
            int count = b.length < len ? b.length : len;
            writeInt(count);
            System.arraycopy(b, 0, buffer, pointer, count);
        }
        pointer += len;
    }

    public final void writeChar(char c) {
        update(CHAR);
        buffer[pointer++] = (byte)((c >>> 8) & 0xff);
        buffer[pointer++] = (byte)((c >>> 0) & 0xff);
    }

    public final void writeChars(char[] c) {
        writeChars(c, c == null ? 0: c.length);
    }

    /**
     * Takes at most len chars and encodes each as two big-endian bytes in a slot of len * 2 bytes;
     * e.g. "abc" with len 5 stores count 6 and 6 bytes in a 14-byte record.
     */
    public final void writeChars(char[] c, int len) {
        byte[] b;
        if (c == null) {
            b = null;
        } else {
            int count = c.length < len ? c.length : len;
            b = new byte[count + count];
            for (int i = 0; i < count; i++) {
                b[i + i] = (byte)((c[i] >>> 8) & 0xff);
                b[i + i + 1] = (byte)((c[i] >>> 0) & 0xff);
            }
        }
        writeBytes(b, len + len);
    }

    /**
     * Without an explicit len the slot exactly fits the string, so there is no padding.
     */
    public final void writeString(String s) {
        writeString(s, s == null ? 0: s.length());
    }

    public final void writeString(String s, int len) {
        char[] c;
        if (s == null) {
            c = null;
        } else {
            c = s.toCharArray();
        }
        writeChars(c, len);
    }

    /**
     * Null becomes Long.MIN_VALUE, which readDate turns back into null.
     */
    public final void writeDate(java.sql.Date d) {
        writeLong(d == null ? Long.MIN_VALUE : d.getTime());
    }

    public final void writeTime(java.sql.Time t) throws IOException {
        writeLong(t == null ? Long.MIN_VALUE : t.getTime());
    }

    /**
     * Null writes both sentinels so readTimestamp can tell it apart from a real time.
     */
    public final void writeTimestamp(Timestamp t) {
        long ts;
        int i;
        if (t == null) {
            ts = Long.MIN_VALUE;
            i = Integer.MIN_VALUE;
        } else {
            ts = t.getTime();
            i = t.getNanos();
        }
        writeLong(ts);
        writeInt(i);
    }

    /**
     * Stores the toString() bytes in the platform default charset inside a num-byte slot; the
     * reader must pass the same num to readBigDecimal.
     */
    public final void writeBigDecimal(BigDecimal n, int num) {
        writeBytes(n == null ? null: n.toString().getBytes(), num);
    }

    /**
     * Null writes count -1, and the loop does not run because len is negative.
     */
    public final void writeBooleans(boolean[] vals) {
        int len = vals == null ? -1: vals.length;
        writeInt(len);
        for (int i = 0; i < len; i++) {
            writeBoolean(vals[i]);
        }
    }

    public final void writeInts(int[] vals) {
        int len = vals == null ? -1: vals.length;
        writeInt(len);
        for (int i = 0; i < len; i++) {
            writeInt(vals[i]);
        }
    }

    public final void writeFloats(float[] vals) {
        int len = vals == null ? -1: vals.length;
        writeInt(len);
        for (int i = 0; i < len; i++) {
            writeFloat(vals[i]);
        }
    }

    public final void writeDoubles(double[] vals) {
        int len = vals == null ? -1: vals.length;
        writeInt(len);
        for (int i = 0; i < len; i++) {
            writeDouble(vals[i]);
        }
    }

    public final void writeStrings(String[] vals) {
        int len = vals == null ? -1: vals.length;
        writeInt(len);
        for (int i = 0; i < len; i++) {
            writeString(vals[i]);
        }
    }

    /**
     * Writes an outer count, then each inner array as writeStrings encodes it.
     */
    public final void writeStringss(String[][] vals) {
        int len = vals == null ? -1: vals.length;
        writeInt(len);
        for (int i = 0; i < len; i++) {
            writeStrings(vals[i]);
        }
    }

    public final String[][] readStringss() throws IOException {
        int len = readInt();
        String[][] val;
        if (len < 0) {
            val = null;
        } else {
            val = new String[len][];
            for (int i = 0; i < len; i++) {
                val[i] = readStrings();
            }
        }
        return val;
    }

    /**
     * Grows to exactly pointer + newLength with no spare room and copies only the bytes before
     * pointer, so anything past pointer is dropped when the buffer is replaced. E.g. with pointer
     * 6 in an 8-byte buffer, writeInt needs 10 bytes: a new 10-byte buffer gets the first 6.
     */
    void update(int newLength) {
        newLength += pointer;
        if (buffer == null) {
            buffer = new byte[newLength];
        } else if (buffer.length < newLength) {
            byte[] b = new byte[newLength];
            if (pointer != 0) {
                System.arraycopy(buffer, 0, b, 0, pointer);
            }
            buffer = b;
        }
    }

}

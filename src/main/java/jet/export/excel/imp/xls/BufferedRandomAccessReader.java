package jet.export.excel.imp.xls;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a random access file from its current position through a buffer, so that the many small
 * reads of a spilled worksheet do not each go to the file. read gives one byte or -1 at the end;
 * the DataInput methods read big-endian values as RandomAccessFile writes them.
 */
class BufferedRandomAccessReader implements DataInput {
    private final RandomAccessFile file;
    private final byte[] buffer = new byte[8192];
    private int count = 0;
    private int pos = 0;

    BufferedRandomAccessReader(RandomAccessFile file) {
        this.file = file;
    }

    private boolean fill() throws IOException {
        count = file.read(buffer, 0, buffer.length);
        pos = 0;
        if (count < 0) {
            count = 0;
            return false;
        }
        return count > 0;
    }

    /**
     * The next byte as 0 to 255, or -1 at the end of the file.
     */
    int read() throws IOException {
        if (pos >= count && !fill())
            return -1;
        return buffer[pos++] & 0xff;
    }

    public void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            if (pos >= count && !fill())
                throw new EOFException();
            int n = Math.min(len, count - pos);
            System.arraycopy(buffer, pos, b, off, n);
            pos += n;
            off += n;
            len -= n;
        }
    }

    public int skipBytes(int n) throws IOException {
        int skipped = 0;
        while (skipped < n && read() != -1)
            skipped++;
        return skipped;
    }

    private int readByteChecked() throws IOException {
        int b = read();
        if (b < 0)
            throw new EOFException();
        return b;
    }

    public boolean readBoolean() throws IOException {
        return readByteChecked() != 0;
    }

    public byte readByte() throws IOException {
        return (byte) readByteChecked();
    }

    public int readUnsignedByte() throws IOException {
        return readByteChecked();
    }

    public short readShort() throws IOException {
        return (short) readUnsignedShort();
    }

    public int readUnsignedShort() throws IOException {
        return (readByteChecked() << 8) | readByteChecked();
    }

    public char readChar() throws IOException {
        return (char) readUnsignedShort();
    }

    public int readInt() throws IOException {
        return (readByteChecked() << 24) | (readByteChecked() << 16) | (readByteChecked() << 8)
                | readByteChecked();
    }

    public long readLong() throws IOException {
        return ((long) readInt() << 32) | (readInt() & 0xFFFFFFFFL);
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads up to the end of the line, bytes taken as Latin-1 characters; null at the end.
     */
    public String readLine() throws IOException {
        StringBuffer sb = new StringBuffer();
        int c = read();
        if (c < 0)
            return null;
        while (c >= 0 && c != '\n') {
            if (c != '\r')
                sb.append((char) c);
            c = read();
        }
        return sb.toString();
    }

    public String readUTF() throws IOException {
        return DataInputStream.readUTF(this);
    }
}

/*
 * Presents a window of another RandomInputable that starts at a fixed offset and may be capped at
 * a length limit. The constructor seeks the source to the offset, and every position then maps to
 * source position minus offset. Every method except readLong locks on the shared source, so
 * several windows over one source do not interleave their seek and read calls. A limit of zero or
 * less, as the shorter constructors pass with -1, means the window runs to the end of the source.
 */
package jet.util;

import java.io.IOException;

public class BlockRAInput implements RandomInputable {

    private RandomInputable source;

    private long offset;
    /**
     * Window length in bytes; only values above zero are applied, and only the read methods and
     * length() check it.
     */
    private long limit;

    public BlockRAInput(RandomInputable raf, long offset, long limit) throws IOException {
        this.source = raf;
        this.offset = offset;
        this.limit = limit;
        // Positions the shared source at the window start; another window seeking the same source
        // afterwards moves it again.
        raf.seek(offset);
    }

    public BlockRAInput(RandomInputable raf, long offset) throws IOException {
        this(raf, offset,  -1);
    }

    public BlockRAInput(RandomInputable raf) throws IOException {
        this(raf, 0l,  -1);
    }


    public int skipBytes(int n) throws IOException {
        synchronized (source) {
            return source.skipBytes(n);
        }
    }

    public void close() throws IOException {
        synchronized (source) {
            source.close();
        }
    }

    public int read() throws IOException {
        synchronized (source) {
            // Returns end of stream once the relative position reaches the limit; with offset 100
            // and limit 50, source position 150 ends the window.
            if (limit > 0 && source.getPosition() - this.offset >= limit) return -1;
            return source.read();
        }
    }

    public int read(byte[] b, int off, int len) throws IOException {
        synchronized (source) {
            if (limit > 0) {
                // Clamps the request to the bytes left in the window: with offset 100, limit 50
                // and the source at 140, 10 bytes are left, so a 64-byte request reads at most 10.
                long left = limit - (source.getPosition() - this.offset);
                if (left <= 0) return -1;
                len = (int) Math.min(len, left);
            }
            return source.read(b, off, len);
        }
    }

    public int read(byte[] b) throws IOException {
        synchronized (source) {
            // Re-entering the source lock is allowed because Java monitors are reentrant.
            return read(b, 0, b.length);
        }
    }

    public void saveTo(String filename) throws IOException {
        synchronized (source) {
            source.saveTo(filename);
        }
    }

    public void seek(long postion) throws IOException {
         synchronized (source) {
             // The position is relative to the window start, so seek(0) returns to the offset.
             source.seek(this.offset + postion);
         }
    }

    public long getPosition() throws IOException {
        synchronized (source) {
            // Reports the position relative to the window start.
            return source.getPosition() - this.offset;
        }
    }

    public long length() throws IOException {
        synchronized (source) {
            long len = source.length() - this.offset;
            // The length is the source length past the offset, further capped by a positive limit.
            return limit > 0 ? Math.min(limit, len) : len;
        }
    }

    public void readFully(byte[] b) throws IOException {
        synchronized (source) {
            source.readFully(b);
        }
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        synchronized (source) {
            source.readFully(b, off, len);
        }
    }

    public boolean readBoolean() throws IOException {
        synchronized (source) {
            return source.readBoolean();
        }
    }

    public byte readByte() throws IOException {
        synchronized (source) {
            return source.readByte();
        }
    }

    public int readUnsignedByte() throws IOException {
        synchronized (source) {
            return source.readUnsignedByte();
        }
    }

    public short readShort() throws IOException {
        synchronized (source) {
            return source.readShort();
        }
    }

    public int readUnsignedShort() throws IOException {
        synchronized (source) {
            return source.readUnsignedShort();
        }
    }

    public char readChar() throws IOException {
        synchronized (source) {
            return source.readChar();
        }
    }

    public int readInt() throws IOException {
        synchronized (source) {
            return source.readInt();
        }
    }

    public long readLong() throws IOException {
        return source.readLong();
    }

    public float readFloat() throws IOException {
        synchronized (source) {
            return source.readFloat();
        }
    }

    public double readDouble() throws IOException {
        synchronized (source) {
            return source.readDouble();
        }
    }

    public String readLine() throws IOException {
        synchronized (source) {
            return source.readLine();
        }
    }

    public String readUTF() throws IOException {
        synchronized (source) {
            return source.readUTF();
        }
    }

}

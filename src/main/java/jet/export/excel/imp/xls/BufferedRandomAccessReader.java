/*
 * Wraps a RandomAccessFile in an 8 KB buffer that serves single bytes, byte ranges and big-endian
 * ints, refilling from the file's current position whenever the buffer runs dry. count and pos
 * mark the filled part and the read point. The file pointer sits past the buffered bytes, so
 * seeking the file from outside while reading leaves the buffered bytes stale.
 */
package jet.export.excel.imp.xls;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads a random access file from its current position through a buffer, so that the many small
 * reads of a spilled worksheet do not each go to the file. It is an InputStream, so the records
 * read back can keep it as their source; readInt reads a big-endian int as RandomAccessFile
 * writes it.
 */
class BufferedRandomAccessReader extends InputStream {
    private final RandomAccessFile file;
    private final byte[] buffer = new byte[8192];
    /**
     * count bytes of buffer are valid and pos is the next one to hand out; both are 0 before the
     * first fill.
     */
    private int count = 0;
    private int pos = 0;

    BufferedRandomAccessReader(RandomAccessFile file) {
        this.file = file;
    }

    private boolean fill() throws IOException {
        // Reads from the file's current position; RandomAccessFile.read returns -1 at the end and
        // may return fewer bytes than asked for.
        count = file.read(buffer, 0, buffer.length);
        pos = 0;
        if (count < 0) {
            // At the end the buffer is marked empty, so later reads still find pos >= count and
            // try the file again.
            count = 0;
            return false;
        }
        // A read of zero bytes also counts as no data.
        return count > 0;
    }

    /**
     * The next byte as 0 to 255, or -1 at the end of the file.
     */
    public int read() throws IOException {
        if (pos >= count && !fill())
            return -1;
        // Masking with 0xff turns a negative byte into 128 to 255, which keeps -1 free to mean end
        // of file.
        return buffer[pos++] & 0xff;
    }

    /**
     * Reads len bytes unless the file ends first; returns the number read, -1 at the end.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        int done = 0;
        // Loops because the buffer may hold only part of the request; each pass copies what is
        // buffered and refills when the buffer is empty.
        while (done < len) {
            if (pos >= count && !fill())
                break;
            // For example, asking for 100 bytes with 30 left in the buffer copies 30, refills, and
            // then copies the other 70.
            int n = Math.min(len - done, count - pos);
            System.arraycopy(buffer, pos, b, off + done, n);
            pos += n;
            done += n;
        }
        // Only an empty read of a nonzero length means end of file; a short read returns the bytes
        // it got, and a len of 0 returns 0.
        return (done == 0 && len > 0) ? -1 : done;
    }

    public int available() {
        // Counts only what is left in the buffer, not what remains in the file, so 0 does not mean
        // the end.
        return count - pos;
    }

    int readInt() throws IOException {
        int b1 = read(), b2 = read(), b3 = read(), b4 = read();
        // If any byte is -1 the OR is negative, so a file that ends inside the int throws
        // EOFException instead of giving a wrong value.
        if ((b1 | b2 | b3 | b4) < 0)
            throw new EOFException();
        // Most significant byte first; for example, bytes 00 00 01 02 give 258.
        return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
    }
}

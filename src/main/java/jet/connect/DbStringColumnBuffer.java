/*
 * Holds one string column's values for a block of rows. Each value is copied in from a DbChar cell
 * and cut to the column precision. The column is written to a file and read back as fixed-width
 * records: an int byte count, then exactly precision bytes padded with zeros. Values are encoded
 * as UTF8 when the column's encoding name is "UTF8", and with the platform default otherwise.
 * Writing and reading must see the same precision and null flags, or the records fall out of step.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * DbStringColumnBuffer.java
 *
 */
public class DbStringColumnBuffer extends DbColumnBuffer {
    String[] buffer;
    private final int maxLength;
    /**
     * Set only when the encoding name equals "UTF8" exactly; the match is case-sensitive.
     */
    boolean isutf8 = false;

    /**
     * @return String[]
     */
    public String[] getBuffer() {
        return buffer;
    }

    public DbStringColumnBuffer(DbColDesc coldesc, int colrowcount) {
        super(coldesc, colrowcount);
        buffer = new String[colrowcount];
        if (coldesc.getEncodingName().equals("UTF8")) {
            isutf8 = true;
        }
        maxLength = coldesc.getPrecision();
    }

    public void updateCell(int row, DbValue dbvalue) {
        buffer[row] = ((DbChar)dbvalue).get();
        // Truncation counts characters, not bytes. For example, with precision 5, "abcdefg" is
        // stored as "abcde".
        if (buffer[row] != null && buffer[row].length() > maxLength) buffer[row] = buffer[row].substring(0, maxLength);
    }

    public void refreshFromCell(int row, DbValue dbvalue) {
        ((DbChar)dbvalue).set(buffer[row]);
    }

    protected void writeValueToFile(DataOutput objOutput) throws IOException {
        // Record width in bytes for every row, null or not.
        int len = coldesc.getPrecision();
        for (int i = 0; i < buffer.length; ++i) {
            if (isNull(i)) {
                objOutput.writeInt(0);
                // Null rows still take 4 + precision bytes, so the reader stays aligned with the
                // following rows.
                for (int j = 0; j < maxLength; ++j)
                    objOutput.write((byte)0);
            } else {
                // A row not flagged null but holding null is written as an empty string, and the
                // buffer itself is changed to "".
                if (buffer[i] == null) buffer[i] = "";
                byte[] buf;
                try {
                    if (isutf8) {
                        buf = buffer[i].getBytes("UTF8");
                    } else {
                        buf = buffer[i].getBytes();
                    }
                } catch (Exception ex) {
                    // If encoding fails, the row is written as a zero-length value.
                    buf = new byte[0];
                }
                // For example, with len 10 and 3 encoded bytes, this writes int 3, the 3 bytes,
                // then 7 zeros. Values of len bytes or more write len and only the first len
                // bytes.
                if (buf.length < len) {
                    objOutput.writeInt(buf.length);
                    objOutput.write(buf);
                    int l = len - buf.length;
                    for (int j = 0; j < l; ++j) {
                        objOutput.write((byte)0);
                    }
                } else {
                    objOutput.writeInt(len);
                    objOutput.write(buf, 0, len);
                }
            }
        }
    }

    protected void readValueFromFile(DataInput objInputer) throws IOException {
        int len = coldesc.getPrecision();
        int offset = 0;
        // One scratch array of record width is reused; readFully consumes a full record on every
        // row.
        byte buf[] = new byte[len];
        for (int i = 0; i < buffer.length; ++i) {
            int l = objInputer.readInt();
            objInputer.readFully(buf);
            // The null state comes from isNull, not from the file. Null rows and zero-length rows
            // both become "".
            if (isNull(i) || l == 0) {
                buffer[i] = "";
            } else {
                if (isutf8) {
                    buffer[i] = new String(buf, 0, l, "UTF8");
                } else {
                    buffer[i] = new String(buf, 0, l);
                }
            }
        }
    }

    public void clearMem() {
        super.clearMem();
        // After this the buffer array is gone, and the cell and file methods can no longer be
        // used.
        buffer = null;
    }


}

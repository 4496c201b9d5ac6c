/*
 * Stores decimal values as fixed-width, big-endian two's-complement integers scaled by the
 * column's scale, with one byte array per page slot. The whole page is written to or read from a
 * stream as one block of pageSize times width bytes.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

public class DbBigDecimalColumnBuffer extends DbColumnBuffer {

    byte[][] buffer;
    int length = 0;
    byte[] pos, nav, temp;
    public byte[][] getBuffer() {
        return buffer;
    }

    public DbBigDecimalColumnBuffer (DbColDesc coldesc, int pageSize) {
        super (coldesc, pageSize);
        // Slot width comes from the column description; pos and nav are fill patterns of this
        // width, made of zero bytes and 0xFF bytes.
        length = DbBuffer.decimalNeedBytes(coldesc);
        pos = new byte[length];
        nav = new byte[length];
        temp = new byte[length];
        for (int i = 0; i < length; i++) {
            pos[i] = (byte) 0x00;
            nav[i] = (byte) 0xFF;
        }
        buffer = new byte[pageSize][length];

    }

    public void updateCell (int i, DbValue v) {
        DbDecimal value = (DbDecimal) v;
        if (value.get() == null) {
            System.arraycopy(pos, 0, buffer[i], 0, length);
        } else {
            // Example with scale 2 and width 4: -1.5 becomes -150, whose minimal bytes FF 6A are
            // copied to the right end over a 0xFF fill, giving FF FF FF 6A. By contrast, 150 gives
            // 00 96 over zeros. toBigInteger drops digits beyond the scale, and arr must not be
            // wider than the slot or the copy offset goes negative.
            byte[] arr = value.get().movePointRight(coldesc.getScale()).toBigInteger().toByteArray();
            // sign-extend negative values with 0xFF bytes
            if ((arr[0] & 0x80) == 0x80) {
                System.arraycopy(nav, 0, buffer[i], 0, length);
            } else {
                System.arraycopy(pos, 0, buffer[i], 0, length);
            }
            System.arraycopy(arr, 0, buffer[i], length - arr.length, arr.length);
        }
    }

    public void refreshFromCell (int i, DbValue dbValue) {
        DbDecimal value = (DbDecimal) dbValue;
        // A slot written for a null value holds zeros and reads back as zero.
        value.set(new BigDecimal(new BigInteger(buffer[i]), coldesc.getScale()));
    }

    protected void writeValueToFile(DataOutput dos) throws IOException {
        for (int i = 0; i < buffer.length; i++) {
            dos.write(buffer[i]);
        }
    }

    protected void readValueFromFile (DataInput dis) throws IOException {
        for (int i = 0; i < buffer.length; i++) {
            dis.readFully(buffer[i]);
        }
    }

    public void clearMem() {
        super.clearMem();
        buffer = null;
        pos = nav = temp = null;
    }
}

/*
 * Keeps one boolean per page slot for a bit column and writes or reads the whole page as one byte
 * per slot, in slot order.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column buffer for boolean values.
 */
public class DbBooleanColumnBuffer extends DbColumnBuffer {

    boolean[] buffer;

    public boolean[] getBuffer() {
        return buffer;
    }

    public DbBooleanColumnBuffer (DbColDesc coldesc, int pageSize) {
        super (coldesc, pageSize);
        buffer = new boolean[pageSize];
    }

    public void updateCell (int i, DbValue v) {
        DbBit value = (DbBit) v;
        buffer[i] = value.get();
    }

    /**
     * set(boolean) clears the null flag, so a slot filled from a null DbBit reads back as a
     * non-null value.
     */
    public void refreshFromCell (int i, DbValue v) {
        DbBit value = (DbBit) v;
        value.set(buffer[i]);
    }

    protected void writeValueToFile(DataOutput dos) throws IOException {
        for (int i = 0; i < buffer.length; i++) {
            dos.writeBoolean(buffer[i]);
        }
    }

    protected void readValueFromFile (DataInput dis) throws IOException {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = dis.readBoolean();
        }
    }

    public void clearMem() {
        super.clearMem();
        buffer = null;
    }
}

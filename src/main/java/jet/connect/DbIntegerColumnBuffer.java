/*
 * Keeps one int per row for a column block and exchanges the values with DbInteger cells. It
 * writes the whole array to a data stream, or reads it back, in slot order.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column with buffers
 */
public class DbIntegerColumnBuffer extends DbColumnBuffer {
    int[] buffer;

    public int[] getBuffer() {
        return buffer;
    }

    public DbIntegerColumnBuffer(DbColDesc desc, int size) {
        super(desc, size);
        buffer = new int[size];
    }

    public void updateCell(int rowNum, DbValue val) {
        buffer[rowNum] = ((DbInteger) val).get();
    }

    public void refreshFromCell(int rowNum, DbValue val) {
        ((DbInteger) val).set(buffer[rowNum]);
    }

    @Override
    protected void writeValueToFile(DataOutput output) throws IOException {
	for (int i = 0; i < buffer.length; i++) {
	    // Each slot takes four bytes, so a 100-row buffer writes 400 bytes, and reading back needs
	    // a buffer of the same size.
	    output.writeInt(buffer[i]);
	}
    }

    @Override
    protected void readValueFromFile(DataInput input) throws IOException {
	for (int i = 0; i < buffer.length; i++) {
	    buffer[i] = input.readInt();
	}
    }

    public void clearMem() {
	super.clearMem();
	buffer = null;
    }
}

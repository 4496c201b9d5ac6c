/*
 * Keeps one long per row for a column block, taken from and returned to DbBigInt cells and
 * streamed to or from a data stream in slot order. DbLongVarBinaryColumnBuffer and
 * DbLongVarCharColumnBuffer reuse this array to hold file offsets instead of values.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Long column with buffers
 */
public class DbLongColumnBuffer extends DbColumnBuffer {
    long[] buffer;

    public long[] getBuffer() {
        return buffer;
    }

    public DbLongColumnBuffer(DbColDesc desc, int size) {
        super(desc, size);
        buffer = new long[size];
    }

    public void updateCell(int rowNum, DbValue val) {
        // The cell must be a DbBigInt, or a ClassCastException is thrown.
        buffer[rowNum] = ((DbBigInt) val).get();
    }

    public void refreshFromCell(int rowNum, DbValue val) {
        ((DbBigInt) val).set(buffer[rowNum]);
    }

    @Override
    protected void writeValueToFile(DataOutput output) throws IOException {
	for (int i = 0; i < buffer.length; i++) {
	    output.writeLong(buffer[i]);
	}
    }

    @Override
    protected void readValueFromFile(DataInput input) throws IOException {
	for (int i = 0; i < buffer.length; i++) {
	    buffer[i] = input.readLong();
	}
    }

    public void clearMem() {
	super.clearMem();
	buffer = null;
    }
}

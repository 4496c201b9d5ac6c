/*
 * Keeps one float per row for a column block. The array is filled from DbReal cells and copied
 * back into DbReal or DbDouble cells, and the whole array can be written to and read from a data
 * stream.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column with buffers
 */
public class DbFloatColumnBuffer extends DbColumnBuffer {
    float[] buffer;

    public float[] getBuffer() {
        return buffer;
    }

    public DbFloatColumnBuffer(DbColDesc desc, int size) {
        super(desc, size);
        buffer = new float[size];
    }

    public void updateCell(int rowNum, DbValue val) {
        buffer[rowNum] = ((DbReal) val).get();
    }

    public void refreshFromCell(int rowNum, DbValue val) {
	// Any cell that is not a DbReal is cast to DbDouble and receives the widened float, so 0.1f
	// arrives as 0.10000000149011612.
	if (val instanceof DbReal) ((DbReal) val).set(buffer[rowNum]);
	else ((DbDouble) val).set(buffer[rowNum]);
    }

    @Override
    protected void writeValueToFile(DataOutput output) throws IOException {
	for (int i = 0; i < buffer.length; i++) {
	    output.writeFloat(buffer[i]);
	}
    }

    @Override
    protected void readValueFromFile(DataInput input) throws IOException {
	for (int i = 0; i < buffer.length; i++) {
	    buffer[i] = input.readFloat();
	}
    }

    public void clearMem() {
	super.clearMem();
	buffer = null;
    }
}

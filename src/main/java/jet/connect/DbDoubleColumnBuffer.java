/*
 * Stores one double per row of a fixed-size column block and moves values between DbDouble cells
 * and that array. It can also write the whole array to a data stream and read it back.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column with buffers
 */
public class DbDoubleColumnBuffer extends DbColumnBuffer {
    double[] buffer;

    public double[] getBuffer() {
        return buffer;
    }

    public DbDoubleColumnBuffer(DbColDesc desc, int size) {
        super(desc, size);
        buffer = new double[size];
    }

    public void updateCell(int rowNum, DbValue val) {
        // Throws ClassCastException unless the cell is a DbDouble; rowNum must lie within the size
        // given to the constructor.
        buffer[rowNum] = ((DbDouble) val).get();
    }

    public void refreshFromCell(int rowNum, DbValue val) {
        ((DbDouble) val).set(buffer[rowNum]);
    }

    boolean DOUBLE = false;
    @Override
    protected void writeValueToFile(DataOutput output) throws IOException {
	for (int i = 0; i < buffer.length; i++) {
	    // Writes every slot at eight bytes each, so readValueFromFile must run on a buffer of the
	    // same size.
	    output.writeDouble(buffer[i]);
	}
    }

    @Override
    protected void readValueFromFile(DataInput input) throws IOException {
	for (int i = 0; i < buffer.length; i++) {
	    buffer[i] = input.readDouble();
	}
    }

    public void clearMem() {
	super.clearMem();
	buffer = null;
    }
}

package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column buffer for binary values.
 */
public class DbBinaryColumnBuffer extends DbColumnBuffer {

	byte[][] buffer;

	public byte[][] getBuffer() {
		return buffer;
	}

	public DbBinaryColumnBuffer(DbColDesc coldesc, int pageSize) {
		super(coldesc, pageSize);
		buffer = new byte[pageSize][];
	}

	public void updateCell(int i, DbValue v) {
		DbBinary value = (DbBinary) v;
		// Stores the reference without copying, so later changes to the array show in the buffer.
		buffer[i] = value.get();
	}

	public void refreshFromCell(int i, DbValue dbValue) {
		DbBinary value = (DbBinary) dbValue;
		value.set(buffer[i]);
	}

	protected void writeValueToFile(DataOutput dos) throws IOException {
		for (int i = 0; i < buffer.length; i++) {
			// No length prefix is written. Reading depends on each slot already having the right
			// size.
			dos.write(buffer[i]);
		}
	}

	protected void readValueFromFile(DataInput dis) throws IOException {
		for (int i = 0; i < buffer.length; i++) {
			// Empty slots are sized to coldesc.precision before reading.
			if (buffer[i].length == 0) {
				buffer[i] = new byte[coldesc.precision];
			}
			dis.readFully(buffer[i]);
		}
	}

	public void clearMem() {
		super.clearMem();
		buffer = null;
	}
}

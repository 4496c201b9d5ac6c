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
			// Each slot is written with a length prefix; -1 marks a null slot.
			if (buffer[i] == null) {
				dos.writeInt(-1);
			} else {
				dos.writeInt(buffer[i].length);
				dos.write(buffer[i]);
			}
		}
	}

	protected void readValueFromFile(DataInput dis) throws IOException {
		for (int i = 0; i < buffer.length; i++) {
			// Each slot is sized from its stored length prefix before reading.
			int len = dis.readInt();
			if (len < 0) {
				buffer[i] = null;
				continue;
			}
			buffer[i] = new byte[len];
			dis.readFully(buffer[i]);
		}
	}

	public void clearMem() {
		super.clearMem();
		buffer = null;
	}
}

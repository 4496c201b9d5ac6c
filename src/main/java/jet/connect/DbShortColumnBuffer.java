/*
 * Stores one column of short values for bufferSize rows, moving them between DbSmallInt cells and
 * the array by row index, and writing or reading the whole array to a data stream.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbShortColumnBuffer extends DbColumnBuffer {
	short[] buffer;

    public short[] getBuffer(){
        return this.buffer;
    }

	public DbShortColumnBuffer(DbColDesc dbColDesc, int bufferSize) {
		super(dbColDesc, bufferSize);
		buffer = new short[bufferSize];
	}
	public void updateCell(int row, DbValue dbValue) {
		buffer[row] = ((DbSmallInt)dbValue).get();
	}
	public void refreshFromCell(int row, DbValue dbValue) {
		((DbSmallInt)dbValue).set(buffer[row]);
	}
	/**
	 * 将缓冲区中的内容写入文件
	 * @param os
	 * @throws IOException
	 */
	protected void writeValueToFile(DataOutput os) throws IOException {
		// Every slot is written, two bytes each, so reading back needs a buffer of the same size.
		for (int i = 0; i < buffer.length; i++)
			os.writeShort(buffer[i]);
	}
	protected void readValueFromFile(DataInput is) throws IOException {
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = is.readShort();
	}
	public void clearMem() {
		super.clearMem();
		buffer = null;
	}
}

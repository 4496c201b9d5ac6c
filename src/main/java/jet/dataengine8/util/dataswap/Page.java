/*
 * A fixed-size byte buffer with an append position, an id and a dirty flag. write appends without
 * marking the page dirty, while update overwrites at a given offset and marks it dirty.
 * MemoryCache reassigns id when it reuses the buffer.
 */
package jet.dataengine8.util.dataswap;

class Page {
	private boolean dirty = false;

	private byte[] data = null;
	private int writePosition = 0;
	int id;

	Page(int id, int length) {
		this.id = id;
		data = new byte[length];
	}

	void write(byte[] buffer, int offset, int length) {
		System.arraycopy(buffer, offset, data, writePosition, length);
		writePosition += length;
	}

	void read(int offset, byte[] buffer, int readOffset, int readLength) {
		System.arraycopy(data, offset, buffer, readOffset, readLength);
	}

	void update(int offset, byte[] buffer, int bufferOffset, int length) {
		System.arraycopy(buffer, bufferOffset, data, offset, length);
		setDirty(true);
	}

	void resetWritingPosition() {
		writePosition = 0;
	}

	void setBytes(byte[] data) {
		this.data = data;
	}

	int getFreeLength() {
		return data.length - writePosition;
	}

	byte[] getBytes() {
		return data;
	}

	void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	boolean isDirty() {
		return dirty;
	}

	public int getWritePosition() {
		return writePosition;
	}
}

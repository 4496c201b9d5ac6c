/*
 * Looks up and walks a sorted index stored as records in a VariableLengthDC, turning each record
 * back into its row-reference ints. getRefSet(Object) binary-searches records 1..size, decoding
 * each key through the IIndexKeyMaker and comparing it with the Comparator. hasNext and next step
 * through the records in ascending or reversed order. Both paths share the position field and the
 * scratch buffer, so a key lookup during iteration moves the iteration cursor.
 */
package jet.dataengine8.util.dataswap;

import java.util.Comparator;

public class DataCacheIndex implements IDataCacheIndex {
	private boolean ascending = true;
	private byte[] buffer = new byte[100];
	private int position = 1;
	/**
	 * Snapshot of the record count at construction; records added later are neither searched nor
	 * iterated.
	 */
	private int size;
	private String name = null;
	private VariableLengthDC vldc = null;
	private Comparator comparator = null;
	private IIndexKeyMaker keyMaker = null;
	private int high;
	
	DataCacheIndex(DataCacheIndexData data) {
		name = data.getName();
		vldc = data.getVldc();
		size = vldc.size();
		comparator = data.getComparator();
		keyMaker = data.getIndexKeyMaker();
	}
	public String getName() {
		return name;
	}
	/**
	 * 根据给定的key得到其所对应的引用。即原记录的所对应的行号。
	 */
	public int[] getRefSet(Object key) {
		//每条记录: int个数, 一连串的int值, 然后是key的字节
		position = 1;
		high = size;
		if (high < 1)
			return null;
		int bytes = 0;
		while (position <= high) {
			// Midpoint of the range; for example, position 1 and high 6 give record 3.
			int curPos = (position + high) >> 1;		
			curPos = (curPos == 0) ? 1 : curPos;
			bytes =  vldc.getBytes(curPos, 0, this.buffer);
			// A read that fills the buffer may be cut short. The buffer grows, reading resumes at
			// byte bytes, and this repeats until a read leaves room; the larger buffer is kept for
			// later calls.
			while(bytes == this.buffer.length)	{
                byte[] newBuffer = new byte[DataCacheIndexData.getNewByteArrayLength(buffer.length)];
                for (int i = 0; i < bytes; i++) {
                    newBuffer[i] = buffer[i];
                }
                bytes += vldc.getBytes(curPos, bytes, newBuffer, bytes, newBuffer.length - bytes);
                this.buffer = newBuffer;
            }
			int offset = PoolTools.parseBytesToInt(buffer, 0);
			// Key bytes start after the count and its ints, so a count of 3 puts the key at byte
			// 16.
			offset = offset * 4 + 4;
			Object readKey = keyMaker.convertByteArrayToIndexKey(buffer, offset, bytes - offset);
			int comp = comparator.compare(readKey, key);
			// A stored key below the target means the match, if any, lies in higher records.
			if (comp < 0) {
				position = curPos + 1;
			} else if (comp > 0) {
				high = curPos - 1;
			} else {
				return PoolTools.parseByteArrayToIntArray(buffer, 4, offset - 4);
			}
		}
		return null;
	}
	int[] getRefSet(int position) {
		int bytes =  vldc.getBytes(position, 0, buffer);
		while(bytes == buffer.length)	{
            byte[] newBuffer = new byte[DataCacheIndexData.getNewByteArrayLength(buffer.length)];
            for (int i = 0; i < bytes; i++) {
                newBuffer[i] = buffer[i];
            }
            bytes += vldc.getBytes(position, bytes, newBuffer, bytes, newBuffer.length - bytes);
            buffer = newBuffer;
        }
		int offset = PoolTools.parseBytesToInt(buffer, 0);
		offset = offset * 4;
		return PoolTools.parseByteArrayToIntArray(buffer, 4, offset);
	}
	
	public boolean hasNext() {
		if (size < 1)
			return false;
		return (position <= size) ? true : false;
	}
	public Object next() {
		if (ascending) {
			return getRefSet(position++);
		}
		// Descending order maps cursor 1 to record size, cursor 2 to size - 1, and so on.
		return getRefSet((size - (position++ - 1)));
	}
	public void setAscending(boolean value) {
		ascending = value;
	}
	public void remove() {
		throw new UnsupportedOperationException();
	}
}

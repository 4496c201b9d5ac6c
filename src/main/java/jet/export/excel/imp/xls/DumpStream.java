/*
 * Byte buffer that stores booleans, length-prefixed strings and lists of 16-bit pairs, all
 * big-endian. It is used either for writing, where the array grows and dumpTo flushes the written
 * prefix, or for reading, where it starts from a file prefix and refills from the file when a read
 * runs past the loaded bytes. position is the cursor for both modes, and count marks how many
 * loaded bytes are valid.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

class DumpStream
{
	private byte[] buffer;
	private int position = 0;
	private RandomAccessFile source;
	private int count;

	/**
	 * Write mode has no source file, so the read methods cannot refill beyond this buffer.
	 */
	DumpStream(int size)
	{
		buffer = new byte[size];
	}

	DumpStream(RandomAccessFile source) throws IOException
	{
		this.source = source;

		long length = source.length();
		// At most 512000 bytes are loaded now; count keeps what read returned, and later reads
		// pull in the rest.
		if (length > 512000L) length = 512000L;
		buffer = new byte[(int) length];
		this.count = source.read(buffer);
	}

	void dumpTo(RandomAccessFile sink) throws IOException
	{
		// Only bytes before position are written, so call reset between dumps to start a new
		// batch.
		sink.write(buffer, 0, position);
	}

	public boolean readBoolean() throws IOException
	{
		if (position >= count)
			ensureAvailable(1);

		return (buffer[position++] & 0xff) != 0;
	}

	void writeBoolean(boolean boole)
	{
		ensureCapacity(1);
		if (boole) buffer[position++] = (byte) 1;
		else
			buffer[position++] = (byte) 0;
	}

	public void reset()
	{
		position = 0;
	}

	////////////////////////////////////////////////////////////

	private void ensureCapacity(int size)
	{
		// Grows to exactly the needed size and copies only the written prefix, so each append that
		// overflows reallocates.
		int newsize = position + size;
		if (buffer.length < newsize)
		{
			byte[] array = new byte[newsize];
			if (position != 0)
				System.arraycopy(buffer, 0, array, 0, position);

			buffer = array;
		}
	}

	//============================================================================
	/**
	 * Writes the specified string out to this data output stream.
	 * All characters are written in a unicode
	 * base format. first four bytes is a length for string
	 *
	 * @param s a string to be written.
	 */
	//============================================================================
	public void writeString(String s)
	{
		int len = s.length();

		// Four bytes of length plus two per char is (len + 2) * 2; for example "ab" takes 8 bytes.
		ensureCapacity((len + 2) * 2);
		buffer[position++] = (byte) ((len >>> 24) & 0xFF);
		buffer[position++] = (byte) ((len >>> 16) & 0xFF);
		buffer[position++] = (byte) ((len >>> 8) & 0xFF);
		buffer[position++] = (byte) ((len >>> 0) & 0xFF);

		for (int i = 0; i < len; i++)
		{
			int v = s.charAt(i);
			buffer[position++] = (byte) ((v >>> 8) & 0xFF);
			buffer[position++] = (byte) ((v >>> 0) & 0xFF);
		}
	}

	public String readString() throws IOException
	{
		ensureAvailable(4);

		int len = ((buffer[position++] & 0xFF) << 24) +
			((buffer[position++] & 0xFF) << 16) +
			((buffer[position++] & 0xFF) << 8) +
			((buffer[position++] & 0xFF) << 0);

		ensureAvailable(2 * len);
		char[] chars = new char[len];
		for(int i = 0; i < len; i++)
			chars[i] = (char) ((((short) buffer[position++] & 0xFF) << 8) 
			+ (((short) buffer[position++] & 0xFF) << 0));

		return new String(chars);
	}

	//============================================================================
	/**
	 * Check to see if buffer has enough data available
	 * for satisfying the next read/skip request. If not
	 * read it from underlying input stream.
	 */
	//============================================================================
	private void ensureAvailable(int len) throws IOException
	{
		// Unread bytes are moved to the front and the file fills the space after them, then
		// position returns to 0. Example: count 10, position 8, len 4 saves two bytes, reads into
		// the buffer from index 2, and count becomes the read count plus 2.
		if (position + len > count)
		{
			int remaining = count - position;
			byte remainarray[] = null;
			if (remaining > 0)
			{
				remainarray = new byte[remaining];
				System.arraycopy(buffer, position, remainarray, 0, remaining);
			}
			
			if(buffer.length < len)
			{
				buffer = new byte[len];
			}
			int toread = buffer.length - remaining;
			count = source.read(buffer, remaining, toread);
			if (remaining != 0)
			{
				System.arraycopy(remainarray, 0, buffer, 0, remaining);
				count += remaining;
			}

			position = 0;
		}
	}

	List readIntList() throws IOException
	{
		ensureAvailable(4);

		int len = ((buffer[position++] & 0xFF) << 24) +
			((buffer[position++] & 0xFF) << 16) +
			((buffer[position++] & 0xFF) << 8) +
			((buffer[position++] & 0xFF) << 0);

		ensureAvailable(4 * len);
		List rv = new ArrayList(len);
		// Each pair takes four bytes as two unsigned 16-bit values, so entries read back in
		// 0..65535.
		for(int i = 0; i < len; i++)
			rv.add(new int[]{((buffer[position++] & 0xFF) << 8) + (buffer[position++] & 0xFF),
							 ((buffer[position++] & 0xFF) << 8) + (buffer[position++] & 0xFF)});

		return rv;
	}

	public void writeIntList(List v)
	{
		int len = v.size();

		// Reserves the four-byte count plus four bytes per pair; only the low 16 bits of each int
		// are kept.
		ensureCapacity((len + 1) * 4);
		buffer[position++] = (byte) ((len >>> 24) & 0xFF);
		buffer[position++] = (byte) ((len >>> 16) & 0xFF);
		buffer[position++] = (byte) ((len >>> 8) & 0xFF);
		buffer[position++] = (byte) ((len >>> 0) & 0xFF);

		for (int i = 0; i < len; i++)
		{
			int v1 = ((int[]) v.get(i))[0];
			buffer[position++] = (byte) ((v1 >>> 8) & 0xFF);
			buffer[position++] = (byte) ((v1 >>> 0) & 0xFF);
			v1 = ((int[]) v.get(i))[1];
			buffer[position++] = (byte) ((v1 >>> 8) & 0xFF);
			buffer[position++] = (byte) ((v1 >>> 0) & 0xFF);
		}
	}
}

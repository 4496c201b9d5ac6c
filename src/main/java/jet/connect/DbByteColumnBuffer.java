/*
 * Keeps one TINYINT value per row in a byte array of the buffer length, next to the base class's
 * per-row flags. Values pass in and out through DbTinyInt, and the whole array is streamed one
 * byte per row.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * DbColumnBuffer for byte type column. 
 *
 */
public class DbByteColumnBuffer extends DbColumnBuffer
{
	/**
	 * data array
	 */
	byte[] buffer;

	public byte[] getBuffer() {
		return buffer;
	}
	
	public DbByteColumnBuffer(DbColDesc coldesc, int bufLen)
	{
		super(coldesc, bufLen);
		buffer = new byte[bufLen];
	}

	/**
	 * save a element
	 */
	public void updateCell(int row, DbValue value)
	{
		// The cast narrows the value to a byte, so out-of-range values wrap: 200 is stored as -56.
		buffer[row] = (byte) ((DbTinyInt)value).get();
	}

	/**
	 * retrieve a element
	 */
	public void refreshFromCell(int row, DbValue value)
	{
		((DbTinyInt)value).set(buffer[row]);
	}

	protected void writeValueToFile(DataOutput stream) throws IOException
	{
		for(int i = 0; i < buffer.length; i++)
		{
			stream.writeByte(buffer[i]);
		}
	}

	protected void readValueFromFile(DataInput stream) throws IOException
	{
		// Reads exactly as many bytes as there are rows, so the stream must come from a writer
		// with the same buffer length.
		for(int i = 0; i < buffer.length; i++)
		{
			buffer[i] = stream.readByte();
		}
	}

	public void clearMem()
	{
		super.clearMem();
		buffer = null;
	}
}

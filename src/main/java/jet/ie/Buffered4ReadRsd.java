/*
 * Reads big-endian ints and raw bytes from a DataInput that holds blocks, each an int length
 * followed by that many bytes, gzipped when compressed is set. The constructor loads the first
 * block, and readInt and stuffData load the next one whenever position reaches 4096, so each block
 * is consumed as 4096 unpacked bytes.
 */
package jet.ie;

import java.io.DataInput;
import java.io.IOException;

public class Buffered4ReadRsd 
{
	private static final int BYTE_MASK = 0xff;

	private static int BUFFER_SIZE = 4096;

	private int position = -1;

	private byte[] buffer = new byte[BUFFER_SIZE];

	private DataInput input;

	private boolean compressed = false;

	Buffered4ReadRsd(DataInput input, boolean compressed) throws IOException
	{
		this.input = input;
		this.compressed = compressed;
		loadBlock();
	}
	
	public byte[] stuffData(byte[] b, int count) throws IOException
	{
		for (int i = 0; i < count; i++) {
			ensureAvailable(position);
			b[i] = buffer[position++];
		}
		return b;
	}

	public final int readInt() throws IOException
	{
		ensureAvailable(position);
		byte byte_a = buffer[position++];
		ensureAvailable(position);
		byte byte_b = buffer[position++];
		ensureAvailable(position);
		byte byte_c = buffer[position++];
		ensureAvailable(position);
		byte byte_d = buffer[position++];
		// The first byte is not masked because it fills the top bits and carries the sign; e.g. ff
		// 00 00 01 gives -16777215.
		return ((byte_a) << 24) | ((byte_b & BYTE_MASK) << 16) | ((byte_c & BYTE_MASK) << 8) | (byte_d & BYTE_MASK);
	}

	private void ensureAvailable(int pos) throws IOException
	{
		if (pos == BUFFER_SIZE) {
			loadBlock();
		}

	}

	// Reads the next length-prefixed block into the buffer
	private void loadBlock()  throws IOException  
	{
		position = 0;
		int len = input.readInt();
		if (compressed) {
			byte[] cdata = new byte[len];
			input.readFully(cdata, 0, len);
			buffer = ZipToolkit.UnGZip(cdata);
		} else {
			input.readFully(buffer, 0, len);
		}
	}
}

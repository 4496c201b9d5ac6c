/*
 * Writes a record with opcode 0x12 whose 2-byte body is the fLock flag.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Protect extends Biff
{

	public final int opcode()
	{
		
		return 0x12;
	}

	public Protect()
	{
		// The body is just the fLock short.
		length = 2;
	}

	public int output(RandomAccessStream ras)
		throws IOException
	{
		super.output(ras);
		writeShort(ras, fLock);
		return length + 4;
	}

	short fLock;
}

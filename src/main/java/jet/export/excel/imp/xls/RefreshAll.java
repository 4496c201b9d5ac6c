/*
 * Writes a record with opcode 0x1b7 whose 2-byte body is the fRefreshAll flag.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class RefreshAll extends Biff
{

	public RefreshAll()
	{
		// The body is just the fRefreshAll short.
		length = 2;
	}

	
	public final int opcode()
	{
		return 0x1b7;
	}

	
	public int output(RandomAccessStream ras)
		throws IOException
	{
		super.output(ras);
		writeShort(ras, fRefreshAll);
		return length + 4;
	}

	
	short fRefreshAll;
}

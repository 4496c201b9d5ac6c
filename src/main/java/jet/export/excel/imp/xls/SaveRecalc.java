/*
 * Reads and writes the record with opcode 0x5f, whose 2-byte body is the fSaveRecalc flag.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class SaveRecalc extends Biff
{

	public final int opcode()
	{
		
		return 0x5f;
	}

	public SaveRecalc()
	{
		// The body is just the fSaveRecalc short.
		length = 2;
	}

	public int output(RandomAccessStream ras)
		throws IOException
	{
		super.output(ras);
		writeShort(ras, fSaveRecalc);
		return length + 4;
	}

	public void input(RandomAccessStream ras)
		throws IOException
	{
		fSaveRecalc = readShort(ras);
	}

	short fSaveRecalc;
}

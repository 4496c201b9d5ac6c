/*
 * Writes a cell record with opcode 0xfd that carries a string-table index after the fields Blank
 * handles.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public  class LabelSST extends Blank
{

	public final int opcode()
	{
		
		return 0xfd;
	}

	public LabelSST(int row, int col, short ixfe, int isst)
	{
		super(row, col, ixfe);
		index = isst;
		// Ten body bytes: those written by Blank followed by the 4-byte index.
		length = 10;
	}

	LabelSST()
	{
		length = 10;
	}

	public int output(RandomAccessStream ras)
		throws IOException
	{
		super.output(ras);
		writeInt(ras, index);
		return length + 4;
	}

	public void input(RandomAccessStream ras)
		throws IOException
	{
		// Reads Blank's fields first so the stream is positioned at the index.
		super.input(ras);
		index = readInt(ras);
	}

	int index;
}

/*
 * Builds and reads the index record with opcode 0x20b. The record holds four integers followed by
 * a variable-length list of integer offsets kept in a Vector. Callers append offsets with
 * addDBCell, or replace one by position with setDBCell, and set the row range. They then call
 * output, which recomputes the length before anything is written.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

class Index extends Biff
{

	public final int opcode()
	{
		return 0x20b;
	}

	public Index()
	{
		reserved = 0;
		ibXf = 0;
		dbCellOffsets = new Vector();
	}

	public void addDBCell(int dbCellOffset)
	{
		// Offsets keep insertion order, and output writes them in that order.
		dbCellOffsets.addElement((Integer)dbCellOffset);
	}

	
	public void setDBCell(int row, int dbCellOffset)
	{
		// Replaces the element at list position row, so at least row + 1 offsets must already have
		// been added.
		dbCellOffsets.set((Integer)row, (Integer)dbCellOffset);
	}

	public void setFirstRow(int firstRow)
	{
		this.firstRow = firstRow;
	}

	
	public int getFirstRow()
	{
		return firstRow;
	}


	public void setLastRowAdd1(int lastRowAdd1)
	{
		this.lastRowAdd1 = lastRowAdd1;
	}

	
	public int getLastRowAdd1()
	{
		return lastRowAdd1;
	}
	
	public int output(RandomAccessStream ras)
		throws IOException
	{
		// Recomputes length from the current offset count, so that super.output and the returned
		// size both see the up-to-date value.
		getLength();
		super.output(ras);
		writeInt(ras, reserved);
		writeInt(ras, firstRow);
		writeInt(ras, lastRowAdd1);
		writeInt(ras, ibXf);
		if(dbCellOffsets != null)
		{
			for(int i = 0; i < dbCellOffsets.size(); i++)
				writeInt(ras, ((Integer)dbCellOffsets.elementAt(i)).intValue());

		}
		return length + 4;
	}

	
	public void input(RandomAccessStream ras)
		throws IOException
	{
		reserved = readInt(ras);
		firstRow = readInt(ras);
		lastRowAdd1 = readInt(ras);
		ibXf = readInt(ras);
		// Treats length as the body size already known: every four bytes past the 16 fixed ones
		// yield one offset, so a length of 28 reads three.
		for(int idx = 0; idx < length - 16; idx += 4)
			dbCellOffsets.add(readInt(ras));

	}
	
	public int getLength()
	{
		// Sixteen bytes for the four integers plus four per offset, so three offsets give length
		// 28 and a return value of 32.
		length = 16 + 4 * (dbCellOffsets == null ? 0 : dbCellOffsets.size());
		return length + 4;
	}

	private int reserved;    /** Integer, 1 */
    private int firstRow;           /** Integer, 2 */
    private int lastRowAdd1;        /** Integer, 3 */
    private int ibXf;               /** Integer, 4 */
    private Vector dbCellOffsets;   /** All the DBCell offsets, variable number */
}

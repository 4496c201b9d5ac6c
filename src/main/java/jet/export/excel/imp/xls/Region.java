/*
 * Holds an inclusive rectangle of rows and columns, tests cell membership and area, and reads or
 * writes the rectangle as four shorts through a Biff's helpers.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Region
{

	public Region()
	{
	}

	public Region(int rowFrom, short colFrom, int rowTo, short colTo)
	{
		this.rowFrom = rowFrom;
		this.rowTo = rowTo;
		this.colFrom = colFrom;
		this.colTo = colTo;
	}


	public boolean contains(int row, short col)
	{
		// Both ends are inclusive, so a region of rows 2 to 4 contains rows 2, 3 and 4.
		return rowFrom <= row && rowTo >= row && colFrom <= col && colTo >= col;
	}


	public int getArea()
	{
		// Inclusive bounds add one on each axis, so rows 2 to 4 and columns 1 to 1 give 3 * 1 = 3.
		return (1 + rowTo - rowFrom) * (1 + colTo - colFrom);
	}

	protected int getLength()
	{
		return 8;
	}

	void output(RandomAccessStream ras, Biff biff)
		throws IOException
	{
		// The write order is rowFrom, rowTo, colFrom, colTo, which differs from the constructor's
		// argument order.
		biff.writeShort(ras, rowFrom);
		biff.writeShort(ras, rowTo);
		biff.writeShort(ras, colFrom);
		biff.writeShort(ras, colTo);
	}

	Region input(RandomAccessStream ras, Biff biff)
		throws IOException
	{
		// Fills this object and also returns a new copy built from the same values.
		rowFrom = biff.readIntWithShortFormat(ras);
		rowTo = biff.readIntWithShortFormat(ras);
		colFrom = biff.readShort(ras);
		colTo = biff.readShort(ras);
		return new Region(rowFrom, colFrom, rowTo, colTo);
	}

	private int rowFrom;											
	private int rowTo;												
	short colFrom;												
	short colTo;												
}

/*
 * Reads and writes the record with opcode 0xa0, which holds a ratio as a short numerator and a
 * short denominator, so 3 and 4 give 0.75.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Scl extends Biff
{

	public final int opcode()
	{
		return 0xa0;
	}

	/**
	 * Leaves length at its inherited value. Only the two-argument constructor sets length to 4,
	 * which matches the two shorts written.
	 */
	public Scl()
	{
	}

	public Scl(short numerator, short denominator)
	{
		length = 4;
		this.numerator = numerator;
		this.denominator = denominator;
	}

	public int output(RandomAccessStream ras)
		throws IOException
	{
		super.output(ras);
		writeShort(ras, numerator);
		writeShort(ras, denominator);
		return length + 4;
	}

	public void input(RandomAccessStream ras)
		throws IOException
	{
		numerator = readShort(ras);
		denominator = readShort(ras);
	}

	short numerator;
	short denominator;
}

/*
 * Writes a record with opcode 0xe1 whose 2-byte body is the cv value; input reads nothing.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class InterfaceHDR extends Biff
{

	public final int opcode()
	{
		
		return 0xe1;
	}

	public InterfaceHDR(short cv)
	{
		// The body is just the single short cv.
		length = 2;
		this.cv = cv;
	}

	public int output(RandomAccessStream ras)
	throws IOException
	{
		super.output(ras);
		writeShort(ras, cv);
		return length + 4;
	}

	public void input(RandomAccessStream ras)
	throws IOException
	{
	}

	short cv;
}

/*
 * Writes a record with opcode 66 whose 2-byte body is cv. input reads the value back without
 * calling super.input.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class CodePage extends Biff
{
	short cv;

	public CodePage(short cv)
	{
		length=2;
		this.cv=cv;
	}
//  ---------------------------------------------------------------------
	public final int opcode()
	{
		return  66;
	}
//  ---------------------------------------------------------------------
	public int output(RandomAccessStream out) throws java.io.IOException
	{
		super.output(out);
		writeShort(out,cv);
		return length+4;
	}
//  ---------------------------------------------------------------------
		public void input(RandomAccessStream in) throws IOException
		{
			cv=readShort(in);
		}
}

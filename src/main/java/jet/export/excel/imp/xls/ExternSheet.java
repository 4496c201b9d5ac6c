/*
 * Record with opcode 23 that writes the short xtiNum and then each Xti entry; its length counts
 * two bytes plus six per entry, and output returns that plus four.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class ExternSheet extends Biff
{
	short xtiNum;
	Xti[] xtis;
	
	public ExternSheet(short xtiNum, Xti[] xtis)
	{
		this.xtiNum = xtiNum;
		this.xtis = xtis;
		length = 2 + xtis.length * 6;
	}
	
	public final int opcode()
	{
		return 23;
	}
	
	public int output(RandomAccessStream os) throws IOException
	{
		super.output(os);
		writeShort(os, xtiNum);
		for (int i = 0; i < xtis.length; i++)
		{
			xtis[i].output(os, this);
		}
		return length + 4;
	}
	
	public void input(RandomAccessStream is) throws IOException
	{
	}
}

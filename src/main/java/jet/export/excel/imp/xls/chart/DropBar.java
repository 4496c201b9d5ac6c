/*
 * Holds one gap short that defaults to 150 and is written or read as the record's 2-byte body.
 * getGap and setGap expose it without range checks.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class DropBar extends Biff
{
	short gap = 150;

	public DropBar()
	{
		length = 2;
	}

	public final int opcode()
	{
		return 0x103D;
	}

	public int output(RandomAccessStream o) throws IOException
	{
		super.output(o);
		writeShort(o, gap);
		return length + 4;
	}

	public void input(RandomAccessStream o) throws IOException
	{
		gap = readShort(o);
	}

	public short getGap()
	{
		return gap;
	}

	public void setGap(short gap)
	{
		this.gap = gap;
	}

}

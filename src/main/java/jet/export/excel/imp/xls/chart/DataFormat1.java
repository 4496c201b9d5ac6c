/*
 * Carries four shorts (point number, series index, series number and flags), written and read in
 * that order. isAutoFormat reads bit 0 of the flags.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class DataFormat1 extends Biff
{

	/**
	 * ENTIRESERIES is the plain value -1, not a flag bit, while AUTOFORMAT equals the flag bit 1
	 * that isAutoFormat tests.
	 */
	public static final short ENTIRESERIES = -1;
	public static final short AUTOFORMAT = 1;

	short pointNum;
	short seriesInd;
	short seriesNum;
	short flags;

	public DataFormat1()
	{
	}

	public DataFormat1(short pointNum, short seriesInd, short seriesNum, short flags)
	{
		this.pointNum = pointNum;
		this.seriesInd = seriesInd;
		this.seriesNum = seriesNum;
		this.flags = flags;
		// Four shorts make 8 bytes.
		length = 8;
	}

	public final int opcode()
	{
		return 0x1006;
	}

	public int output(RandomAccessStream o) throws IOException
	{
		super.output(o);
		writeShort(o, pointNum);
		writeShort(o, seriesInd);
		writeShort(o, seriesNum);
		writeShort(o, flags);
		return length + 4;
	}

	public void input(RandomAccessStream o) throws IOException
	{
		pointNum = readShort(o);
		seriesInd = readShort(o);
		seriesNum = readShort(o);
		flags = readShort(o);
	}

	public boolean isAutoFormat()
	{
		return (flags & (short) 1) == (short) 1;
	}
}

/*
 * Holds two shorts, frt and a flag word, written and read in that order. isAutoSize and
 * isAutoPosition each test one bit of the flag word.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Frame extends Biff
{
	public static final short REGULARBORDER=0;
	public static final short SHADOWBORDER=4;
	/**
	 * AUTOSIZE (bit 0) and AUTOPOSITION (bit 1) are the grbit bits that the two is-methods test.
	 */
	public static final short AUTOSIZE = 1;
	public static final short AUTOPOSITION = 2;
	
	short frt;
	short grbit;

	public Frame()
	{
	}

	public Frame(short frt,short grbit)
	{
		this.frt=frt;
		this.grbit=grbit;
		length=4;
	}

	public final int opcode()
	{
		return 0x1032;
	}

	public int output(RandomAccessStream o) throws IOException
	{
		super.output(o);
		writeShort (o,frt);
		writeShort (o,grbit);
		return length+4;
	}

	public void input(RandomAccessStream o) throws IOException
	{
		frt=readShort(o);
		grbit=readShort(o);
	}
	
	public boolean isAutoSize()
	{
		return (grbit&AUTOSIZE)==AUTOSIZE;
	}
	
	public boolean isAutoPosition()
	{
		return (grbit&AUTOPOSITION)==AUTOPOSITION;
	}
}

/*
 * Holds five shorts (xBasis, yBasis, heightBasis, scale and ifnt), written after the superclass
 * output and read back in the same order.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Fbi extends Biff
{
	short xBasis;
	short yBasis;
	short heightBasis;
	short scale;
	short ifnt;

	public Fbi()
	{
	}

	public Fbi(short xBasis,short yBasis,short heightBasis,short scale,short ifnt)
	{
		this.xBasis=xBasis;
		this.yBasis=yBasis;
		this.heightBasis=heightBasis;
		this.scale=scale;
		this.ifnt=ifnt;
		// Five 2-byte shorts give the 10-byte length.
		length=10;
	}

	public final int opcode()
	{
		return 0x1060;
	}

	public int output(RandomAccessStream o) throws IOException
	{
		super.output(o);
		// This order must match input exactly, since neither side stores tags or sizes per field.
		writeShort (o,xBasis);
		writeShort (o,yBasis);
		writeShort (o,heightBasis);
		writeShort (o,scale);
		writeShort (o,ifnt);
		return length+4;
	}

	public void input(RandomAccessStream o) throws IOException
	{
		xBasis=readShort(o);
		yBasis=readShort(o);
		heightBasis=readShort(o);
		scale=readShort(o);
		ifnt=readShort(o);
	}
}

/*
 * Holds the single short ifont, written after the superclass output and read back by input as the
 * 2-byte body.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Fontx extends Biff
{
	short ifont;

	public Fontx()
	{
	}

	public Fontx(short ifont)
	{
		this.ifont=ifont;
		// One short, 2 bytes.
		length=2;
	}

	public final int opcode()
	{
		return 0x1026;
	}

	public int output(RandomAccessStream o) throws IOException
	{
		super.output(o);
		writeShort (o,ifont);
		return length+4;
	}

	public void input(RandomAccessStream o) throws IOException
	{
		ifont=readShort(o);
	}
}

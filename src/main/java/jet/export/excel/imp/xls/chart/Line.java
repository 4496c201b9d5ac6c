/*
 * Holds one flag word with STACKED, F100 and HASSHADOW bits, written and read as a 2-byte body.
 * Each setter sets or clears a single bit, and each is-method tests one.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Line extends Biff
{	
	public static final short STACKED = 1;
	public static final short F100 = 2;
	public static final short HASSHADOW = 4;
	
	public void setIsStacked( boolean flag ) {
		// The literals 1 and 2 used by these two setters equal STACKED and F100.
		grbit = flag ? (short)(grbit|1): (short)(grbit &~1);
	}

	public void setIsF100( boolean flag ) {
		grbit = flag ? (short)(grbit|2): (short)(grbit &~2);
	}

	short grbit;

	public Line()
	{
		length = 2;
	}

	public Line(short grbit)
	{
		this.grbit = grbit;
		length = 2;
	}

	public final int opcode()
	{
		return 0x1018;
	}

	public int output(RandomAccessStream o) throws IOException
	{
		super.output(o);
		writeShort(o, grbit);
		return length + 4;
	}

	public void input(RandomAccessStream o) throws IOException
	{
		grbit = readShort(o);
	}
	
	
	
	public boolean isStacked()
	{
		return ( grbit&STACKED )==STACKED;
	}
	
	public boolean isF100()
	{
		return ( grbit&F100 )==F100;
	}
	
	public boolean isHasShadow()
	{
		return ( grbit&HASSHADOW )==HASSHADOW;
	}
	
	public void setHasShadow( boolean flag )
	{
		// For example, grbit 3 with shadow turned on becomes 7, and turning it off again gives 3.
		grbit=flag?(short) (grbit|HASSHADOW):(short) (grbit& ~HASSHADOW);
	}
}

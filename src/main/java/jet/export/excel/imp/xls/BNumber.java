/*
 * Writes a numeric cell record (opcode 515): the Blank fields, then the value as the 8 bytes of
 * Double.doubleToLongBits. input reads those bytes back into the value.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class BNumber extends Blank
{
	private double value;
	public BNumber(int r,int c,short ixf)
	{
		super( r, c, ixf );
		// 14 is the 6 bytes ahead of the value plus 8 bytes for the double.
		length=14;
	}

	BNumber()
	{
		length=14;	
	}
//  ---------------------------------------------------------------------------
	public final int opcode()
	{
		return 515;
	}
//  ---------------------------------------------------------------------
	public int output(RandomAccessStream out) throws java.io.IOException
	{
		super.output(out);
		writeLong(out,Double.doubleToLongBits(value));
		return length+4;
	}
//  ---------------------------------------------------------------------
	public void input(RandomAccessStream in) throws IOException
	{
		super.input(in);
		value=Double.longBitsToDouble(readLong(in));
	}

	public void setValue(double v)
	{
		this.value=v;
	}
}

/*
 * Holds one short value as a BIFF record with opcode 17, writing it after the inherited header and
 * reading it back in input.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Iteration extends Biff
{
	private short iterate;
	Iteration()
	{
		// The body is a single two-byte short.
		length=2;
	}
	
	public final int opcode()
	{
		return 17;
	}
	
	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		
		writeShort(out,iterate);
		
		//length + head
		return length+4;
	}
	
    public void input(RandomAccessStream in) throws IOException
    {
    	iterate=readShort(in);
    }
}

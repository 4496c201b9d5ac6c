/*
 * Writes and reads a record (opcode 132) whose body is one two-byte vertical-centering flag.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Vcenter extends Biff
{

	/**
	 * Read back by input, written by output; 0 unless set.
	 */
	short fVCenter;

	public Vcenter()
	{
		length = 2;
	}


	public final int opcode()
	{
		return 132;
	}


	public int output( RandomAccessStream stream )
		throws IOException
	{
		super.output( stream );
		// The body is always 2 bytes, matching the length set in the constructor.
		writeShort( stream, fVCenter );
		return length + 4;
	}


	//----------------------------------------------------------
	/**
	 * Read data from the stream.
	 */
	public void input( RandomAccessStream stream )
		throws IOException
	{
		fVCenter = readShort( stream );
	}
}

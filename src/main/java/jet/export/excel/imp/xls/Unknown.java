/*
 * Writes and reads a record (opcode 51) whose body is a single two-byte parameter.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Unknown extends Biff{
	
	short param;

	/**
	 * Leaves length as set by the base class; only the other constructor sets the 2-byte body
	 * size.
	 */
	public Unknown()
	{
	}

	public Unknown(short param){
		length = 2;
		this.param = param;
	}


	/**
	 * Opcode 51, used for the header written by the base class output.
	 */
	public final int opcode(){
		return 51;
	}

	public int output( RandomAccessStream stream )
		throws IOException
		{
			super.output( stream );
			writeShort( stream, param );
			return length + 4;
		}
		
		public void input(RandomAccessStream stream)throws IOException
		{
			this.param = readShort( stream );
		}



}

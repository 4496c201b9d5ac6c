/*
 * Writes a record (opcode 352) whose body is one two-byte flag.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class UseSelfs extends Biff{
	
	short fUseElfs;
	
	public UseSelfs(){
		length = 2;
	}
	
	public final int opcode(){
		return 352;
	}
	
	
	public int output(RandomAccessStream stream)throws IOException
	{
		super.output(stream);
		// The field is package-visible and starts at 0 unless set before output.
		writeShort(stream, fUseElfs);
		return length + 4;	
	}

}

/*
 * Record with opcode 156 holding one short, cFnGroup; output writes it after the base header and
 * returns the two-byte length plus four.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class FngroupCount extends Biff
{
	short cFnGroup;

	public FngroupCount(short cFnGroup)
	{
		length = 2;
		this.cFnGroup = cFnGroup;
	}
	
	public final int opcode()
	{
		return 156;
	}

	public int output(RandomAccessStream os) throws IOException
	{
		super.output(os);
		writeShort(os, cFnGroup);
		return length + 4;
	}

	public void input(RandomAccessStream is) throws IOException
	{
	}
}

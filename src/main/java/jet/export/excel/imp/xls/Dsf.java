/*
 * Record with opcode 353 holding one short, fDSF, written after the base header; input reads
 * nothing.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Dsf extends Biff
{
	short fDSF;

	public Dsf()
	{
		length = 2;
	}
	
	public final int opcode()
	{
		return 353;
	}

	public int output(RandomAccessStream os) throws IOException
	{
		super.output(os);
		writeShort(os, fDSF);
		return length + 4;
	}

	public void input(RandomAccessStream is) throws IOException
	{
	}
}

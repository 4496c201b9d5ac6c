/*
 * A BACKUP record whose two-byte body is the fBackupFile flag. Input reads no body bytes.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Backup extends Biff
{
	short fBackupFile;

	public Backup()
	{
		length = 2;
	}
	
	public final int opcode()
	{
		return BACKUP;
	}

	public int output(RandomAccessStream out) throws IOException
	{
		super.output( out );
		writeShort( out, fBackupFile );
		return length + 4;
	}

	public void input( RandomAccessStream in ) throws IOException
	{
	}

}

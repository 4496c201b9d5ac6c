/*
 * Writes a record (opcode 430) holding a tab count followed by raw bytes; reading it back is a
 * no-op.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class SupBook extends Biff{
	
	short tabNum;
	byte[] rgch;

	public SupBook( short tabNum,byte[] rgch )
	{
		this.tabNum = tabNum;
		this.rgch = rgch;
		// Two bytes for tabNum plus the raw bytes; a null rgch throws NullPointerException here.
		this.length = 2 + rgch.length;
	}


	public final int opcode(){
		return 430;
	}

	public int output( RandomAccessStream stream )
		throws IOException
		{
			super.output( stream );
			writeShort( stream, tabNum );
			stream.writeByteArray( rgch );
			return length + 4;
		}
		
		public void input(RandomAccessStream stream)throws IOException
		{
		}



}

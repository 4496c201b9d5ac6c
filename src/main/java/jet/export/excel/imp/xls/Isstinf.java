/*
 * Holds an offset and a length and writes them as an 8-byte entry: int, short, then a zero short.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Isstinf
{

	
	int ib;			
	short cb;	
	
	public Isstinf(long offset, int len)
	{
		// Both casts truncate, so offsets above the int range or lengths above the short range
		// lose their high bits.
		ib = (int)offset;
		cb = (short)len;
	}
	
	void output(RandomAccessStream ras, Biff biff)
		throws IOException
	{
		biff.writeInt(ras, ib);
		biff.writeShort(ras, cb);
		biff.writeShort(ras, (short)0);
	}
}

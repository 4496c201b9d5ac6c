package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Isstinf 
{
	int ib;
	short cb;
	
	public Isstinf(long ib,int cb)
	{
		this.ib=(int)ib;
		this.cb=(short)cb;
	}
	
	void output(RandomAccessStream out,Biff biff) throws IOException
	{
		biff.writeInt(out,ib);
		biff.writeShort(out,cb);
		biff.writeShort(out,(short)0);
	}
}

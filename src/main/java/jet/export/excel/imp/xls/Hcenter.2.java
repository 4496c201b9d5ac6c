package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Hcenter extends Biff
{
	short fHCenter;
	
	public Hcenter()
	{
		length=2;
	}
	
	public final int opcode()
	{
		return 131;
	}
	
	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		
		writeShort(out,fHCenter);
		
		//length+head
		return length+4;
	}
	
	public void input(RandomAccessStream in) throws IOException
	{
		fHCenter=readShort(in);
	}

}

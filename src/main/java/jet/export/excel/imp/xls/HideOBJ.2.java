package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class HideOBJ extends Biff
{
	short fHideObj;
	
	public HideOBJ()
	{
		length=2;
	}
	
	public final int opcode()
	{
		return 141;
	}
	
	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		
		writeShort(out,fHideObj);
		
		//length+head
		return length+4;
	}
	
	public void input(RandomAccessStream in) throws IOException
	{
	}
}

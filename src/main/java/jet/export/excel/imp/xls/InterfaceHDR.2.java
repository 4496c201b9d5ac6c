package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class InterfaceHDR extends Biff
{
	short cv;
	public InterfaceHDR(short cv)
	{
		length=2;
		this.cv=cv;
	}
	public final int opcode()
	{
		return 225;
	}
	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		
		writeShort(out,cv);
		//length + head
		return length+4;
	}
	
    public void input(RandomAccessStream in) throws IOException
    {
    	
    }
}

package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Header extends Biff
{
	private BUnicode header;
	
	Header(String str)
	{
		setHeader(str);
	}
	
	public final int opcode()
	{
		return 20;
	}
	
	void setHeader(String str)
	{
		if(str==null)
			this.header=new BUnicode("");
		else
			this.header=new BUnicode(str);
		this.header.setHighByte(true);
		length=this.header.getLength();
	}
	
	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		header.output(out,this);
		
		//length already + head
		return length+4;
	}
	
	public void input(RandomAccessStream in) throws IOException
	{
		header.input(in,this);
	}
}

package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Guts extends Biff
{
	short dxRwGut;
	short dyColGut;
	short iLevelRwMac;
	short iLevelColMac;
	
	public Guts()
	{
	}
	
	public Guts(short dxRwGut,short dyColGut,short iLevelRwMac,short iLevelColMac)
	{
		this.length=8;
		this.dxRwGut=dxRwGut;
		this.dyColGut=dyColGut;
		this.iLevelRwMac=iLevelRwMac;
		this.iLevelColMac=iLevelColMac;
	}
	
	public final int opcode()
	{
		return 128;
	}
	
	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		
		writeShort(out,dxRwGut);
		writeShort(out,dyColGut);
		writeShort(out,iLevelRwMac);
		writeShort(out,iLevelColMac);
		
		//length+head
		return length+4;
	}
	
	public void input(RandomAccessStream in) throws IOException
	{
		dxRwGut=readShort(in);
		dyColGut=readShort(in);
		iLevelRwMac=readShort(in);
		iLevelColMac=readShort(in);
	}
}

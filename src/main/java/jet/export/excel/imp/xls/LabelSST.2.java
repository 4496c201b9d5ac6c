package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class LabelSST extends Blank
{
	//position at sst
	int index;
    
	public LabelSST(int row,int col,short xf,int index)
	{
		super(row,col,xf);
		this.index=index;
		length=10;		
	}
	
	LabelSST()
	{
		length=10;	
	}
	
	public final int opcode()
	{
		return 253;
	}
	
	public int output(RandomAccessStream out) throws IOException
	{
		super.output(out);
		
		writeInt(out,index);
		
		//length+head
		return length+4;
	}
	
    public void input(RandomAccessStream in) throws IOException
    {
    	super.input(in);
    	index=readInt(in);
    }

}

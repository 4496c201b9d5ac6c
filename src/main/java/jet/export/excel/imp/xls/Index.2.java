package jet.export.excel.imp.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

class Index extends Biff
{
	private int notUsed=0;	
	private int firstRow;	
	private int lastRowAdd1;	
	private int reserved=0;	
	private Vector dbCells=new Vector();
	
	public Index()
	{
	}
	
	public final int opcode()
	{
		return 523;
	}
	
	public void addDBCell(int dbCell)
	{
		dbCells.addElement(dbCell);
	}
	
	public void setDBCell(int idx,int position)
	{
		dbCells.set(idx,position);
	}
	
	public void setFirstRow(int firstRow)
	{
		this.firstRow=firstRow;
	}
	
	public int getFirstRow()
	{
		return firstRow;
	}
	
	public void setLastRowAdd1(int lastRowAdd1)
	{
		this.lastRowAdd1=lastRowAdd1;
	}
	
	public int getLastRowAdd1()
	{
		return lastRowAdd1;
	}
	
	public int output(RandomAccessStream out) throws IOException
	{
		getLength();
		super.output(out);
		
		writeInt(out,notUsed);
		writeInt(out,firstRow);
		writeInt(out,lastRowAdd1);
		writeInt(out,reserved);
		if(dbCells!=null)
		{
			for(int i=0;i<dbCells.size();i++)
			{
				writeInt(out,((Integer)dbCells.elementAt(i)).intValue());
			}
		}
		//length already update
		return length+4;
	}
	
	public void input(RandomAccessStream in) throws IOException
	{
		notUsed=readInt(in);	
		firstRow=readInt(in);	
		lastRowAdd1=readInt(in);	
		reserved=readInt(in);		
		
		for(int i=0;i<length-16;i+=4)
		{
			dbCells.add(readInt(in));
		}
	}
	public int getLength()
	{
		length = 16 + 4 * (dbCells != null ? dbCells.size() : 0);
		return length + 4;
	}
}

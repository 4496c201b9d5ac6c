/*
 * Writes a record (opcode 317) listing sheet tab indexes, two bytes each; a null list gives an
 * empty body.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class TabId extends Biff{


	private short[] /*sheet count*/ tabIndexes;

	public TabId(){}
	
	final public int opcode()
	{
		return 317;	
	}
	
	
	/**
	 * Set sheet tab index;
	 */
	public void setTabIndex(short[] index)
	{
		this.tabIndexes = index;
	}
	
	public int output(RandomAccessStream stream)throws IOException
	{
		super.output(stream);
		if (tabIndexes != null){
			for (int i=0; i< tabIndexes.length; ++i){
				writeShort(stream, tabIndexes[i]);	
			}			
		}
		// This uses length as last set by getLength, so call getLength first.
		return length + 4;	
	}

	public int getLength()
	{
		// Two bytes per index: three tabs give a 6-byte body and a 10-byte record.
		length = tabIndexes == null ? 0 : tabIndexes.length * 2;
		return length+4;
	}

}

/*
 * Wraps one short id, such as one of the four line-kind constants, and writes or reads it as the
 * record's only 2-byte field.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class ChartLine extends Biff
{

	public static final short DROPLINE = 0;
	public static final short HILOLINE = 1;
	public static final short SERIESLINE = 2;
	public static final short LEADERLINE = 3;
	
	short id;

	public ChartLine()
	{
		// Both constructors set length to 2 for the single short. setId stores any value without
		// checking it.
		length = 2;
	}

	public ChartLine(short id)
	{
		this.id = id ;
		length = 2;
	}
	
	public final int opcode()
	{
		return 0x101C;
	}

	public int output(RandomAccessStream o) throws IOException
	{
		super.output(o);
		writeShort(o, id);
		return length + 4;
	}

	public void input(RandomAccessStream o) throws IOException {
		id = readShort(o);
	}
	
	public short getId() {
		return id;
	}
	
	public void setId( short id ) {
		this.id= id;
	}

}

/*
 * Holds one short id, such as one of the three text-kind constants, written after the superclass
 * output and read back as the 2-byte body.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/**
 * 该记录用于默认情况下文本类型的定义。数据格式化记录指定应该使用这种类型来格式化data点或者series
 * */
public class DefaultText extends Biff
{
	public static final short SHOWLABELS = 0;
	public static final short VALANDPERCENT = 1;
	public static final short TEXT = 2;

	short id;

	public DefaultText()
	{
	}

	public DefaultText(short id)
	{
		this.id = id;
		// 2 bytes for the single short id.
		length = 2;
	}

	public final int opcode()
	{
		return 0x1024;
	}

	public int output(RandomAccessStream o) throws IOException
	{
		super.output(o);
		writeShort(o, id);
		return length + 4;
	}

	public void input(RandomAccessStream o) throws IOException
	{
		id = readShort(o);
	}
}

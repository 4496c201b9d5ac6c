/*
 * Base class for a fill-style record whose body is a block of 29 tagged int properties followed by
 * subclass bytes. output writes the block from data and len and then lets _output write the tail.
 * getInstance reads the same block, picks a subclass from the first value, sets len and then calls
 * _input so the subclass can read its tail.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.ColorTable;

import util.RandomAccessStream;

public abstract class GelFrame extends Biff
{
	public static final int GRADIENT = 0x00;
	public static final int PATTERN = 0x01;

	int[] data = new int[29];
	int len;
	ColorTable colorTable;

	GelFrame(ColorTable colorTable)
	{
		this.colorTable = colorTable;
	}

	public final int opcode()
	{
		return 0x1066;
	}
	
	public int output(RandomAccessStream o) throws IOException
	{
		super.output(o);
		// When the colour table reports that an update is needed, the subclass hook refreshes
		// colour indexes before the block is written.
		if (colorTable.needUpdateIndex())
		{
			updateColorIndx();
		}
		writeShort(o, (short)0x01E3);
		writeShort(o, (short)0xF00B);
		writeInt(o, len);
		for (int i = 0; i < data.length; i++)
		{
			// Each property is a 2-byte tag (0x0180 plus its index, or 0xC180 for entries 6, 7 and
			// 23) followed by a 4-byte value. That is 6 bytes each, 174 bytes in all.
			if (i == 6 || i == 7 || i == 23)
			{
				writeShort(o, (short)(0xC180 + i));
			}
			else
			{
				writeShort(o, (short)(0x0180 + i));
			}
			writeInt(o, data[i]);
		}
		writeShort(o, (short)0x01BF);
		writeShort(o, (short)0x001C);
		writeShort(o, (short)0x001F);
		return length + _output(o) + 4;
	}

	/**
	 * 更新记录的配色索引。
	 */
	abstract void updateColorIndx();

	abstract int _output(RandomAccessStream o) throws IOException;

	/**
	 * 此处什么都不做。
	 */
	public void input(RandomAccessStream o) throws IOException
	{

	}

	abstract void _input(RandomAccessStream o) throws IOException;

	/**
	 * 工厂方法，获得记录。
	 * @param o 记录数据所在的流
	 * @param table 源文档配色表
	 * @return 返回本类某个子类的实例。
	 */
	public static GelFrame getInstance(RandomAccessStream o, ColorTable table)
			throws IOException
	{
		Tool tool = new Tool();
		GelFrame frame = null;
		int dt = 0;
		int[] values = null;
		int len;

		// Mirrors the layout that output writes: the tags and the three closing shorts are read
		// and dropped, and only len and the 29 values are kept.
		tool.readShort(o);
		tool.readShort(o);
		len = tool.readInt(o);
		values = new int[29];
		for (int i = 0; i < values.length; i++)
		{
			tool.readShort(o);
			values[i] = tool.readInt(o);
		}
		tool.readShort(o);
		tool.readShort(o);
		tool.readShort(o);

		dt = values[0];
		// Type 1 gives a pattern and 2 a texture. 0, 5, 6, 7 and any other value give a gradient.
		switch (dt)
		{
			case 0:
			case 5:
			case 6:
			case 7:
				frame = new GradientDescribe(values, table);
				break;
			case 1:
				frame = new PatternDescribe(values, table);
				break;
			case 2:
				frame = new TextureDescribe(values, table);
				break;
			default:
				frame = new GradientDescribe(values, table);
		}

		// len must be set before _input, because a subclass may size and check its tail with it.
		frame.len = len;
		frame._input(o);
		return frame;
	}
}

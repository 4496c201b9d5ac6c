/*
 * Keeps a position and a size as four floats and moves them to and from a stream as 16.16
 * fixed-point ints. output writes x, y, width and height after the superclass output, and input
 * reads them back in that same order.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Chart extends Biff
{
	float xPosition;
	float yPosition;
	float width;
	float height;

	public Chart()
	{
	}

	public Chart(float xPosition,float yPosition,float width,float height)
	{
		this.xPosition=xPosition;
		this.yPosition=yPosition;
		this.width=width;
		this.height=height;
		// 16 bytes: one 4-byte int for each of the four values written by output.
		length=16;
	}

	public final int opcode()
	{
		return 0x1002;
	}

	private int toFixedPoint(float value)
	{
		int address;
		int decimal;
		address=(int)value;
		// The whole part goes in the high 16 bits and the fraction, scaled by 65536, in the low
		// 16. For example, 1.5 gives (1<<16)+32768 = 98304.
		decimal =(int)((value-address)*65536);
		address=(address<<16) +decimal;
		return address;
	}

	public int output(RandomAccessStream o) throws IOException
	{
		super.output(o);
		writeInt (o,toFixedPoint(xPosition));
		writeInt (o,toFixedPoint(yPosition));
		writeInt (o,toFixedPoint(width));
		writeInt (o,toFixedPoint(height));
		return length+4;
	}
	
	private float fromFixedPoint(int value)
	{
		// The low 16 bits are the fraction and the high 16 bits the whole part, both taken
		// unsigned. For example, 98304 gives 1 + 32768/65536 = 1.5.
		float head = (float)((value)&0x0000FFFF);
		float base = 65536; 
		float decimal = (head/base);
		value = ((value)>>>16)&0x0000FFFF; 
		return value + decimal; 
	}

	public void input(RandomAccessStream o) throws IOException
	{
		int raw;
		
		raw = readInt(o);
		xPosition = fromFixedPoint(raw);
		raw = readInt(o);
		yPosition = fromFixedPoint(raw);
		raw = readInt(o);
		width = fromFixedPoint(raw);
		raw = readInt(o);
		height= fromFixedPoint(raw);
	}
}

/*
 * Writes a style record (opcode 659) pointing at a format entry, with two extra bytes for a
 * built-in style and a single zero byte otherwise.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Style extends Biff{
	short ixfe;
	byte istyBuiltIn;
	byte iLevel;

	public Style(short ixfe, byte istyBuiltIn, byte iLevel)
	{
		this.ixfe = ixfe;
		this.istyBuiltIn = istyBuiltIn;
		this.iLevel = iLevel;
	}

	public final int opcode(){
		return 659;
	}

	public int output(RandomAccessStream stream)throws IOException
	{
		super.output(stream);
		writeShort(stream, ixfe);
		// Type 1 writes the built-in id and level; any other type writes one zero byte.
		if (getType() ==1)
		{
			stream.writeByte(istyBuiltIn);
			stream.writeByte(iLevel);
		}
		else
		{
			stream.writeByte((byte)0);
		}
		// This uses length as last set by getLength, so getLength must run before output for the
		// return value to match the bytes written.
		return length + 4;
	}

	public int getLength()
	{
	       // For ixfe 0x8003 the type is 1, so the body is 4 bytes and the record 8.
	       length = (getType() == 1) ?4:3;
	       return length+4;
	}

	protected short getType()
	{
		// The type is the top bit of ixfe; masking with 0x8000 gives 1 for negative shorts too.
		return  (short)((ixfe & 0x8000)>>15);

	}

}

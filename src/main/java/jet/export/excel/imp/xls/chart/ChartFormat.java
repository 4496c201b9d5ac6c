/*
 * Holds a flag word and icrt behind four zero ints. output writes the ints and then the two
 * shorts, and input skips the four ints before reading the shorts back.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class ChartFormat extends Biff {

	public static final short VARIED = 1;
	public static final short MONOCHROIC = 0;
	
	short grbit;
	short icrt;

	public ChartFormat() {
	}

	/**
	 * Creates new ChartFormat
	 */
	public ChartFormat(short grbit, short icrt) {
		this.grbit = grbit;
		this.icrt = icrt;
		// 20 bytes: four 4-byte zero ints plus two shorts.
		length = 20;
	}

	public final int opcode() {
		return 0x1014;
	}

	public int output(RandomAccessStream o) throws IOException {
		super.output(o);
		writeInt(o, 0);
		writeInt(o, 0);
		writeInt(o, 0);
		writeInt(o, 0);
		writeShort(o, grbit);
		writeShort(o, icrt);
		return length + 4;
	}

	public void input(RandomAccessStream o) throws IOException {
		readInt(o);
		readInt(o);
		readInt(o);
		readInt(o);
		grbit = readShort(o);
		icrt = readShort(o);
	}

	public boolean isVaried()
	{
		// Tests bit 0, the VARIED bit; MONOCHROIC is just that bit cleared.
		return ( grbit & 0x01 )==1;
	}
	
	public void setVaried( boolean val ) {
		grbit = val?(short)(grbit|VARIED):(short)(grbit&~VARIED);
	}

}

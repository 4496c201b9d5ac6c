/*
 * Holds a legend box (x, y, width and height as ints), a placement type byte, a spacing byte and a
 * flag word, written and read as 20 bytes in that order. Each flag setter sets or clears one bit
 * of grbit, and the matching getter tests that same bit.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Legend extends Biff {

	/**
	 * Placement values for type; these are plain values, not bits.
	 */
	public static final byte BOTTOM = 0;
	public static final byte CORNER = 1;
	public static final byte TOP = 2;
	public static final byte RIGHT = 3;
	public static final byte LEFT = 4;
	public static final byte NODOCK = 7;
	
	/**
	 * Spacing values, stored in the byte written after type.
	 */
	public static final byte CLOSE = 0;
	public static final byte MEDIUM = 1;
	public static final byte OPEN = 2;
	
	/**
	 * Single-bit flags in grbit; the default word is AUTOSERIES|AUTOPOSITION = 3.
	 */
	public static final short AUTOPOSITION = 1;
	public static final short AUTOSERIES = 2;
	public static final short AUTOPOSX = 4;
	public static final short AUTOPOSY = 8;
	public static final short VERT = 16;
	
	int x;
	int y;
	int width;
	int height;
	/**
	 * A new legend starts undocked (7), with medium spacing and flag word 3.
	 */
	byte type = NODOCK;
	byte spacing;
	short grbit=(short)(AUTOSERIES|AUTOPOSITION);

	public Legend() {
		spacing = MEDIUM;
		length = 20;
	}

	public Legend(int x, int y, int width, int height) {
		// this() runs first, so the spacing and the 20-byte length defaults also apply here.
		this();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final int opcode() {
		return 0x1015;
	}

	public int output(RandomAccessStream o) throws IOException {
		super.output(o);
		writeInt(o, x);
		writeInt(o, y);
		writeInt(o, width);
		writeInt(o, height);
		o.writeByte(type);
		o.writeByte(spacing);
		writeShort(o, grbit);
		return length + 4;
	}

	public void input(RandomAccessStream o) throws IOException {
		x = readInt(o);
		y = readInt(o);
		width = readInt(o);
		height = readInt(o);
		type = o.readByte();
		spacing = o.readByte();
		grbit = readShort(o);
	}
	
	public void setType( byte type ) {
		this.type = type;
	}
	
	public byte getType() {
		return type;
	}
	
	public boolean isAutoPosition()
	{
		// Comparing with 1 works because AUTOPOSITION has the bit value 1.
		return ( grbit & AUTOPOSITION ) == 1;
	}
	
	public void setAutoPosition(boolean flag) {
		grbit = flag?(short)(grbit|AUTOPOSITION):(short)(grbit&~AUTOPOSITION);
	}
	
	public boolean isAutoSeries()
	{
		return ( grbit & AUTOSERIES ) == AUTOSERIES;
	}

	public void setAutoSeries(boolean flag) {
		grbit = flag ? (short) (grbit | AUTOSERIES) : (short) (grbit & ~AUTOSERIES);
	}
	
	public boolean isAutoPosX()
	{
		return ( grbit & AUTOPOSX ) == AUTOPOSX;
	}
	
	public void setAutoPosX(boolean flag) {
		grbit = flag ? (short) (grbit | AUTOPOSX) : (short) (grbit & ~AUTOPOSX);
	}
	public boolean isAutoPosY()
	{
		return ( grbit & AUTOPOSY ) == AUTOPOSY;
	}
	
	public void setAutoPosY(boolean flag) {
		grbit = flag ? (short) (grbit | AUTOPOSY) : (short) (grbit & ~AUTOPOSY);
	}
	
	public boolean isVert()
	{
		return (grbit & VERT) == VERT;
	}
	
	public void setVert( boolean flag)
	{
		// For example, from the default 3, setting VERT gives 19 and clearing it returns 3.
		grbit = flag?(short)(grbit|VERT):(short)(grbit&~VERT);
	}
}

/*
 * Reads and writes the record with opcode 0x1d: a pane byte, the active cell's row and column, the
 * active reference, the reference count, and a 6-byte reference block.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Selection extends Biff
{

	public final int opcode()
	{
		
		return 0x1d;
	}

	/**
	 * Leaves refs null and length unset. input fills refs before output can write them.
	 */
	public Selection()
	{
	}

	public Selection(byte pane, short wRwAct, short wColAct, short wIrefAct, short cref)
	{
		// Fifteen body bytes: one pane byte, four shorts, and the 6-byte refs array.
		length = 15;
		this.pane = pane;
		row = wRwAct;
		col = wColAct;
		actref = wIrefAct;
		ref = cref;
		// A new array is all zeros, so a freshly built selection writes six zero reference bytes.
		refs = new byte[6];
	}

	public int output(RandomAccessStream ras)
		throws IOException
	{
		super.output(ras);
		ras.writeByte(pane);
		writeShort(ras, row);
		writeShort(ras, col);
		writeShort(ras, actref);
		writeShort(ras, ref);
		ras.writeByteArray(refs);
		return length + 4;
	}

	public void input(RandomAccessStream ras)
		throws IOException
	{
		pane = ras.readByte();
		row = readShort(ras);
		col = readShort(ras);
		actref = readShort(ras);
		ref = readShort(ras);
		// Always reads exactly six bytes, whatever the count in ref says.
		refs = ras.readByteArray(6);
	}

	byte pane;									/** Pane, byte, 4 */
	byte refs[];								/** Series of Ref8U and Ref16U refs */
	short row;									/** Row of the active cell */
	short col;									/** Column of the active cell */
	short actref;								/** Active Ref record */
	short ref;									/** Number of refs */

	public static final byte BOTTOMRIGHT = 0;
	public static final byte TOPRIGHT = 1;
	public static final byte BOTTOMLEFT = 2;
	/**
	 * TOPLEFT and NOSPLITS share the value 3.
	 */
	public static final byte TOPLEFT = 3;
	public static final byte NOSPLITS = 3;
}

package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Record of one byte, four shorts and six bytes, so 15 bytes of payload.
 */
class Selection extends Biff {
	public static final byte BOTTOMRIGHT = 0;
	public static final byte TOPRIGHT = 1;
	public static final byte BOTTOMLEFT = 2;
	public static final byte TOPLEFT = 3;
	/**
	 * Same value as TOPLEFT.
	 */
	public static final byte NOSPLITS = 3;

	byte pane;
	byte[] refs;
	short row;
	short col;
	short actref;
	short ref;

	/**
	 * Sets neither length nor refs; input fills refs with six bytes.
	 */
	public Selection() {

	}

	public Selection(byte pane, short row, short col, short actref, short ref) {
		length = 15;

		this.pane = pane;
		this.row = row;
		this.col = col;
		this.actref = actref;
		this.ref = ref;
		// Six zero bytes written after the four shorts.
		this.refs = new byte[6];
	}

	public final int opcode() {
		return 29;
	}

	public int output(RandomAccessStream stream) throws IOException {
		super.output(stream);

		stream.writeByte(pane);
		writeShort(stream, row);
		writeShort(stream, col);
		writeShort(stream, actref);
		writeShort(stream, ref);
		stream.writeByteArray(refs);
		return length + 4;
	}

	public void input(RandomAccessStream stream) throws IOException {
		pane = stream.readByte();
		row = readShort(stream);
		col = readShort(stream);
		actref = readShort(stream);
		ref = readShort(stream);
		refs = stream.readByteArray(6);

	}
}

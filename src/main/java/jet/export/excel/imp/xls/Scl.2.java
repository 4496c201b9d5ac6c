package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Two-short record holding a numerator and denominator.
 */
class Scl extends Biff {
	short numerator;
	short denominator;
	
	/**
	 * Leaves length unset; only the two-argument constructor sets it to 4.
	 */
	public Scl() {
		
	}

	public Scl(short _numerator,short _denominator) {
		length=4;
		numerator = _numerator;
		denominator=_denominator;
	}

	public final int opcode() {
		return 160;
	}

	public int output(RandomAccessStream stream) throws IOException {

		super.output(stream);

		writeShort(stream, numerator);
		writeShort(stream, denominator);

		return length + 4;
	}

	public void input(RandomAccessStream stream) throws IOException {
		numerator = readShort(stream);
		denominator = readShort(stream);
	}
}

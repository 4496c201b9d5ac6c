package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * NUMBER record, opcode 515 (0x203): 6-byte cell header plus an 8-byte double, 14 bytes in all.
 */
public class BNumber extends Blank {

	private double value;

	public BNumber(int Row, int Col, short IXFE) {
		super(Row, Col, IXFE);
		length = 14;
	}

	BNumber() {
		length = 14;
	}

	public final int opcode() {
		return 515;
	}

	public int output(RandomAccessStream file) throws IOException {
		super.output(file);
		// The raw bit pattern keeps NaN and -0.0 exactly as they are.
		writeLong(file, Double.doubleToLongBits(value));
		return length + 4;
	}

	public void input(RandomAccessStream file) throws IOException {
		super.input(file);
		value = Double.longBitsToDouble(readLong(file));
	}

	public void setValue(double value) {
		this.value = value;
	}
}

/*
 * Holds the single short ifmt, written after the superclass output and read back as the record's
 * 2-byte body.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Ifmt extends Biff {

	short ifmt;

	public Ifmt() {
	}

	public Ifmt(short ifmt) {
		this.ifmt = ifmt;
		// One short, 2 bytes.
		length = 2;
	}

	public final int opcode() {
		return 0x104E;
	}

	public int output(RandomAccessStream o) throws IOException {
		super.output(o);
		writeShort(o, ifmt);
		return length + 4;
	}

	public void input(RandomAccessStream o) throws IOException {
		ifmt = readShort(o);
	}

}

/*
 * Reads and writes a chart record with opcode 4197 whose two-byte payload is a single zero-based
 * series index.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class SiIndex extends Biff {
	short index;//The index into rgmnSeries, starting from zero
	public SiIndex(){};
	public SiIndex(short index) {
		this.index = index;
		length = 2;
	}

	public final int opcode() {
		return 4197;
	}

	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		// Returns the two payload bytes plus the four bytes counted for the header written by
		// super.output.
		writeShort(os, index);
		return length + 4;
	}

	public void input(RandomAccessStream is) throws IOException {
		index = readShort(is);
	}
}

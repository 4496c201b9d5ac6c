/*
 * Round-trips a chart record with opcode 4191 whose two-byte payload is kept as one uninterpreted
 * short; length is set only by the constructor taking that short.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Unknown1 extends Biff {
	short param;
	public Unknown1(){};
	public Unknown1(short param) {
		length = 2;
		this.param = param;
	}
	public final int opcode() {
		return 4191;
	}

	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, param);
		return length + 4;
	}

	public void input(RandomAccessStream is) throws IOException {
		param = readShort(is);
	}
}

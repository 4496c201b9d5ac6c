/*
 * Carries the payload of a chart record with opcode 2134 as raw bytes. The byte-array constructor
 * takes length from the array, while input always reads exactly 12 bytes, so longer arrays do not
 * read back whole.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Unknown5 extends Biff {
	byte[] data = new byte[12];

	public Unknown5() {
		length = 12;
	}
	public Unknown5(byte[] data) {
		this.data = data;
		length = data.length;
	}

	public final int opcode() {
		return 2134;
	}

	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		os.writeByteArray(data);
		return length + 4;
	}

	public void input(RandomAccessStream os) throws IOException {
		data = os.readByteArray(12);
	}
}

/*
 * Carries the payload of a chart record with opcode 2130 as raw bytes. Input always reads 12 bytes
 * and output writes the array as given, so it must hold 12 bytes to match length.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Unknown3 extends Biff {
	byte[] data = new byte[12];

	public Unknown3(){};
	public Unknown3(byte[] data) {
		this.data = data;
		length = 12;
	}

	public final int opcode() {
		return 2130;
	}

	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		os.writeByteArray(data);
		return length + 4;
	}

	public void input(RandomAccessStream is) throws IOException {
		data = is.readByteArray(12);
	}
}

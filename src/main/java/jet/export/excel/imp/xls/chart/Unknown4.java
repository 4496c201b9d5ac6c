/*
 * Carries the payload of a chart record with opcode 2131 as raw bytes. Input always reads 6 bytes
 * and output writes the array as given, so it must hold 6 bytes to match length.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Unknown4 extends Biff {
	byte[] data = new byte[6];

	public Unknown4(){};
	public Unknown4(byte[] data) {
		this.data = data;
		length = 6;
	}

	public final int opcode() {
		return 2131;
	}

	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		os.writeByteArray(data);
		return length + 4;
	}

	public void input(RandomAccessStream is) throws IOException {
		data = is.readByteArray(6);
	}
}

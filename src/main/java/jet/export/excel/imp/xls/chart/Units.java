/*
 * Chart record with opcode 4097 and a two-byte payload that output always writes as zero; input
 * reads and discards those two bytes.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Units extends Biff {
	public Units() {
		length = 2;
	}
	public final int opcode() {
		return 4097;
	}

	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, (short)0);
		return length + 4;
	}

	public void input(RandomAccessStream is) throws IOException {
		readShort(is);//0x0000
	}
}

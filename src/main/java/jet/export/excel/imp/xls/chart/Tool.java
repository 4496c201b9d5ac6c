/*
 * Makes Biff's readInt and readShort public so other classes in this package can read stream
 * values; opcode returns 0.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

class Tool extends Biff {

	public int readInt(RandomAccessStream is) throws IOException {
		return super.readInt(is);
	}

	public short readShort(RandomAccessStream is) throws IOException {
		return super.readShort(is);
	}

	public int opcode() {
		return 0;
	}

}

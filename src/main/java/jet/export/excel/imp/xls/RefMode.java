/*
 * A Biff record whose two-byte payload is one short choosing A1 (0x0001, the default) or R1C1
 * (0x0000) reference mode.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class RefMode extends Biff {
	private short mode=RefMode.USE_A1_MODE;
	public static final short USE_A1_MODE = 0x0001;
	public static final short USE_R1C1_MODE = 0x0000;

	RefMode() {
		length = 2;
	}
	
	public final int opcode() {
		return 15;
	}

	public int output(RandomAccessStream stream) throws IOException {
		super.output(stream);
		writeShort(stream, mode);
		// Reports the two payload bytes plus four more, the count added for the header that
		// super.output writes.
		return length + 4;
	}

	public void input(RandomAccessStream stream) throws IOException {
		this.mode = readShort(stream);
	}
}

/*
 * Holds one 6-byte XTI entry of three shorts, a SUPBOOK index and the first and last sheet of a
 * range, written and read through a Biff's short helpers.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Xti {
	
	/*
	 *  Index to SUPBOOK record
	 */
	short iSupbook;
	
	/*
	 * First sheet in the range
	 */
	short iTabF;
	
	/*
	 * Last sheet in the range
	 */
	short iTabL;
	
	public Xti() {
	}
	
	public Xti(short iSupbook, short iTabF, short iTabL ) {
		this.iSupbook = iSupbook;
		this.iTabF = iTabF;
		this.iTabL = iTabL;
	}
	
	protected int getLength() {
		return 6;
	}

	void output(RandomAccessStream mem, Biff b) throws IOException {
		b.writeShort( mem, iSupbook);
		b.writeShort( mem, iTabF);
		b.writeShort( mem, iTabL);
	}

	Xti input(RandomAccessStream mem, Biff b) throws IOException {
		this.iSupbook = b.readShort( mem);
		this.iTabF = b.readShort( mem);
		this.iTabL = b.readShort( mem);
		// Fills this entry from the stream and also returns a new Xti with the same values.
		return new Xti(iSupbook, iTabF, iTabL);
	}
}

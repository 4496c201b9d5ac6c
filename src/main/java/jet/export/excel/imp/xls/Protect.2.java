package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Record with a single two-byte fLock payload, written after super.output.
 */
class Protect extends Biff {
	short fLock;
	
	public Protect() {
		
		// Must equal the bytes written after the header: one short.
		length=2;
	}

	public final int opcode() {
		return 18;	
	}
 	
	/**
	 * Returns payload length plus 4, the count the caller uses for this record's size.
	 */
	public int output(RandomAccessStream stream) throws IOException {
		super.output(stream);
		
		writeShort(stream,fLock);
		
		return length+4;
	}

}

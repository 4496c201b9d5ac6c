package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * One-short flag record read and written as is.
 */
class SaveRecalc extends Biff {
	short fSaveRecalc;
	
	public SaveRecalc() {
		
		length=2;
	}
	public final int opcode() {
		return 95;
	}
	public int output(RandomAccessStream stream) throws IOException {

		super.output(stream);
		writeShort(stream,fSaveRecalc);
	
		return length+4;
	}

	public void input(RandomAccessStream stream) throws IOException {
		
		fSaveRecalc = readShort(stream);
	}
}

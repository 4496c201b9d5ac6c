package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Dsf extends Biff{

	short fDSF;

	public Dsf(){
		length = 2;
	}

	public final int opcode(){ return 0x0161;}

	public int output(RandomAccessStream o) throws IOException{
		super.output(o);
		writeShort(o, fDSF);
		return length + 4;
	}

	/**
	 * Reads nothing, so fDSF keeps its default of 0 after input.
	 */
	public void input(RandomAccessStream i) throws IOException{
	}
}

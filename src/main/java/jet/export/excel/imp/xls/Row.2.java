package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Row record. EXASC and EXDSC are kept in ixfe, while the other flags are in grbit.
 */
class Row extends Biff {
	public static final int COLLAPSED = 0x0010;
	public static final int DYZERO = 0x0020;
	public static final int UNSYNCED = 0x0040;
	public static final int GHOSTDIRTY = 0x0080;
	public static final int EXASC = 0x1000;
	public static final int EXDSC = 0x2000;
    public static final int OUTLEVEL = 0x0007;
    public static final int DEFAULT = -1;

	int rw;
	short colMic;
	short colMac;
	short miyRw;
	short irwMac;
	short grbit;
	short ixfe;

	public Row(int rw, short colMic, short colMac, short miyRw, short irwMac,
			short grbit, short ixfe) {
		// Runs first so length is 16 before the fields are set.
		this();
		this.rw=rw;
		this.colMic = colMic;
		this.colMac = colMac;
		this.miyRw = miyRw;
		this.irwMac = irwMac; 
		this.grbit=grbit;
		this.ixfe=ixfe;
	}

	public Row() {
		// Eight shorts: six fields, one zero short and grbit/ixfe.
		length = 16;
	}

	public final int opcode() {
		return 520;
	}

	public int output(RandomAccessStream stream) throws IOException {

		super.output(stream);

		writeShort(stream, rw);
		writeShort(stream, colMic);
		writeShort(stream, colMac);
		writeShort(stream, miyRw);
		writeShort(stream, irwMac);
		// Always writes zero here; input reads this short and drops it.
		writeShort(stream, (short) 0);
		writeShort(stream, grbit);
		writeShort(stream, ixfe);
		return length + 4;
	}

	public void input(RandomAccessStream stream) throws IOException {
		// The row number is kept as an int and read with the short-format helper.
		rw = readIntWithShortFormat(stream);
		colMic = readShort(stream);
		colMac = readShort(stream);
		miyRw = readShort(stream);
		irwMac = readShort(stream);
        readShort(stream);// skip the unused field
		grbit = readShort(stream);
		ixfe = readShort(stream);
	}

	public void setCollapsed(boolean b) {
		// The int result is cast back to short; other grbit bits stay as they were.
		grbit = (short) (b ? grbit | COLLAPSED : grbit & (~COLLAPSED));
	}

	public boolean getCollapsed() {
		return (grbit & COLLAPSED ) == COLLAPSED;
	}

	public void setDyZero(boolean b) {
		grbit = (short) (b ? grbit | DYZERO : grbit & (~DYZERO));
	}

	public boolean getDyZero() {
		return (grbit & DYZERO ) == DYZERO;
	}

	public void setUnsynced(boolean b) {
		grbit = (short) (b ? grbit | UNSYNCED : grbit & (~UNSYNCED));
	}
	public boolean getUnsynced() {
		return (grbit & UNSYNCED ) == UNSYNCED;
	}

	public void setGhostDirty(boolean b) {
		grbit = (short) (b ? grbit | GHOSTDIRTY : grbit & (~GHOSTDIRTY));
	}
	
	public boolean getGhostDirty() {
		return (grbit & GHOSTDIRTY ) == GHOSTDIRTY;
	}

	public void setExAsc(boolean b) {
		// This flag lives in ixfe, so the format index shares its short.
		ixfe = (short) (b ? ixfe | EXASC : ixfe & (~EXASC));
	}
	
	public boolean getExAsc() {
		return (ixfe & EXASC ) == EXASC;
	}

	public void setExDsc(boolean b) {
		ixfe = (short) (b ? ixfe | EXDSC : ixfe & (~EXDSC));
	}
	
	public boolean getExDsc() {
		return (ixfe & EXDSC ) == EXDSC;
	}
	
    public int getOutlineLevel() {
        // Low three bits only, e.g. grbit 0x0012 gives level 2 with COLLAPSED set.
        return (grbit & OUTLEVEL);
    }
    
    int getRowNum(){
        return rw;
    }
    void setHeight(short miyRw){
        this.miyRw = miyRw;
    }
    short getHeight(){
        return miyRw;
    }
}

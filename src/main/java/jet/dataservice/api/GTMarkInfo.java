/*
 * Describes one group-tree mark by a group flag, group level, start number and offset, all set by
 * the constructor and read-only afterwards; toString prints the four values on one line.
 */
package jet.dataservice.api;

/**
 * marks group, detail data or column values
 * 
 */
public class GTMarkInfo {

	boolean bGrp = false;
	int grpLev = -1;
	int startNum = -1;
	int offset = -1;

	public GTMarkInfo(boolean bGrp, int grpLev, int startNum, int offset) {
		this.bGrp = bGrp;
		this.grpLev = grpLev;
		this.startNum = startNum;
		this.offset = offset;
	}

	public boolean isGroup() {
		return bGrp;
	}

	public int getGroupLevel() {
		return grpLev;
	}

	public int getStartNum() {
		return startNum;
	}

	public int getOffset() {
		return offset;
	}

	@Override
	public String toString() {
		return "GTMarkInfo" + " isGroup:" + bGrp + " Group level: " + grpLev
				+ " Start number: " + startNum + " Offset: " + offset;
	}
}

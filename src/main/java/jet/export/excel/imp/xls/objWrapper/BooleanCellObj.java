/*
 * Holds a boolean or error cell. The value field carries 1 or 0 for a boolean, or the error code.
 * errorValue is 1 only after setErrorValue, and the last setter called wins.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.imp.xls.GlobalWorksheet;

public class BooleanCellObj extends BlankCellObj implements BooleanCellWriter{
	private byte value, errorValue;
	public BooleanCellObj(GlobalWorksheet gws) {
		super(gws);
	}
	public void setBooleanValue(boolean bool) {
		this.value = bool?(byte)1:(byte)0;
		this.errorValue = 0;
	}
	public void setErrorValue(byte errCode) {
		this.value = errCode;
		this.errorValue = 1;
	}
	public byte getBooleanValue() {
		return value;
	}
	public byte getErrorValue() {
		return errorValue;
	}
	public byte getCellType() {
		return 4;
	}
}

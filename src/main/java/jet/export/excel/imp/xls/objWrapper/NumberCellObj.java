/*
 * Numeric cell that stores a double as given, defaulting to 0, and reports cell type 1.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.imp.xls.GlobalWorksheet;

public class NumberCellObj extends BlankCellObj implements NumberCellWriter{
	private double value;
	public NumberCellObj(GlobalWorksheet gws) {
		super(gws);
	}
	public double getValue() {
		return value;
	}
	public void setValue(double v) {
		this.value = v;
	}
	public byte getCellType() {
		return 1;
	}
}

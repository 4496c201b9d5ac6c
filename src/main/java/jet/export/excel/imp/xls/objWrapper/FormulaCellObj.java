/*
 * Formula cell that holds the formula text and a numeric value exactly as given, without parsing
 * or checking either; it reports cell type 3.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.imp.xls.GlobalWorksheet;

public class FormulaCellObj extends BlankCellObj implements FormulaCellWriter{
	private double value;
	private String formulaStr;
	public FormulaCellObj(GlobalWorksheet gws) {
		super(gws);
	}
	public void setValue(double value) {
		this.value = value;
	}
	public double getValue() {
		return value;
	}
	public void setFormulaStr(String formulaStr) {
		this.formulaStr = formulaStr;
	}
	public String getFormulaStr() {
		return formulaStr;
	}
	public byte getCellType() {
		return 3;
	}
}

/*
 * Exposes the formula text and numeric value of a formula cell for writing.
 */
package jet.export.excel.imp.xls.objWrapper;

import jet.export.excel.api.FormulaCell;

public interface FormulaCellWriter extends BlankCellWriter,FormulaCell{
	String getFormulaStr();
	double getValue();
}

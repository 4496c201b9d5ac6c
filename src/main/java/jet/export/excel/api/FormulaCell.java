/*
 * A cell that keeps a formula together with its last computed number.
 */
package jet.export.excel.api;

/**
 * A cell holding a formula and its cached number value.
 */
public interface FormulaCell extends ExcelCell
{
	public void setValue( double value );
}

/*
 * A cell whose value is a double that can be read back and changed.
 */
package jet.export.excel.api;

/**
 * A cell holding a number.
 */
public interface NumberCell extends ExcelCell
{
	public double getValue( );

	public void setValue( double value );
}

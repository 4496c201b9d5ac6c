/*
 * A cell whose value is a single plain string.
 */
package jet.export.excel.api;

/**
 * A cell holding text.
 */
public interface LabelCell extends ExcelCell
{
	public void setValue( String value );
}

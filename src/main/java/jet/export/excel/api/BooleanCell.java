/*
 * A cell that holds a boolean, or an error code given as a byte.
 */
package jet.export.excel.api;

/**
 * A cell holding a boolean or an error value.
 */
public interface BooleanCell extends ExcelCell
{
	public void setBooleanValue( boolean value );

	public void setErrorValue( byte error );
}

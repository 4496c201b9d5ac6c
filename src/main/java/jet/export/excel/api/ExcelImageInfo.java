/*
 * Gives a placed picture a border line and a hyperlink, each set separately.
 */
package jet.export.excel.api;

/**
 * A picture placed on a worksheet, with an optional border and hyperlink.
 */
public interface ExcelImageInfo
{
	public void setBorderStyle( LineStyle border );

	public void setLink( HyperLink link );
}

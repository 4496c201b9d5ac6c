/*
 * Describes one cell of a worksheet, with its zero-or-more spans, a replaceable style and an
 * optional hyperlink; the factory creates it at a fixed row and column.
 */
package jet.export.excel.api;

/**
 * A cell of a worksheet at a row and a column, possibly merged over several rows and columns,
 * with a style and a hyperlink.
 */
public interface ExcelCell
{
	/**
	 * Returns the kind of the cell: 0 blank, 1 number, 2 label, 3 formula, 4 boolean, 5 rich
	 * text label.
	 */
	public byte getCellType( );

	public int getRow( );

	public int getCol( );

	/**
	 * A span counts the rows the cell covers when merged.
	 */
	public int getRowSpan( );

	public void setRowSpan( int rows );

	public void setColSpan( int cols );

	public CellStyle getCellStyle( );

	public void setCellStyle( CellStyle style );

	public HyperLink getHyperLink( );

	public void setHyperLink( HyperLink link );
}

/*
 * A read-only view of laid out rows and their cells, indexed from zero.
 */
package jet.export.rtf.reLayout;

/**
 * A table laid out for RTF as rows of cells.
 */
public interface TableInfo
{
	public int getRowNumber();

	/**
	 * The number of cells of the row.
	 */
	public int getColNum(int row);

	/**
	 * col counts cells within the given row.
	 */
	public ObjectRectInfo getCell(int row, int col);

	public int getRowHeight(int row);
}

/*
 * Record of one table cell: its row and column position, how many rows and columns it spans, and
 * the object placed in it, all set only by the constructor since no setters exist.
 */
package jet.export.util;

//Table cell object.
public class TableCell
{
	private int rowNumber, columnNumber;

	private int rowSpan, columnSpan;

	private Object object;
	
	public TableCell(int rowNumber, int columnNumber, int rowSpan,
			int columnSpan, Object object)
	{
		this.rowNumber = rowNumber;
		this.columnNumber = columnNumber;
		this.rowSpan = rowSpan;
		this.columnSpan = columnSpan;
		this.object = object;
	}

	/** The row number */
	public int getRowNumber()
	{
		return rowNumber;
	}

	/** The column number */
	public int getColumnNumber()
	{
		return columnNumber;
	}
	
	public int getRowSpan()
	{
		return rowSpan;
	}

	public int getColumnSpan()
	{
		return columnSpan;
	}
	
	/** The CellObject */
	public Object getObject()
	{
		return object;
	}
}

// end class TableCell

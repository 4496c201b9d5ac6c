/*
 * Image cell whose row and column extents each hold a start and end cell plus an offset inside
 * those cells, so a picture can begin and end partway through a cell. The spans passed to
 * ExcelCell come from the cell indexes, the getters read the two ImageLocInfo objects, and
 * compareTo orders image cells by position.
 */
package jet.export.excel.type1;

import jet.export.excel.ExcelToolkit;

public class ExcelImageCell extends ExcelCell
{

	private ImageLocInfo colLoc;
	private ImageLocInfo rowLoc;

	public ExcelImageCell(int startColPos, int startColOffset, int endColPos, int endColOffset, int startRowPos, int startRowOffset, int endRowPos, int endRowOffset, Object value, ParentInfo parentInfo)
	{
		// Spans are inclusive counts: rows 3 to 5 give a row span of 3.
		super(startRowPos, startColPos, endRowPos - startRowPos + 1, endColPos - startColPos + 1, value, parentInfo);
		colLoc = new ImageLocInfo(startColPos, startColOffset, endColPos, endColOffset);
		rowLoc = new ImageLocInfo(startRowPos, startRowOffset, endRowPos, endRowOffset);
	}

	public int getStartColOffset()
	{
		return this.colLoc.getStartOffset();
	}

	public int getEndColOffset()
	{
		return this.colLoc.getEndOffset();
	}

	public int getStartRowOffset()
	{
		return this.rowLoc.getStartOffset();
	}

	public int getEndRowOffset()
	{
		return this.rowLoc.getEndOffset();
	}

	public int getStartCol()
	{
		return this.colLoc.getStartCell();
	}

	public int getEndCol()
	{
		return this.colLoc.getEndCell();
	}

	public int getStartRow()
	{
		return this.rowLoc.getStartCell();
	}

	public int getEndRow()
	{
		return this.rowLoc.getEndCell();
	}

	/**
	 * Orders image cells by row start, row end, column start and then
	 * column end; any other object makes this cell compare as greater.
	 */
	public int compareTo(Object obj)
	{
		if (obj instanceof ExcelImageCell)
		{
			ExcelImageCell oeic = (ExcelImageCell) obj;
			// Each stage compares keys built by ExcelToolkit.createKey from a cell index and its
			// offset, so ordering follows those keys' numeric order and the first difference
			// decides.
			int tmp = compareKeys(rowLoc.getStartCell(), rowLoc.getStartOffset(), oeic.rowLoc.getStartCell(), oeic.rowLoc.getStartOffset());
			if (tmp != 0)
				return tmp;
			tmp = compareKeys(rowLoc.getEndCell(), rowLoc.getEndOffset(), oeic.rowLoc.getEndCell(), oeic.rowLoc.getEndOffset());
			if (tmp != 0)
				return tmp;
			tmp = compareKeys(colLoc.getStartCell(), colLoc.getStartOffset(), oeic.colLoc.getStartCell(), oeic.colLoc.getStartOffset());
			if (tmp != 0)
				return tmp;
			tmp = compareKeys(colLoc.getEndCell(), colLoc.getEndOffset(), oeic.colLoc.getEndCell(), oeic.colLoc.getEndOffset());
			return tmp;
		}
		return 1;
	}

	/**
	 * Returns -1, 0 or 1; equal cell and offset pairs compare as 0.
	 */
	private int compareKeys(int th1, int th2, int em1, int em2)
	{
		long thisCompareKey = ExcelToolkit.createKey(th1, th2);
		long thatCompareKey = ExcelToolkit.createKey(em1, em2);
		if (thisCompareKey > thatCompareKey)
			return 1;
		if (thisCompareKey < thatCompareKey)
			return -1;
		return 0;
	}
}

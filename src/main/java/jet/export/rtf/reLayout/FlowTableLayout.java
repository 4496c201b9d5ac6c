/*
 * Turns a table's rows into a TableInfo in which each row keeps only its own cells, sorted left to
 * right by absolute x, and the row's height. No cell spans or merges. Each getTableInfo call
 * builds a fresh FlowTableInfo, and FlowRow.add keeps the order as the cells arrive.
 */
package jet.export.rtf.reLayout;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.export.util.CCUtil;

/**
 * Lays out a table with inline panels for RTF. Such rows grow with their panels, so no grid is
 * shared between them: every row of the result is written as one RTF row with its own cells,
 * left to right, and its own height; cells are not merged across rows.
 */
public class FlowTableLayout
{
	public TableInfo getTableInfo(DSTableObject table)
	{
		FlowTableInfo info = new FlowTableInfo();
		List children = table.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			Object child = children.get(i);
			// Children that are not rows are skipped and rows without cells are dropped below, so
			// row indices of the result can differ from the table's child indices.
			if (!(child instanceof DSTableRow))
				continue;
			DSTableRow row = (DSTableRow) child;
			FlowRow flowRow = new FlowRow(row.getHeight());
			List cells = row.getChildren();
			for (int j = 0; j < cells.size(); j++)
			{
				Object cell = cells.get(j);
				// Cell x is made absolute by adding the row's x, so the cells compare on one axis.
				if (cell instanceof DSTableCell)
					flowRow.add(new FlowCell((DSTableCell) cell, row.getX()));
			}
			if (flowRow.cells.size() > 0)
				info.rows.add(flowRow);
		}
		return info;
	}

	/**
	 * Releases what the layout keeps between tables. Every getTableInfo call builds its result
	 * from the table alone and nothing is kept, so there is nothing to release; the method exists
	 * for RtfTableCache, which clears its layouts at the end of an export.
	 */
	public void clear()
	{
	}

	private static class FlowTableInfo implements TableInfo
	{
		private List rows = new ArrayList();

		public int getRowNumber()
		{
			return rows.size();
		}

		public int getColNum(int row)
		{
			return ((FlowRow) rows.get(row)).cells.size();
		}

		public ObjectRectInfo getCell(int row, int col)
		{
			return (ObjectRectInfo) ((FlowRow) rows.get(row)).cells.get(col);
		}

		public int getRowHeight(int row)
		{
			// The height comes from the report row, not from its tallest cell.
			return ((FlowRow) rows.get(row)).height;
		}
	}

	private static class FlowRow
	{
		private int height;
		private List cells = new ArrayList();

		FlowRow(int height)
		{
			this.height = height;
		}

		/**
		 * Keeps the cells ordered by their x.
		 */
		void add(FlowCell cell)
		{
			// Insertion from the end; cells at x 0 and 200 followed by one at 100 stop at i 1,
			// giving 0, 100, 200. Cells with equal x keep their arrival order.
			int i = cells.size();
			while (i > 0 && ((FlowCell) cells.get(i - 1)).x > cell.x)
				i--;
			cells.add(i, cell);
		}
	}

	private static class FlowCell implements ObjectRectInfo
	{
		private DSTableCell cell;
		private int x;

		FlowCell(DSTableCell cell, int rowX)
		{
			this.cell = cell;
			// A row at x 50 with a cell at x 120 gives x 170.
			this.x = rowX + cell.getX();
		}

		public boolean isDep()
		{
			return false;
		}

		public int getX()
		{
			return x;
		}

		public int getWidth()
		{
			return cell.getWidth();
		}

		public int getHeight()
		{
			return cell.getHeight();
		}

		public int getRowSpan()
		{
			// Every cell spans exactly one row, since rows here share no grid.
			return 1;
		}

		public DSTableCell getTableCell()
		{
			return cell;
		}

		public Color getCellColor()
		{
			return CCUtil.getColorPropertyByName(cell, "Background");
		}

		public boolean isMergeRow()
		{
			return false;
		}

		public boolean isFirstMergeRow()
		{
			return false;
		}
	}
}

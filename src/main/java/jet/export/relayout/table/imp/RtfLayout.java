/*
 * Turns a DSTableObject into a TableInfo made of rows of positioned cell rectangles for RTF
 * output. getTableInfo gets the visible rows from VisibleRowTable and filters them through
 * RemoveGroupTool with an AllFormatTool. Vertical tables then keep those rows as they are, while
 * horizontal tables are transposed so that each cell column becomes an output row. The inner
 * TableInfoImp, RowInfo and ObjRect classes hold the result, and TableInfoImp remembers the last
 * row it looked up so repeated reads on one row skip the list lookup.
 */
package jet.export.relayout.table.imp;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.relayout.table.exp.RtfTable;
import jet.export.rtf.RtfCache;
import jet.export.rtf.reLayout.ObjectRectInfo;
import jet.export.rtf.reLayout.TableInfo;

 public class RtfLayout implements RtfTable {
    private RtfCache cache;
	public RtfLayout(RtfCache cache) {
		this.cache = cache;
	}

    public TableInfo getTableInfo(DSTableObject obj) {
		addCell();
	    VisibleRowTable table = VisibleRowTable.getInstance(obj, cache, (byte)0);
		RemoveGroupTool tool = new RemoveGroupTool();
		AllFormatTool tool1 = new AllFormatTool(cache);
		List list = tool.getRows(table, (byte)1, cache, tool1);
		// Horizontal tables go through addRow, which swaps rows and columns; every other table
		// keeps the row order of the list.
		return obj.isHorizontal() ? addRow(list): buildVerticalInfo(list);
	}

	/**
	 * Each RowContainer becomes one row with the container's height. A valid cell always gets a
	 * rectangle, flagged as the first merged row when it spans rows. An invalid cell gets one only
	 * when its row span exceeds 1, flagged as a merged continuation. Other invalid cells are left
	 * out, so a row can hold fewer rectangles than its container holds cells.
	 */
	private TableInfo buildVerticalInfo(List list) {
		TableInfoImp info = new TableInfoImp();
		for(int i = 0;i < list.size(); i ++) {
			RowContainer container = (RowContainer)list.get(i);
			RowInfo rinfo = new RowInfo();
			rinfo.setHeight(container.getHeight());
			Color bc = container.getBackground();
			for(int j = 0;j < container.size(); j ++) {
				CellWrapper cell = container.getCell(j);
				ObjRect rect = null;
				if(cell.isValid()) {
					rect = new ObjRect();
					if(cell.getRowSpan() > 1)
						rect.setMergedInfo(true, true);
				} else {
					if(cell.getRowSpan() > 1) {
						rect = new ObjRect();
						rect.setMergedInfo(true, false);
					}
				}
				
				if(rect != null) {
					Color cColor = cell.getBackground();
					// A cell without its own background takes the container's background.
					if(cColor == null)
						cColor = bc;
							
					rect.setDSCell(cell.getDSCell());
					rect.setBackColor(cColor);
					rect.setPosition(cell.getX(), cell.getY(), cell.getWidth(), cell.getHeight());
					rect.setSpan(cell.getRowSpan());
					rinfo.addCell(rect);
				}
			}
			info.addRow(rinfo);
		}
		return info;
	}

	private void addCell() {
	}

	/**
	 * Transposes the rows of a horizontal table: the first container fixes the column count acc,
	 * and output row i collects cell i from every container, placed at that container's X. The
	 * error array keeps, for each column, the Y of the last valid cell seen, and those positions
	 * are later turned into row heights.
	 */
	private TableInfo addRow(List list) {
		TableInfoImp info = new TableInfoImp();
		// An empty row list gives a TableInfo with no rows.
		if(list.size() > 0) {
			RowContainer container = (RowContainer)list.get(0);
			int acc = container.size();
			int error[] = new int[acc];
			container.getX();
			for(int i = 0;i < acc; i ++) {
				RowInfo rinfo = new RowInfo();
				int result = error(0, container.getCell(i), container.getBackground(), rinfo);
				if(result != -1)
					error[i] = result;
				else
					error[i] = -1;
				info.addRow(rinfo);
			}

			// Later containers append to the rows created above; a column whose cell here is
			// invalid keeps its earlier Y in error.
			for(int row = 1; row < list.size(); row++) {
				container = (RowContainer)list.get(row);
				int y = container.getX();
				for(int cell = 0;cell < acc; cell ++) {
					RowInfo rinfo = info.getRow(cell);
					int result = error(y, container.getCell(cell), container.getBackground(), rinfo);
					if(result != -1)
						error[cell] = result;
				}
			}

			// Row heights become the gap between neighbouring column positions, and columns whose
			// position lies below the current one are removed. Example: error = [30, 10, 50]
			// removes row 1 because 10 < 30, sets row 0 height to 50 - 30 = 20, and moves i past
			// the removed column; removed shifts later indexes to match the shorter list. A next
			// position equal to the current one ends the pass.
			int removed = 0;
			for(int i = 0;i < acc - 1; i ++) {
				int bar = error[i];
				int j = i + 1;
				int val = error[j];
				int foo = 1;
				for(;val < bar && (j + foo) < acc;val = error[j + foo], foo ++) {
					get("Remove a row");
					// Removing at j - removed on each pass takes consecutive columns, because the
					// list shifts left after every removal.
					info.removeRow(j - removed);
				}
				if(val > bar)
					info.getRow(i - removed).setHeight(val - bar);
				else
					break;
				removed += foo - 1;
				i += foo - 1;
			}

			// Only the last row takes its height from its own cells, since no following position
			// exists to measure a gap against.
			info.getRow(info.getRowNumber() - 1).produceRowHeight();
		}
		return info;
	}

	/**
	 * Adds one transposed cell to rInfo and returns its Y when the cell is valid, or -1 when it is
	 * not. Column span decides merging here because columns become rows. A valid unspanned cell
	 * also sets the row height to its own height, so the last such cell added to a row wins.
	 */
	private int error(int x, CellWrapper cell, Color c, RowInfo rInfo) {
		ObjRect rect = null;
		int error = -1;
		if(cell.isValid()) {
			rect = new ObjRect();
			error = cell.getY();

			if(cell.getColSpan() > 1) {
				rect.setMergedInfo(true, true);
			}else {
				rInfo.setHeight(cell.getHeight());
			}
		}else {
			if(cell.getColSpan() > 1) {
				rect = new ObjRect();
				rect.setMergedInfo(true, false);
			}
		}

		if(rect != null) {
			Color oColor = cell.getBackground();
			if(oColor == null)
				oColor = c;

			rect.setDSCell(cell.getDSCell());
			rect.setBackColor(oColor);
			// x is the container position passed in, not the cell's own X; the span stored is
			// still the row span.
			rect.setPosition(x, cell.getY(), cell.getWidth(), cell.getHeight());
			rect.setSpan(cell.getRowSpan());
			rInfo.addCell(rect);
		}
		return error;
	}

	public void clear() { }

	private boolean addCell = true;
	/**
	 * Logs the message at JRLog error level 2 only while the addCell flag is true and that level
	 * is enabled.
	 */
	private void get(String log) {
		if(addCell && JRLog.isError(2))
			JRLog.error(2, log);
	}

	class TableInfoImp implements TableInfo {
		private List rows;
		/**
		 * Starts at -1 so that the first selectRow call always loads a row.
		 */
		private int selectedIndex;
		private RowInfo currentRow;
		public TableInfoImp() {
			this.rows = new ArrayList();
			this.selectedIndex = -1;
		}

		void addRow(RowInfo rInfo) {
			this.rows.add(rInfo);
		}

		void removeRow(int index) {
			this.rows.remove(index);
		}

		RowInfo getRow(int index) {
			return (RowInfo)this.rows.get(index);
		}

		public int getRowNumber() {
			return this.rows.size();
		}

		public int getColNum(int row) {
			selectRow(row);
			return this.currentRow.getColNumber();
		}

		public ObjectRectInfo getCell(int row, int col) {
			selectRow(row);
			return this.currentRow.getCell(col);
		}

		/**
		 * Reloads currentRow only when the requested index differs from the last one.
		 */
		private void selectRow(int index) {
			if(this.selectedIndex != index) {
				this.selectedIndex = index;
				this.currentRow = (RowInfo)this.rows.get(this.selectedIndex);
			}
		}

		public int getRowHeight(int row) {
			selectRow(row);
			return this.currentRow.getHeight();
		}
	}

	class RowInfo {
		private List cells;
		private int height;
		public RowInfo() {
			this.cells = new ArrayList();
		}

		void addCell(ObjectRectInfo or) {
			this.cells.add(or);
		}

		void setHeight(int h) {
			this.height = h;
		}

		public int getHeight() {
			return this.height;
		}

		int getColNumber() {
			return this.cells.size();
		}

		ObjectRectInfo getCell(int col) {
			return (ObjectRectInfo)this.cells.get(col);
		}

		/**
		 * Takes the height of the first cell that spans one row. If every cell spans more, it uses
		 * the cell with the smallest span, keeping the first one on ties; for example, spans 3, 2,
		 * 2 give the height of the first span-2 cell.
		 */
		void produceRowHeight(){
			boolean noSpan = true;
			ObjRect objR = null;
			for(int i = 0; i < this.cells.size() && noSpan; i ++) {
				// The cast holds because this class only ever adds ObjRect instances to a row.
				ObjRect cur = (ObjRect)this.cells.get(i);
				if(cur.getRowSpan() == 1) {
					noSpan = false;
					setHeight(cur.getHeight());
					break;
				}else {
					// keep the cell with the smallest row span
					if(objR == null || cur.getRowSpan() < objR.getRowSpan())
						objR = cur;
				}
			}

			if(noSpan)
				setHeight(objR.getHeight());
		}
	}

	/**
	 * Mutable cell record filled by the builder methods; the merge flags tell whether a cell
	 * belongs to a merge and whether it is the first cell of that merge.
	 */
	class ObjRect implements ObjectRectInfo {
		private Color backColor;
		private boolean mergeRow;
		private boolean firstMergeRow;
		private DSTableCell tableCell;

		private int posX;
		private int width;
		private int posY;
		private int height;
		private int rowSpan;

		/**
		 * Always false for every rectangle built here.
		 */
		public boolean isDep() {
			return false;
		}

		void setSpan(int span) {
			this.rowSpan = span;
		}

		public int getHeight() {
			return this.height;
		}

		public int getRowSpan() {
			return this.rowSpan;
		}

		void setDSCell(DSTableCell t) {
			this.tableCell = t;
		}

		public jet.datastream.DSTableCell getTableCell() {
			return this.tableCell;
		}

		void setBackColor(Color bc) {
			this.backColor = bc;
		}

		public Color getCellColor() {
			return this.backColor;
		}

		void setPosition(int x, int y, int w, int h) {
			this.posX = x;
			this.posY = y;
			this.width = w;
			this.height = h;
		}

		public int getX() {
			return this.posX;
		}

		int getY() {
			return this.posY;
		}

		public int getWidth() {
			return this.width;
		}

		void setMergedInfo(boolean merge, boolean first) {
			this.mergeRow = merge;
			this.firstMergeRow = first;
		}

		public boolean isMergeRow() {
			return this.mergeRow;
		}

		public boolean isFirstMergeRow() {
			return this.firstMergeRow;
		}
		
	}
 }

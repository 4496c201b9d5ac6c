/*
 * Converts a table's children into an ordered list of logic rows and groups, dropping rows the
 * tool does not export. The row-spanning cells of skipped rows wait in a TempRowCache until the
 * next exported row, or a continue row flushed before a group, takes them. RMergeCell entries
 * track open spans, which shrink by one for each skipped row. Later passes strip emptied cells,
 * rows and columns, fold leading compressed header rows into a reduce offset, and round sizes.
 * Callers read the result through hasMoreChild and nextChild.
 */
package jet.export.relayout.table.imp;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.Tool;
import jet.export.relayout.table.VisibleRowTable;

public class RemoveRow extends VisibleRowTable {
	private java.util.List rows = new ArrayList();

	/**
	 * Set when a merged cell ends with no span left; only then does initial run the pass that
	 * strips null cells and empty continue rows.
	 */
	private boolean hasInvalidCell = false;
	/**
	 * Open RMergeCell entries. initial clears and nulls this list at its end, so initial runs once
	 * per instance.
	 */
	private List mergeCells = new ArrayList();

	private Tool tool;
	private static final int ADD_REDUCE_VALUE = 0;
	private static final int CLEAR = 1;
	private static final int DS_ROW = 2;
	private static final int GET = 3;
	private static final int BACK_GROUND = 0;
	/**
	 * Cells from consecutive non-exported rows, kept until an exported row or a group takes them;
	 * null when nothing is pending.
	 */
	private TempRowCache tempRow;
	private boolean horTable = false;
	private int resolution;
	private int baseY=0;
	private int baseX = 0;

	public void initial(DSTableObject table, Tool tool) {
		resolution = table.getResolution();
		this.tool = tool;
		horTable = table.isHorizontal();
		baseY=table.getY();
		baseX=table.getX();
		this.tool.setIsBegin(table.getIsFirstTable());
		List children = table.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult jro = (JRObjectResult) children.get(i);
			// group objects
			if (((jro.getObjectType() & 0x2c) == 44)) {
				if (tempRow != null&&tempRow.size()>0) {
					LogicRowImp row= new LogicRowImp(tempRow.dsRow, true, horTable);
					//将cache中的cell拷贝到
					for (int j = 0; j < tempRow.size(); j++) {
						row.addCell(tempRow.getCell(j));
					}
					tempRow = null;
					rows.add(row);
				}
				
				LogicGroupImp group = new LogicGroupImp((DSGroup) jro);
				rows.add(group);
			} else if (jro instanceof DSTableRow) {
				addCell((DSTableRow) jro);
			}
		}

		// Walks backward so a removal does not shift entries not yet visited. Only continue rows,
		// those flushed before a group, can be dropped, and only once removeNullCell leaves them
		// null.
		if (hasInvalidCell) {
			for (int i = rows.size() - 1; i >= 0; i--) {
				LogicObj logicobj = (LogicObj) rows.get(i);

				if (logicobj.getType() == 0) {
					LogicRowImp row = (LogicRowImp) logicobj;
					row.removeNullCell();
					if (row.isNullRow()&&row.isContinue()) {
						rows.remove(i);
					}
				}
			}
		}

		// remove null col
		if (rows.size() > 0) {
			boolean[] nullCols = null;
			for (int i = 0; i < rows.size(); i++) {
				LogicObj logicobj = (LogicObj) rows.get(i);
				if (logicobj.getType() != 1) {
					nullCols = ((LogicRowImp) logicobj).getNullColumnFlag(nullCols);
				}
			}
			if (nullCols != null && nullCols.length > 0) {
				List list = new ArrayList();
				int l = nullCols.length;
				for (int i = 0; i < l; i++) {
					if (nullCols[i]) {
						list.add(Integer.valueOf(i));
					}
				}

				int[] cols=null;
				int size = list.size();
				if (size > 0) {
					cols = new int[size];
					for (int i = 0; i < size; i++) {
						cols[i] = ((Integer) list.get(i)).intValue();
					}
				}

				for (int i = 0; i < rows.size(); i++) {
					LogicObj logicobj = (LogicObj) rows.get(i);
					if (logicobj.getType() != 1) {
						((LogicRowImp) logicobj).removeNullCol(cols);
					}
				}
			}
		}
		//结束removeNullCol

		// merge all table header
		List useForHeader = new ArrayList();
		// j stops at the first object that is not a type-0 header row; the final loop resumes from
		// there, so header rows are not appended twice.
		int j = 0;
		for (j = 0; j < rows.size(); j++) {
			LogicObj logicobj = (LogicObj) rows.get(j);
			if (logicobj.getType() != 0)
				break;
			LogicRowImp logicRow = (LogicRowImp) logicobj;
			if (!logicRow.isTableHeader())
				break;
			useForHeader.add(logicRow);
		}

		// Width for a horizontal table, height otherwise, of compressed header rows removed so
		// far; kept headers get the running value and later rows the final one.
		int reduce = 0;
		List list = new ArrayList();
		Vector headerCache = new Vector();
		for (int i = 0; i < useForHeader.size(); i++) {
			LogicRowImp temp = (LogicRowImp) useForHeader.get(i);
			// Before a compressed header, each cached row ages by one row: a row with no cell
			// still spanning is dropped, adding its height to later cached rows and its size to
			// reduce, otherwise it is rebuilt with those cells. Example: a rowSpan 3 cell is
			// cached at span 2, kept at span 1 by the next compressed header, and dropped at the
			// third.
			if (tool.isCompressRow(temp.getRow())) {
				for (int m = headerCache.size() - 1; m >= 0; m--) {
					LogicRowImp logicRow = (LogicRowImp) headerCache.get(m);
					java.util.List mergeCells = takeMergedCells(logicRow);
					if (mergeCells.size() == 0) {
						for (int n = m + 1; n < headerCache.size(); n++) {
							((LogicRowImp) headerCache.get(n)).addReduceValue(logicRow.getHeight());
						}

						headerCache.remove(m);
					
						if (horTable) {
							reduce += logicRow.getWidth();
						} else {
							reduce += logicRow.getHeight();
						}
					} else {
						LogicRowImp newRow = new LogicRowImp(logicRow.getRow(), 
															logicRow.isContinue(), horTable);
						newRow.setReduce(logicRow.getReduce());
						for (int k = 0; k < mergeCells.size(); k++)
							newRow.addCell((CellWrapper) mergeCells.get(k));
						headerCache.set(m, newRow);
					}
				}

				java.util.List mergeCell = takeMergedCells(temp);
				if (mergeCell.size() == 0) {
					if (horTable) {
						reduce += temp.getWidth();
					} else {
						reduce += temp.getHeight();
					}
				} else {
					LogicRowImp newRow = new LogicRowImp(temp.getRow(), temp.isContinue(), horTable);
					newRow.setReduce(temp.getReduce());
					for (int k = 0; k < mergeCell.size(); k++) {
						CellWrapper cell = (CellWrapper) mergeCell.get(k);
						newRow.addCell(cell);
					}
					headerCache.add(newRow);
				}

			} else {
				int l = 0;
				while (l < headerCache.size()) {
					list.add(headerCache.get(l++));
				}
				headerCache.clear();
				temp.setReduce(reduce);
				list.add(temp);
			}
		}

		for (; j < rows.size(); j++) {
			LogicObj obj = (LogicObj) rows.get(j);
			if (obj.getType() == 0) {
				((LogicRowImp) obj).setReduce(reduce);
			}
			list.add(obj);
		}
	
		rows.clear();
		rows = list;
		
		roundSizes();
		
		mergeCells.clear();
		mergeCells = null;
	}
	
	/**
	 * Rounds each type-0 row's height against baseY and width against baseX through
	 * tool.getRoundWH; the local baseX holds the row's x and shadows the table's field, hence
	 * this.baseX.
	 */
	private void roundSizes(){
		if(rows!=null){
			int rh=0;
			for(int i=0;i<rows.size();i++){
				LogicObj obj = (LogicObj) rows.get(i);
				if(obj.getType()==0){
					LogicRowImp temp = (LogicRowImp) obj;
					rh = tool.getRoundWH(baseY, temp.getY(), temp.getHeight(), resolution);
					
					int baseX = temp.getX();
					int w = temp.getWidth();
					w=tool.getRoundWH(this.baseX, baseX, w, resolution);
					temp.setWidthHeight(w, rh);
				}
			}
		}
		
	}

	/**
	 * Returns the children with rowSpan above 1, each lowered by one; an empty list means no cell
	 * of the row reaches the next row.
	 */
	private java.util.List takeMergedCells(LogicRowImp hc) {
		java.util.List list = new ArrayList();

		while (hc.hasMoreChild()) {
			CellWrapper wrap = (CellWrapper) hc.nextChild();
			if (wrap.getRowSpan() > 1) {
				wrap.setRowSpan(wrap.getRowSpan() - 1);
				list.add(wrap);
			}
		}
		return list;
	}

	/**
	 * An exported row becomes a LogicRowImp that first takes the cached cells; a skipped row
	 * contributes only cells with rowSpan above 1, which go to the cache. Open merge cells are
	 * updated before this row's own cells are wrapped.
	 */
	private void addCell(DSTableRow row) {
		boolean removeOneSpan = false;
		LogicRowImp finalRow = null;
		java.util.List rowMergedCells = null;
		if (tool.isExport(row)) {
			rowMergedCells = row.getChildren();
			LogicRowImp logicRow = finalRow = new LogicRowImp(row, false, horTable);
			if(tempRow!=null&&tempRow.size()>0){
				//将cache中的cell拷贝到
				for(int i=0;i<tempRow.size();i++){
					logicRow.addCell(tempRow.getCell(i));
					
				}
			}
			rows.add(logicRow);
			tempRow = null;
		} else {
			removeOneSpan = true;
			java.util.List sourceCells = row.getChildren();
			rowMergedCells = new ArrayList();
			for (int i = 0; i < sourceCells.size(); i++) {
				DSTableCell cell = (DSTableCell) sourceCells.get(i);
				if (cell.getRowSpan() > 1) {
					rowMergedCells.add(cell);
				}
			}

			if (tempRow == null) {
				tempRow = new TempRowCache(row);
			}
		}

		// Backward so remove(i) is safe. Each open cell counts this row and closes when the count
		// equals its original span. Example: a rowSpan 2 cell in a skipped row reaches span 1 and
		// count 1 at creation; a second skipped row gives span 0 and count 2, and since no row was
		// added, rowIndex equals rows.size(), so the cell is nulled in tempRow.
		for (int i = mergeCells.size() - 1; i >= 0; i--) {
			RMergeCell mc = (RMergeCell) mergeCells.get(i);
			if (removeOneSpan) {
				mc.removeOneSpan();
			}
			mc.addOneRow();
			if (mc.isLastRow()) {
				if (!mc.isValid()) {
					hasInvalidCell = true;
					int rowIndex = mc.getRowIndex();
					if (rowIndex == rows.size()) {
						// the row is not add into rows
						tempRow.setCellNull(mc.getColIndex());
					} else {
						LogicRowImp logicRow = (LogicRowImp) rows.get(rowIndex);
						logicRow.setCellNull(mc.getColIndex());
					}
				}

				mergeCells.remove(i);
			}
		}

		List cells = rowMergedCells;
		if (cells.size() > 0) {
			for (int i = 0; i < cells.size(); i++) {
				DSTableCell rcell = (DSTableCell) cells.get(i);
				int x = rcell.getX();
				int y = rcell.getY();
				int w = rcell.getWidth();

				int h = rcell.getHeight();
				
				int rcy=((DSContainer)rcell.getParent()).getY()+y;
				int baseY=this.baseY;
				int res = this.resolution;
				h = tool.getRoundWH(baseY, rcy, h, res);
				int baseX = this.baseX;
				int rcx = ((DSContainer)rcell.getParent()).getX()+x;
				w= tool.getRoundWH(baseX, rcx, w, res);
				CellWrapper wrap = new CellWrapper(x, y, w, h,tool);
				wrap.setDSTableCell(rcell);

				wrap.setChildren(rcell.getChildren());
				int rowSpan = rcell.getRowSpan();
				wrap.setRowSpan(rowSpan);
				wrap.setColSpan(rcell.getColSpan());
				wrap.setBackground(tool.getBackGround(rcell));

				// Border arrays are indexed top 0, left 1, bottom 2, right 3; a side is set only
				// with nonzero style, non-null color and positive width.
				int[] bs = tool.getBorderStyle(rcell);
				int[] bw = tool.getBorderWidth(rcell);
				Color[] bc = tool.getBorderColor(rcell);
				if (bs[0] != 0 && bc[0] != null && bw[0] > 0) {
					
					wrap.setTopBorderInfo(bs[0], bw[0], bc[0]);
				}
				if (bs[1] != 0 && bc[1] != null && bw[1] > 0) {
					
					wrap.setLeftBorderInfo(bs[1], bw[1], bc[1]);
				}
				if (bs[3] != 0 && bc[3] != null && bw[3] > 0) {
					wrap.setRightBorderInfo(bs[3], bw[3], bc[3]);
					
				}
				if (bs[2] != 0 && bc[2] != null && bw[2] > 0){
					wrap.setBottomBorderInfo(bs[2], bw[2], bc[2]);
				}
				
				if (rowSpan > 1) {
					int size = tempRow != null ? tempRow.size() : finalRow.size();
					RMergeCell mc = new RMergeCell(rows.size(), size, rcell.getRowSpan(), wrap);
					mergeCells.add(mc);
					if (removeOneSpan) {
						mc.removeOneSpan();
					}
					mc.addOneRow();
				}

				if (tempRow != null) {
					tempRow.addCell(wrap);
				} else {
					finalRow.addCell(wrap);
				}
			}

		}

	}

	/**
	 * setCellNull overwrites instead of removing, so the column indexes stored in RMergeCell stay
	 * valid.
	 */
	class TempRowCache {
		List cells = new ArrayList();
		DSTableRow dsRow;

		TempRowCache(DSTableRow row) {
			dsRow = row;
		}

		void addCell(CellWrapper cell) {
			cells.add(cell);
		}

		void setCellNull(int index) {
			cells.set(index, null);
		}

		int size() {
			return cells.size();
		}

		CellWrapper getCell(int i) {
			return (CellWrapper) cells.get(i);
		}
	}

	/**
	 * rowsAdded counts rows seen, including the cell's own, up to its original span, while the
	 * span held on the wrapped cell shrinks per skipped row.
	 */
	class RMergeCell {
		private int rowIndex;
		private int colIndex;
		private int totalRows;
		private int rowsAdded = 0;
		private CellWrapper cell;

		RMergeCell(int rowIndex, int colIndex, int totalRows, CellWrapper cell) {
			this.rowIndex = rowIndex;
			this.colIndex = colIndex;
			this.totalRows = totalRows;
			this.cell = cell;
		}

		public boolean isValid() {
			return this.cell.getRowSpan() > 0;
		}

		void addOneRow() {
			rowsAdded++;
		}

		void removeOneSpan() {
			this.cell.setRowSpan(this.cell.getRowSpan() - 1);
		}

		boolean isLastRow() {
			return rowsAdded == totalRows;
		}

		int getRowIndex() {
			return rowIndex;
		}

		int getColIndex() {
			return colIndex;
		}
	}

	/**
	 * Forward cursor that is never reset; nextChild does not check bounds, so hasMoreChild must be
	 * called first.
	 */
	private int nextIndex = 0;

	@Override
	public boolean hasMoreChild() {
		return nextIndex < rows.size();
	}

	@Override
	public LogicObj nextChild() {
		return (LogicObj) rows.get(nextIndex++);
	}

	@Override
	public boolean isHorTable() {
		return horTable;
	}
}

/*
 * Rearranges a crosstab's header cells so that the cell holding a label field sits outside the
 * aggregate area. In vertical layout that cell moves to the left edge of its row. In horizontal
 * layout its whole row moves to the top. dealWithLogic first finds the first row or column header
 * holding a label field, then runs the layout branch; add, splitColSpanCell and splitRowSpanCell
 * reorder cells and split spanning ones. Every move goes through resetGridRect, which shifts a
 * cell and its child fields together, and in vertical layout a last pass moves database title
 * header cells to x 0.
 */
package jet.crosstab.layout.plogic;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;

public class OutsideAggregateTitle extends CTAbstractP {

	@Override
	public void dealWithLogic() {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "Crosstab layout engine start apply OutsideAggregateTitle setting"); //$NON-NLS-1$
		
		// The search stops at the first header cell holding a label field; only horizontal layout
		// keeps its row index, because the vertical branch rescans every row.
		boolean hasLabelField = false;
		int labelFieldIndex = -1;
		boolean isVerticalLayout = ctps.isVerticalLayout();
		int rowDepth = ctps.getRowDepth();
		Vector gridsInfo = crosstab.getGridInfos();
		int gridCount = gridsInfo.size();
		for (int i = 0; i < gridCount; i++) {
			Vector gridInfo = (Vector)gridsInfo.get(i);
			Vector tempLabelCols = new Vector();
			int cellCount = gridInfo.size();
			for (int j = 0; j < cellCount; j++) {
				CTGridInfo cellRect = (CTGridInfo) gridInfo.get(j);

				// Only row and column header cells can hold the label field; other cell types are
				// skipped.
				if (cellRect.getType() != CTGridInfo.TYPE_COL_HEADER && cellRect.getType() != CTGridInfo.TYPE_ROW_HEADER)
					continue;
				
				Vector children = cellRect.getChildren();
				int size = children.size();
				for (int k = 0; k < size; k++) {
					DSCTField field = (DSCTField) children.elementAt(k);
					if (field.getTemplate() instanceof JetRptCTHdLabelField) {
						hasLabelField = true;
						if (!isVerticalLayout)
							labelFieldIndex = i;
						break;
					}					
				}
				if (hasLabelField)
					break;
			}
			if (hasLabelField)
				break;
		}
		
		// Last row index above zero that starts with a row header cell; it is set only by the
		// vertical label branch and picks where the database title pass starts.
		int maxXInCol = -1;
		if (hasLabelField) {
			if (isVerticalLayout) {
				int labelWidthInCol = 0;
				// Keys of the form row_column naming empty row header cells met before the label
				// cell in the same row; they are widened later.
				Vector tempLabelCols = new Vector();
				int gridCount2 = gridsInfo.size();
				for (int i = 0; i < gridCount2; i++) {
					Vector gridInfo = (Vector) gridsInfo.get(i);
					int cellCount = gridInfo.size();
					for (int j = 0; j < cellCount; j++) {
						CTGridInfo cellRect = (CTGridInfo) gridInfo.get(j);

						// Row headers lead each row, so the scan of a row ends at the first cell
						// of another type.
						if (cellRect.getType() != CTGridInfo.TYPE_ROW_HEADER)
							break;
							
						if (i > 0)
							maxXInCol = i;
						
						Vector children = cellRect.getChildren();
						int size = children.size();
						boolean hasLabelField2 = false;
						for (int k = 0; k < size; k++) {
							DSCTField field = (DSCTField) children.elementAt(k);
							if (field.getTemplate() instanceof JetRptCTHdLabelField) {
								hasLabelField2 = true;
								// The label cell moves to column 0, and its width is kept for
								// widening the recorded empty cells; if several rows have a label
								// cell, the last width found is used for all of them.
								labelWidthInCol = add(gridInfo, j);
								break;
							}
						}
						if (hasLabelField2) {
							// Cells recorded earlier in this row moved one place right.
							for (int m = 0; m < tempLabelCols.size(); m++) {
								String key = (String) tempLabelCols.elementAt(m);
								// Matching uses the row plus the underscore, so for row 2 the key
								// 2_0 becomes 2_1 because add put the label cell at position 0.
								if (key.startsWith(i + "_"))
									tempLabelCols.setElementAt(i + "_" + (Integer.parseInt(key.substring(key.indexOf("_") + 1)) + 1), m);
							}
							break;
						}
						// Only empty cells before the label cell are recorded, since the row's
						// scan ends at the label cell.
						if (size == 0) {
							StringBuffer tempOneLabelRowInfo = new StringBuffer();
							tempOneLabelRowInfo.append(i);
							tempOneLabelRowInfo.append("_");
							tempOneLabelRowInfo.append(j);
							tempLabelCols.add(tempOneLabelRowInfo.toString());
						}
					}
				}
								
				int tempSize = tempLabelCols.size();
				for (int i = 0; i < tempSize; i++) {
					String tempColInfo = (String) tempLabelCols
							.elementAt(i);
					// Keys split at the first underscore, so 3_1 gives row 3, column 1.
					int rowLoc = tempColInfo.indexOf("_");
					int rowIndex = new Integer(tempColInfo.substring(0, rowLoc)).intValue();
					int colIndex = new Integer(tempColInfo.substring(rowLoc + 1)).intValue();
					Vector gridInfo = (Vector) gridsInfo.elementAt(rowIndex);
					splitColSpanCell(gridInfo, colIndex, labelWidthInCol);
				}
			} else {
				if (labelFieldIndex >= 0) {
					int totalHeight = 0;
					// The label row becomes the first row, and the rows that were above it now sit
					// at indexes 1 to labelFieldIndex.
					Vector div_Field = (Vector) gridsInfo
							.remove(labelFieldIndex);
					gridsInfo.insertElementAt(div_Field, 0);
					int count = div_Field.size();
					for (int i = 0; i < count; i++) {
						CTGridInfo recInfo = (CTGridInfo) div_Field
								.elementAt(i);
						if (recInfo == null) {
							continue;
						}
						Vector cellChildren = recInfo.getChildren();
						// if use table style, ignore the row splitting behavior
						if (!ctps.isUseTableStyle() && i >= rowDepth && cellChildren.size() == 0) {
							splitRowSpanCell(gridsInfo, labelFieldIndex,
									div_Field, i, totalHeight);
						} else {
							// The first moved cell's height is the height the label row takes at
							// the top.
							if (totalHeight == 0)
								totalHeight = recInfo.bgRect.height;
							resetGridRect(recInfo, 0,
									0 - recInfo.bgRect.y);
						}
					}
	
					// Rows that were above the label row are pushed down by its height; rows after
					// labelFieldIndex are not moved.
					for (int i = labelFieldIndex; i > 0; i--) {// adjust y
						// value
						Vector inforList = (Vector) gridsInfo.elementAt(i);
						count = inforList.size();
						for (int j = 0; j < count; j++) {
							CTGridInfo recInfo = (CTGridInfo) inforList.elementAt(j);
							if (recInfo != null) {
								if (recInfo.getRowSpan() == 1) {
									resetGridRect(recInfo, 0, totalHeight);
								} else {
									resetGridRect(recInfo, 0, totalHeight);
								}
							}
						}
					}
				}
			}
		}
		
		if (isVerticalLayout) {
			// The pass starts at the row before maxXInCol, or at the last row when maxXInCol was
			// never set.
			int startIndex = 0;
			if (maxXInCol == -1)
				startIndex = gridsInfo.size() - 1;
			else
				startIndex = maxXInCol - 1;
			
			int dbTitleHdWidth = -1;
			// Rows are walked upward; above row zero, the first non-empty column header cell
			// decides: a database title cell moves to x 0 and the walk goes on, while any other
			// field ends the whole pass.
			rows: for (int i = startIndex; i >= 0; i--) {
				Vector inforList = (Vector) gridsInfo.get(i);
				if (i > 0) {
					int count = inforList.size();
					for (int j = 0; j < count; j++) {
						CTGridInfo recInfo = (CTGridInfo) inforList.get(j);
						if (recInfo.getType() != CTGridInfo.TYPE_COL_HEADER)
							continue;
						
						Vector cellChildren = recInfo.getChildren();
						int size = cellChildren.size();
						if (size > 0) {
							DSCTField field = (DSCTField) cellChildren.elementAt(0);
							if (field.getTemplate() instanceof JetRptCTHdDBTitleField) {
								// The width of the first database title cell found is the offset
								// used on row zero.
								if (dbTitleHdWidth == -1) {
									dbTitleHdWidth = recInfo.bgRect.width;
								}
								
								resetGridRect(recInfo, 0 - recInfo.bgRect.x, 0);
								break;
							}
							break rows;
						}
					}
				} else {
					// When no upper row gave a width, row zero supplies it from the last database
					// title cell reached before a cell with another field stops the scan.
					if (dbTitleHdWidth == -1) {
						int count = inforList.size();
						cells: for (int j = 0; j < count; j++) {
							CTGridInfo recInfo = (CTGridInfo) inforList.get(j);
							if (recInfo.getType() != CTGridInfo.TYPE_COL_HEADER)
								continue;
							
							Vector cellChildren = recInfo.getChildren();
							int size = cellChildren.size();
							for (int k = 0; k < size; k++) {
								DSCTField field = (DSCTField) cellChildren.elementAt(k);
								if (field.getTemplate() instanceof JetRptCTHdDBTitleField) {
									dbTitleHdWidth = recInfo.bgRect.width;
								} else {
									break cells;
								}
							}
						}
					}
					
					// On row zero, leading database title cells shift right by that width; at the
					// first cell with another field, the cell before it moves to x 0 when its
					// index is above zero.
					if (dbTitleHdWidth != -1) {
						int count = inforList.size();
						for (int j = 0; j < count; j++) {
							CTGridInfo recInfo = (CTGridInfo) inforList.get(j);
							if (recInfo.getType() != CTGridInfo.TYPE_COL_HEADER)
								continue;

							Vector cellChildren = recInfo.getChildren();
							int size = cellChildren.size();
							if (size > 0) {
								DSCTField field = (DSCTField) cellChildren.elementAt(0);
								if (!(field.getTemplate() instanceof JetRptCTHdDBTitleField)) {
									int pre = j - 1;
									if (pre > 0) {
										CTGridInfo preRecInfo = (CTGridInfo) inforList.get(pre);
										resetGridRect(preRecInfo, 0 - preRecInfo.bgRect.x, 0);
									}
									break;
								}
								
								resetGridRect(recInfo, dbTitleHdWidth, 0);
							}
						}
					}
				}
			}
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "Crosstab layout engine end apply OutsideAggregateTitle setting"); //$NON-NLS-1$
	}

	/**
	 * Splits a label row cell whose row span is above one: it keeps totalHeight, and a copy takes
	 * the rest with one less span, inserted into the row at gridIndex + 1 before the first cell
	 * whose xCoord is at least its own. Example: height 60, totalHeight 20, span 3 gives heights
	 * 20 and 40, spans 3 and 2. A cell with span 1 is unchanged, and the copy is dropped when that
	 * row is missing or holds no such cell.
	 */
	private void splitRowSpanCell(Vector gridsRect, int gridIndex,
			Vector div_Field, int index, int totalHeight) {

		CTGridInfo curRec = (CTGridInfo) div_Field.elementAt(index);
		CTGridInfo newRec = curRec.duplicate();

		// Computed before the cell is shortened, so it is the part below totalHeight.
		int realHeight = curRec.bgRect.height - totalHeight;
		if (curRec.getRowSpan() > 1) {
			curRec.bgRect = new Rectangle(curRec.bgRect.x,
					curRec.bgRect.y, curRec.bgRect.width,
					totalHeight);

			newRec.setRowSpan(curRec.getRowSpan() - 1);
			newRec.bgRect = new Rectangle(curRec.bgRect.x,
					curRec.bgRect.y, curRec.bgRect.width,
					realHeight);
			int curX = newRec.xCoord;
			if (gridsRect.size() > gridIndex + 1) {
				Vector nextInforList = (Vector) gridsRect
						.elementAt(gridIndex + 1);
				int nextcount = nextInforList.size();

				for (int k = 0; k < nextcount; k++) {
					CTGridInfo nextRec = (CTGridInfo) nextInforList
							.elementAt(k);
					if (nextRec.xCoord >= curX) {
						nextInforList.insertElementAt(newRec, k);
						return;
					}
				}
			}

		}
	}

	/**
	 * Places an empty row header cell at the row's left edge. A cell with others after it moves
	 * whole to position 0 and x 0; the last cell in the row is split instead. Either way the cells
	 * that were before it shift right by totalWidth.
	 */
	private void splitColSpanCell(Vector div_Field, int index,
			int totalWidth) {
		
		if (div_Field.size() > index + 1) {
			CTGridInfo curRec = (CTGridInfo) div_Field.remove(index);
			div_Field.insertElementAt(curRec, 0);
			resetGridRect(curRec, 0 - curRec.bgRect.x, 0);

			for (int j = index; j > 0; j--) {
				CTGridInfo preRecInfo = (CTGridInfo) div_Field
						.elementAt(j);
				resetGridRect(preRecInfo, totalWidth, 0);
			}
		} else {
			CTGridInfo curRec = (CTGridInfo) div_Field
					.elementAt(index);
			// Example: a cell at x 100, width 80, with totalWidth 30 leaves a copy at x 0, width
			// 30, column span 1, and the cell itself at x 130, width 50, with one less column
			// span.
			CTGridInfo newRec = curRec.duplicate();

			div_Field.insertElementAt(newRec, 0);

			newRec.bgRect = new Rectangle(0, curRec.bgRect.y,
					totalWidth, curRec.bgRect.height);
			newRec.setColSpan(1);

			curRec.bgRect = new Rectangle(curRec.bgRect.x
					+ totalWidth, curRec.bgRect.y, curRec.bgRect.width
					- totalWidth, curRec.bgRect.height);
			curRec.setColSpan(curRec.getColSpan() - 1);

			// After the insert the cell sits at index + 1, so positions 1 to index hold the cells
			// that were before it.
			for (int j = index; j > 0; j--) {
				CTGridInfo preInfo = (CTGridInfo) div_Field.elementAt(j);
				resetGridRect(preInfo, totalWidth, 0);
			}
		}
	}

	/**
	 * Moves the cell at index to the front at x 0 and shifts the earlier cells right by its width,
	 * which it returns; cells after index stay put. Example: A at 0 width 40, B at 40 width 50, L
	 * at 90 width 30; add at 2 gives L at 0, A at 30, B at 70 and returns 30.
	 */
	private int add(Vector div_Field, int index) {
		CTGridInfo curRec = (CTGridInfo) div_Field.remove(index);
		div_Field.insertElementAt(curRec, 0);
		int totalWidth = curRec.bgRect.width;
		resetGridRect(curRec, 0 - curRec.bgRect.x, 0);

		for (int j = index; j > 0; j--) {
			CTGridInfo preInfo = (CTGridInfo) div_Field.elementAt(j);
			resetGridRect(preInfo, totalWidth, 0);
		}
		return totalWidth;
	}

	/**
	 * No setup is needed; all work is done in dealWithLogic.
	 */
	@Override
	public void init() {
	}


	/**
	 * Moves the cell and its child fields by the given offsets.
	 */
	public void resetGridRect(CTGridInfo gridRect, int changeX, int changeY) {
		Rectangle orig = gridRect.bgRect;
		int x = orig.x + changeX;
		int y = orig.y + changeY;
		int w = orig.width;
		int h = orig.height;
		
		// bgRect is replaced by a new Rectangle; the old object is left unchanged.
		gridRect.bgRect = new Rectangle(x, y, w, h);
		
		Vector children = gridRect.getChildren();
		// Child fields shift by the same offsets to stay aligned with the cell; a cell with null
		// children moves alone.
		if (children != null) {
			int size = children.size();
			for (int i = 0; i < size; i++) {
				DSCTField field = (DSCTField) children.elementAt(i);
				field.setX(field.getX() + changeX);
				field.setY(field.getY() + changeY);
			}
		}		
	}
	
}

/*
 * Splits a crosstab into bands that fit the container. Each blockSplit call turns the current
 * CTBlock's header and body field arrays into one positioned DSCrossTab of grid rows, or returns
 * null. A call first fixes the column window, either by width fitting in limitEndCol, by the block
 * manager's span in logic mode, or by the layout info's display range. Then addXHeader places the
 * column header rows, and addYHeaderAndBody places row headers and body cells until a row would
 * pass the container height. Progress between calls lives in fields such as splitResult, splitRow,
 * overflow, blockEnd and checkElement, and in the block manager's window and current Y, so calls
 * must come in order on one instance. In prepare mode the window is saved in savedState and a band
 * that ends full returns null; the next call made with prepare off replays that band from the
 * saved values.
 */
package jet.crosstab.layout;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.util.Vector;

import jet.connect.DbValue;
import jet.crosstab.CTBlock;
import jet.crosstab.layout.plogic.CTAbstractP;
import jet.crosstab.layout.util.CTRuntimeTools;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.rptengine.componentLayoutInfo.CrosstabLayoutInfo;
import jet.util.IntVector;

public class CTSplitManager {

	/**
	 * These are the values of splitResult. Normal means the previous band finished its block, or
	 * nothing has been split yet. Full means the previous band ended at the container bottom, so
	 * the next band starts again at Y 0 unless in prepare. Partial means a column band finished
	 * its rows with room left below it. Error means the row headers alone fill the container
	 * width.
	 */
	private static final short STATE_NORMAL = 0;
	private static final short STATE_FULL = 1;
	private static final short STATE_PARTIAL = 2;
	private static final short STATE_ERROR = -1;

	/**
	 * These collaborators come from the constructor. The split manager reads sizes from
	 * spaceManager and writes measured heights back into it, and it reads and moves blockManager's
	 * row and column window and current Y.
	 */
	private CTCCUtil pUtil = null;
	private CTBlockManager blockManager = null;
	private CTSpaceManager spaceManager = null;
	private CrosstabVariables vars = null;
	private CTBlock block = null;
	/**
	 * Holds the aggregate index groups from vars.getAggps(), refreshed on every blockSplit. Outer
	 * index a is a group stacked vertically inside a cell, inner index b runs across the group,
	 * and each value indexes a body cell's field array or a label row.
	 */
	private int[][] aggIndexes = null;
	/**
	 * Holds the block's aggregate label fields, indexed by column in horizontal layout or by row
	 * in vertical layout, then by aggregate index. It is assigned only when the block needs header
	 * labels.
	 */
	private DSCTField[][] labelFields = null;
	/**
	 * Holds the outcome of the last band as one of the STATE values. The next blockSplit reads it
	 * first, and setSplitResult can also preset it.
	 */
	private short splitResult = 0;
	/**
	 * Sum of every row header level's width, computed by limitEndCol. addYHeaderAndBody uses it as
	 * the band's starting width when it placed no row header cell.
	 */
	private int rowHeaderWidth = 0;
	private int blockIndex = -1;
	/**
	 * Position of the next band in the grid of bands: its column band number and its row band
	 * number within that column band. addTab stamps these onto each band and then advances them.
	 */
	private int colBlockNum = 0;
	private int rowBlockNum = 0;
	/**
	 * True once addYHeaderAndBody has placed the last body row of the row range, meaning the
	 * block's rows are used up for the current column window.
	 */
	private boolean blockEnd = false;
	/**
	 * limitEndCol recomputes the column window only while this is true. addXHeader clears it, and
	 * addYHeaderAndBody sets it again only after the last row, so a block whose rows continue on
	 * the next band keeps the same columns.
	 */
	private boolean checkElement = true;
	private boolean lastCol = false;
	/**
	 * curX and curY copy the block manager's current position at the start of each band. blockY is
	 * the height used so far inside the band; it is reset to 0 per band and compared with the
	 * container height to decide where rows split.
	 */
	private int curX = 0;
	private int curY = 0;
	private int blockY = 0;
	/**
	 * Holds the per-group label heights from getAggHeights, set in clearBodyCells for horizontal
	 * layout. The label row uses them as the height of each stacked label group.
	 */
	private IntVector aggWidths;
	/**
	 * Set when the column header or the first body row did not fit, or when a resumed band replays
	 * a header. While it is set, addXHeader resumes header rows at splitRow, and blockSplit places
	 * no body rows for that band.
	 */
	private boolean overflow = false;
	/**
	 * Index of the first column header row still to be placed on the next band. A value of 0
	 * restarts the header from the top; the header length means every header row is done, so the
	 * next band starts with body rows.
	 */
	private int splitRow = 0;
	private CTGridInfosBuilder gridBuilder = null;
	/**
	 * Counts blockSplit calls, minus bands dropped for orphan headers. A full band when this count
	 * is 1 in prepare mode puts the current Y back to the crosstab's own Y.
	 */
	private int blockCount = 0;
	/**
	 * Spans found by the latest findSpanField call. Callers read them right after that call,
	 * before the next call overwrites them.
	 */
	private int colSpan = 1;
	private int rowSpan = 1;
	/**
	 * When set, the row and column window comes from blockManager.getRowAndColNum instead of width
	 * fitting. blockSplit also switches it on after applying layout info, so every later band
	 * takes the logic-mode path.
	 */
	private boolean logicMode = false;
	/**
	 * Set once a fixed display window has been applied; each such band then ends as STATE_NORMAL.
	 */
	private boolean bodyMerged = false;
	/**
	 * Marks a measuring pass. Sizes are computed, but placed body cells are kept, splitRow is
	 * mostly left untouched, and the current Y continues below each band instead of returning to
	 * 0.
	 */
	private boolean prepare = false;
	private boolean resumed = false;
	/**
	 * Filled in prepare mode with, in order: the current Y, start row, start column, end column,
	 * column band number and row band number.
	 */
	private int[] savedState = null;
	private int startY = 0;
	/**
	 * Set once copyHeaderGrids has added one filler spanning a wholly empty top-left corner, so
	 * later header rows do not add per-row fillers.
	 */
	private boolean blockEmpty = false;
	/**
	 * When set, placed body cells are not released, and row height measuring searches the whole
	 * expanded column range for a field to measure.
	 */
	private boolean hasSpecialField = false;
	/**
	 * Column header grid rows for the whole expanded column range, indexed by header row.
	 * layoutColHeader fills it once, and every returned band gets this same vector.
	 */
	private Vector colHeaders = new Vector();
	/**
	 * Accumulated only while prepare is on; any call made with prepare off resets it to 0.
	 */
	private int prepareHeight = 0;

	public CTSplitManager() {
	}

	/**
	 * The grid builder shares vars, spaceManager and pUtil with this manager. The block manager's
	 * current Y starts at the crosstab's own Y.
	 */
	public CTSplitManager(CTBlockManager blockManager, CTSpaceManager spaceManager, CrosstabVariables vars, CTCCUtil pUtil) {
		this.blockManager = blockManager;
		this.spaceManager = spaceManager;
		this.vars = vars;
		this.pUtil = pUtil;
		gridBuilder = new CTGridInfosBuilder(vars, spaceManager, this.pUtil);
		this.blockManager.setCurrentY(vars.getY());
	}

	/**
	 * Produces the next band of the current block. The order of steps matters. The column window
	 * is fixed first. The column header comes before the body, because addXHeader advances blockY
	 * and curY, which addYHeaderAndBody starts from. splitResult is decided last from blockEnd,
	 * lastCol and splitRow. Returns null when the band is dropped, has no grid rows, or is a full
	 * band in prepare mode.
	 */
	public DSCrossTab blockSplit() {
		blockCount++;
		if (splitResult == STATE_NORMAL) {
			startY = vars.getY();
		} else if (splitResult == STATE_FULL) {
			startY = 0;
		}

		blockY = 0;
		// A resumed call replays the band where the prepare pass stopped, so it keeps the same
		// block index.
		if (!resumed) blockIndex++;
		curY = blockManager.getCurrentY();
		curX = blockManager.getCurrentX();
		int[] span = null;
		if (logicMode) {
			// A band index of -1 is passed on unchanged; any other index is moved to the next
			// band. span then holds the start row, start column, row count and column count for
			// the block manager's window.
			int rowBlockIndex = vars.getRowBlockIndex();
			int colBlockIndex = vars.getColBlockIndex();
			if (rowBlockIndex != -1) {
				rowBlockIndex++;
			}
			if (colBlockIndex != -1) {
				colBlockIndex++;
			}
			span = blockManager.getRowAndColNum(vars.getRowPerBlock(), vars.getColPerBlock(), rowBlockIndex, colBlockIndex);
		}

		block = blockManager.getBlock();
		// Refreshed on every band, so a change to the aggregate groups in vars applies from the
		// next band on.
		aggIndexes = vars.getAggps();
		DSCrossTab tab = newCrossTab();
		if (block.getFormulaValues() != null) {
			tab.setAllCompLevelValues(block.getFormulaValues());
		}

		int labelWidth = -1;
		boolean dropTab = false;
		// In vertical layout the last row header level holds the aggregate labels side by side, so
		// it must be at least the summed label widths plus two horizontal gaps. Example: labels 50
		// and 70 with gap 5 need 130, so a level of 100 is widened to 130 for this band.
		// labelWidth keeps 100 so the width is restored after layout; if the level is already wide
		// enough, labelWidth becomes -1 and nothing is restored.
		if (vars.isVerticalLayout() && !vars.isSuppressRowHeader()) {
			if (block.isNeedHdLabel()) {
				initLabelFields();
				IntVector aggFieldsWidth = getAggWidths();
				if (labelFields != null) {
					labelWidth = spaceManager.getRowWidthByIndex(vars.getRowDepth() - 1);
					int sum = 0;
					for (int k = 0; k < aggFieldsWidth.size(); k++) {
						sum += aggFieldsWidth.elementAt(k);
					}
					int needed = sum + (vars.getHorizontalGap() * 2);
					if (needed > labelWidth) {
						spaceManager.setRowWidth(vars.getRowDepth() - 1, needed);
					} else {
						labelWidth = -1;
					}
				}
			}
		}

		// Width fitting is skipped only when STATE_ERROR was preset through setSplitResult. The
		// blockSplit logic below always maps a negative result back to normal.
		if (splitResult != STATE_ERROR) {
			limitEndCol();
		}
		if (logicMode) {
			// The column end is clamped to the expanded columns. Example: start column 8 with 5
			// columns gives 12, which is cut to 9 when there are 10 columns. The row end is taken
			// as given and bounds the body pass in logic mode.
			bodyMerged = true;
			blockManager.setStartCol(span[1]);
			int endCol = span[1] + span[3] - 1;
			int expCol = blockManager.getExpCol();
			int unusedOffset = 0;
			if (endCol >= expCol) endCol = expCol - 1;
			blockManager.setEndCol(endCol);
			blockManager.setStartRow(span[0]);
			int endRow = span[0] + span[2] - 1;
			blockManager.setEndRow(endRow);
		} else if (vars.getLayoutInfo() != null) {
			bodyMerged = true;
			setDisplayRange();
			logicMode = true;
		}

		// The window is saved after it has been chosen, so a resumed call rebuilds this same
		// window even if limitEndCol picks another one on that call.
		if (prepare) {
			savedState = new int[6];
			savedState[0] = blockManager.getCurrentY();
			savedState[1] = blockManager.getStartRow();
			savedState[2] = blockManager.getStartCol();
			savedState[3] = blockManager.getEndCol();
			savedState[4] = colBlockNum;
			savedState[5] = rowBlockNum;
		} else if (resumed) {
			curY = savedState[0];
			blockManager.setCurrentY(savedState[0]);
			blockManager.setStartRow(savedState[1]);
			blockManager.setStartCol(savedState[2]);
			blockManager.setEndCol(savedState[3]);
			tab.setY(curY);
			overflow = true;
			if (savedState[3] == (blockManager.getExpCol() - 1)) {
				lastCol = true;
			} else {
				lastCol = false;
			}
		}

		// limitEndCol sets STATE_ERROR when the row headers fill the container width. Such a band
		// gets no header or body, ends with no grid rows and is discarded below.
		if (splitResult != STATE_ERROR) {
			// Without overflow, the header is drawn unless the previous band ended full and
			// headers are not repeated. overflow is tested again after addXHeader, which sets it
			// when header rows or the first body row do not fit.
			if (overflow) {
				addXHeader(tab);
			} else if (splitResult != STATE_FULL || vars.isRepeatColumnHeader()) {
				addXHeader(tab);
			}
			if (!overflow) {
				addYHeaderAndBody(tab);
			} else {
				splitResult = STATE_FULL;
				// With orphan avoidance on, a band that holds only header rows is discarded.
				// splitRow goes back to 0 so the whole header is redrawn together with the first
				// body row, and blockCount is reverted.
				if (vars.isAvoidOrphanHeader()) {
					splitRow = 0;
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, 3300041, new Object[] {vars.getRptCrosstab().getInstName()});
					}
					dropTab = true;
					blockCount--;
				}
			}		
		} else {
			splitResult = STATE_NORMAL;
		}

		if (labelWidth > 0) {
			spaceManager.setRowWidth(vars.getRowDepth() - 1, labelWidth);
		}

		// splitResult is decided again from scratch. If both the last column and the last row were
		// placed, the result is normal. If the rows are finished but columns remain, the result is
		// partial when the next column band fits below, otherwise full. If the rows are not
		// finished, or header rows are still pending, the result is full.
		splitResult = STATE_NORMAL;
		int fullFlag = 0;
		if ((lastCol && blockEnd)) {
			splitResult = STATE_NORMAL;
		} else if (blockEnd && splitRow <= 0) {
			if (blockEnd && !lastCol) {
				splitResult = STATE_PARTIAL;
				// Example of the space check: band 300, block gap 20, first header row 40,
				// container 500 gives 360 < 500. The next column band then starts at the tab Y
				// plus 320. With a replay, the saved Y is added, and with orphan avoidance, the
				// rest of the header and the first body row are added too.
				int needed = tab.getHeight() + vars.getBlockGap() + spaceManager.getColHeightByIndex(0);
				if (resumed) {
					needed += savedState[0];
				}
				if (vars.isAvoidOrphanHeader()) {
					needed += orphanHeight();
				}
				if (needed < spaceManager.getContainerHeight()) {
					blockManager.setCurrentY(tab.getY() + tab.getHeight() + vars.getBlockGap());
				} else {
					splitResult = STATE_FULL;
					if (prepare) {
						blockManager.setCurrentY(tab.getY() + tab.getHeight() + vars.getBlockGap());
					} else {
						blockManager.setCurrentY(0);
					}
					fullFlag = 1;
					overflow = true;
				}
				// The container height shrinks by the band height plus the gap in both outcomes,
				// so the next band is measured against the space left.
				spaceManager.setContainerHeight(spaceManager.getContainerHeight() - (tab.getHeight() + vars.getBlockGap()));
			}
		} else {
			splitResult = STATE_FULL;
			// In prepare mode the next band continues directly below this one, so heights can be
			// totalled; otherwise it starts again at Y 0.
			if (prepare) {
				blockManager.setCurrentY(tab.getY() + tab.getHeight() + vars.getBlockGap());
			} else {
				blockManager.setCurrentY(0);
			}
		}

		if (dropTab) tab = null;
		// A full first band in a prepare pass keeps overflow set and puts the current Y back to
		// the crosstab's own Y.
		if (prepare && splitResult == STATE_FULL && blockCount == 1) {
			overflow = true;
			blockManager.setCurrentY(vars.getY());
		}

		// A block whose rows are finished starts its next column band from row 0.
		if (blockEnd) {
			blockManager.setStartRow(0);
		}
		// The column window moves past endCol unless the band ended full with rows or header rows
		// unfinished. In that case the next band continues the same columns.
		if (!(splitResult == STATE_FULL && fullFlag == 0)) {
			blockManager.setStartCol(blockManager.getEndCol() + 1);
		}
		if (splitResult < STATE_FULL || splitResult > STATE_PARTIAL) {
			splitResult = STATE_NORMAL;
		}
		// A fixed display window always reports normal, so it is never marked full or partial.
		if (logicMode) {
			splitResult = STATE_NORMAL;
		} else if (vars.getLayoutInfo() != null) {
			splitResult = STATE_NORMAL;
		}

		// Style passes run on the finished band, each only when its option is on, in this fixed
		// order: dimension colors, alternating line colors, table style, then outside aggregate
		// titles.
		if (tab != null) {
			if (vars.hasDimensionColorSetting()) {
				CTAbstractP.getAProperty(3, tab, vars).dealWithLogic();
			}
			if (vars.isEnableAlternativeLineColor()) {
				CTAbstractP.getAProperty(0, tab, vars).dealWithLogic();
			}
			if (vars.isUseTableStyle()) {
				CTAbstractP.getAProperty(2, tab, vars).dealWithLogic();
			}
			if (vars.isOutsideAggregateTitle()) {
				CTAbstractP.getAProperty(1, tab, vars).dealWithLogic();
			}
			// A band with no grid rows is logged and dropped, and addTab never numbers it.
			if (tab.getGridInfos().size() == 0) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 3300041, new Object[] {vars.getRptCrosstab().getInstName()});
				}
				tab = null;
			}
			if (tab != null) addTab(tab);
		}

		// The full column header is built once, from the block used on the first band, and the
		// same vector is attached to every band returned.
		if (colHeaders.isEmpty()) {
		    layoutColHeader();
		}
		if (tab != null) tab.setColHeaderVector(colHeaders);

		if (bodyMerged) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300096, new Object[]{vars.getLayoutInfo()});
			}
			splitResult = STATE_NORMAL;
		}

		// A full band in a prepare pass returns null. resumed tells the next call to replay the
		// band from savedState without moving to a new block index.
		if (prepare && splitResult == STATE_FULL) {
			resumed = true;
			return null;
		}

		resumed = false;
		// A normal result means the block is used up, so its arrays are cleared and the reference
		// dropped. The next call fetches a block from blockManager again.
		if (splitResult == STATE_NORMAL) {
			block.clear();
			block = null;
		}

		// Each band built in a prepare pass adds its height plus the block gap. Example: bands of
		// 200 and 150 with gap 10 total 370.
		if (tab != null && prepare && !resumed) {
			prepareHeight += tab.getHeight() + vars.getBlockGap();
		}
		if (!prepare) {
			prepareHeight = 0;
		}

		// The band Y is rounded down to a multiple of 60. For example, Y 130 becomes 120 and Y 180
		// stays the same.
		if (tab != null) {
			int unit = 60;
			int y = tab.getY();
			if ((y % unit) != 0) {
				tab.setY(y - (y % unit));
			}
			// The trace lists each grid row as its cells' field values: commas separate the fields
			// of one cell, semicolons separate cells, and a space stands for a null value.
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300106, new Object[]{tab.getTemplate().getInstName()});
				Vector gridInfos = tab.getGridInfos();
				if (gridInfos != null && gridInfos.size() > 0) {
					JRLog.trace(6, 6300107, new Object[]{Integer.valueOf(gridInfos.size())});
					for (int g = 0; g < gridInfos.size(); g++) {
						Vector row = (Vector) gridInfos.get(g);
						StringBuffer buffer = new StringBuffer();
						for (int c = 0; c < row.size(); c++) {
							Vector children = ((CTGridInfo) row.get(c)).getChildren();
							if (children != null && children.size() > 0) {
								for (int k = 0; k < children.size(); k++) {
									DSCTField field = (DSCTField) children.get(k);
									if (field.getValue() != null) {
										buffer.append(field.getValue().toString());
									} else {
										buffer.append(" ");
									}
									if (k != (children.size() - 1)) {
										buffer.append(",");
									}
								}
								buffer.append("; ");
							}
						}
						if (JRLog.isTrace(7)) {
							JRLog.trace(6, 6300108, new Object[]{Integer.valueOf(g), buffer.toString()});
						}
					}
				} else {
					JRLog.trace(6, 6300109);
				}
			}
		} else {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300110);
			}
		}
		return tab;
	}

	/**
	 * Returns the height that must still fit to avoid an orphan header: every column header row
	 * after the first, plus the first body row with a non-zero height. Row 0 is left out because
	 * blockSplit already counts it. Example: header rows 40, 30, 30 and body rows 0, 25 give 30 +
	 * 30 + 25 = 85.
	 */
	private int orphanHeight() {
		int total = 0;
		int length = block.getXhdFlds().length;
		for (int k = 1; k < length; k++) {
			total += spaceManager.getColHeightByIndex(k);
		}
		int[] bodyRowHeight = spaceManager.getBodyRowHeight();
		int length1 = bodyRowHeight.length;
		for (int k = 0; k < length1; k++) {
			if (bodyRowHeight[k] > 0) {
				total += bodyRowHeight[k];
				break;
			}
		}
		return total;
	}

	/**
	 * Stamps the band with its column and row band numbers, then advances them. A full band moves
	 * to the next row band, and also to the next column band when its rows are finished. A partial
	 * band moves to the next column band, and a normal band records the totals. A replayed band
	 * first restores the numbers saved before the prepare pass counted it.
	 */
	private void addTab(DSCrossTab tab) {
		if (resumed) {
			colBlockNum = savedState[4];
			rowBlockNum = savedState[5];
		}
		tab.setColBlockIndex(colBlockNum);
		tab.setRowBlockIndex(rowBlockNum);
		if (splitResult == STATE_NORMAL) {
			tab.setTotalColBlockNum(colBlockNum);
			tab.setTotalRowBlockNum(rowBlockNum);
		} else if (splitResult == STATE_FULL) {
			if (blockEnd) {
				tab.setTotalRowBlockNum(rowBlockNum);
				colBlockNum++;
			}
			rowBlockNum++;
		} else if (splitResult == STATE_PARTIAL) {
			if (blockEnd) {
				tab.setTotalRowBlockNum(rowBlockNum);
			}
			colBlockNum++;
		} else {
			if (JRLog.isError(2)) {
				JRLog.error(3, 3300042, new Object[] {tab.getTemplate().getInstName()});
			}
		}
		// Once a block's rows are finished, the next column band counts row bands from 0 again.
		if (blockEnd) {
			rowBlockNum = 0;
		}
	}

	/**
	 * Applies the layout info's display column and row index pairs, each a start and an end, as
	 * the block manager's window. A negative start becomes 0, and the end is clamped to the last
	 * expanded index. Example: columns 2 to 6 with 5 expanded columns give start 2, count 4 and
	 * end 4.
	 */
	private void setDisplayRange() {
		int expCol = blockManager.getExpCol();
		int expRow = blockManager.getExpRow();
		CrosstabLayoutInfo layoutInfo = vars.getLayoutInfo();
		if (JRLog.isTrace(6)) {
			// Trace failures caused by a missing or short index array are logged here and do not
			// stop the method at this point.
			try {
				JRLog.trace(6, 6300097, new Object[] {vars.getRptCrosstab().getInstName()});
				JRLog.trace(6, 6300098, new Object[] { Integer.valueOf(layoutInfo.getDisplayColumnIdx()[0])});
				JRLog.trace(6, 6300099, new Object[] { Integer.valueOf(layoutInfo.getDisplayColumnIdx()[1])});
				JRLog.trace(6, 6300100, new Object[] { Integer.valueOf(layoutInfo.getDisplayRowIdx()[0])});
				JRLog.trace(6, 6300101, new Object[] { Integer.valueOf(layoutInfo.getDisplayRowIdx()[1])});
			} catch (NullPointerException e) {
				JRLog.error(2, 3300043, e);
			} catch (ArrayIndexOutOfBoundsException e) {
				JRLog.error(2, 3300044, e);
			}
		}
		int startCol = layoutInfo.getDisplayColumnIdx()[0];
		int colCount = layoutInfo.getDisplayColumnIdx()[1] - layoutInfo.getDisplayColumnIdx()[0];
		blockManager.setStartCol(startCol >= 0 ? startCol : 0);
		int endCol = (startCol + colCount) >= expCol ? (expCol - 1) : (startCol + colCount);
		blockManager.setEndCol(endCol);
		int startRow = layoutInfo.getDisplayRowIdx()[0];
		int rowCount = layoutInfo.getDisplayRowIdx()[1] - layoutInfo.getDisplayRowIdx()[0];
		blockManager.setStartRow(startRow >= 0 ? startRow : 0);
		int endRow = (startRow + rowCount) >= expRow ? (expRow - 1) : (startRow + rowCount);
		blockManager.setEndRow(endRow);
	}

	/**
	 * Chooses the end column of a width-fitted band, starting from the block manager's current
	 * start column. It runs only while checkElement is set, so a block whose rows continue on
	 * another band keeps its columns.
	 */
	private void limitEndCol() {
		if (checkElement) {
			int startCol = blockManager.getStartCol();
			int containerWidth = spaceManager.getContainerWidth();
			int expCol = blockManager.getExpCol();
			this.rowHeaderWidth = 0;
			for (int k = 0; k < vars.getRowDepth(); k++) {
				this.rowHeaderWidth += spaceManager.getRowWidthByIndex(k);
			}
			// When the row headers alone use the whole width, the result becomes STATE_ERROR, but
			// an end column is still chosen below.
			if (this.rowHeaderWidth >= containerWidth) {
				splitResult = STATE_ERROR;
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300061);
				}
			}
			int width = this.rowHeaderWidth;
			int endCol = -1;
			// Adds body columns until the width passes the container. Example: row headers 100,
			// container 400, columns of 120: 220, 340, then 460 > 400, so endCol = startCol + 1.
			// If even the first column does not fit, the band holds that column alone.
			for (int k = startCol; k < expCol; k++) {
				width += spaceManager.getBodyColWidthByIndex(k);
				if (width > containerWidth) {
					endCol = Math.max(k - 1, startCol);
					break;
				}
			}
			// The loop never passed the width, so every remaining column fits and the band runs to
			// the last expanded column.
			if (endCol == -1) {
				endCol = expCol - 1;
			}
			if (endCol == (expCol - 1)) {
				lastCol = true;
			}
			blockManager.setEndCol(endCol);
		}
	}

	/**
	 * Places the column header rows of the current window into the band, starting at row 0, or at
	 * splitRow while overflow is set. It works in two passes. The first pass positions each field
	 * and grid in the block's xhdFlds and xhdGrds, advancing blockY and curY. The second pass adds
	 * copies of those grids, with the row header corner, to the tab as grid rows. It ends by
	 * setting overflow and splitRow for the next band.
	 */
	public void addXHeader(DSCrossTab tab) {
		checkElement = false;
		if (!vars.isSuppressColumnHeader()) {
			Vector gridInfos = tab.getGridInfos();
			int[] bodyColWidth = spaceManager.getBodyColWidth();
			DSCTField[][] xhdFlds = this.block.getXhdFlds();
			CTGridInfo[][] xhdGrds = this.block.getXhdGrds();
			int startRow = 0;
			if (overflow) {
				startRow = splitRow;
			}
			int length = xhdFlds.length;
			// Every header row was placed on earlier bands, so there is nothing left to draw and
			// the overflow ends.
			if (startRow >= length) {
				overflow = false;
				return;
			}
			int rowDepth = vars.getRowDepth();
			int xWidth = 0;
			int unusedCount = 0;
			// For the first column band, or any band in logic mode, clearBodyCells measures the
			// header row heights into spaceManager and sets the top-left corner. This happens
			// before anything is positioned, so the positions below use the measured heights.
			clearBodyCells(xhdFlds, rowDepth, startRow, blockManager.getStartCol(), blockManager.getEndCol());
			int colOffset = rowDepth;
			if (!vars.isSuppressRowHeader()) {
				for (int k = 0; k < rowDepth; k++) {
					xWidth += spaceManager.getRowWidthByIndex(k);
				}
			}
			int startX = xWidth;
			int endRowIdx = length;
			// In horizontal layout with labels, the last header row holds the aggregate labels and
			// is laid out separately further down.
			if (!vars.isVerticalLayout() && this.block.isNeedHdLabel()) {
				endRowIdx--;
			}
			int startBlockY = this.blockY;
			int startCurY = this.curY;
			int splitAt = -1;
			// A first header row taller than the whole container can never fit. The band gets
			// nothing, blockY is charged that row, and outside prepare overflow is set for the
			// next band.
			if (startRow == 0 && spaceManager.getColHeightByIndex(0) > spaceManager.getContainerHeight()) {
				this.blockY = spaceManager.getColHeightByIndex(0);
				blockEnd = false;
				if (!prepare) {
					overflow = true;
				} else {
					overflow = false;
					splitRow = 0;
				}
				return;
			}
			int rowIdx = startRow;
			// First pass: position fields row by row. The loop stops at the first row whose bottom
			// passes the container. splitAt records that row, and outside prepare splitRow records
			// it too, so the next band resumes there.
			while (rowIdx < endRowIdx) {
				int cellX = startX;
				for (int colIdx = blockManager.getStartCol() + colOffset; colIdx <= blockManager.getEndCol() + colOffset; colIdx++) {
					if (bodyColWidth[colIdx - colOffset] > 0) {
						// An empty cell is covered by a span. The upward search sets z when the
						// nearest field above is not a data field, which makes findSpanField look
						// for a vertical span instead of a horizontal one.
						if (xhdFlds[rowIdx][colIdx] == null) {
							boolean z = false;
							int upIdx = rowIdx;
							while (upIdx >= 0) {
								if (xhdFlds[upIdx][colIdx] == null) {
									upIdx--;
									continue;
								}
								if (!xhdFlds[upIdx][colIdx].isDBField()) {
									z = true;
								}
								break;
							}
							// At the window's first column, the span owner may lie left of the
							// window, in an earlier band's columns. The owner is looked for only
							// when a data field exists to the left in this row. If found, it is
							// moved into this cell with a new grid so this band shows the label.
							if (colIdx == (blockManager.getStartCol() + colOffset) && !z) {
								int hasDb = 0;
								for (int k = blockManager.getStartCol() + colOffset; k >= rowDepth; k--) {
									if (xhdFlds[rowIdx][k] != null && xhdFlds[rowIdx][k].isDBField()) {
										hasDb = 1;
										break;
									}
								}
								if (hasDb != 0) {
									int[] span = findSpanField(xhdFlds, rowIdx, colIdx, false, false, startRow);
									if (span != null) {
										DSCTField field = xhdFlds[span[0]][span[1]];
										field.setX(cellX + vars.getHorizontalGap());
										field.setY(this.blockY + vars.getVerticalGap());
										xhdGrds[rowIdx][colIdx] = gridBuilder.createGridInfo(field, 1, colIdx, rowIdx, colIdx - rowDepth);
										setFieldPosition(true, colIdx - colOffset, rowIdx, field, xhdGrds[rowIdx][colIdx]);
										xhdGrds[rowIdx][colIdx].setColSpan(colSpan);
										xhdGrds[rowIdx][colIdx].setRowSpan(rowSpan);
									}
								}
							} else {
								// Otherwise the cell extends the owner's grid, which takes the
								// spans just computed. For a vertical span on a resumed header,
								// the owner moves up by the rows it covers on this band and is
								// capped at the header height. Example: startRow 1, owner in row
								// 0, current row 2: parentY drops by row 1's height only.
								int[] span = findSpanField(xhdFlds, rowIdx, colIdx, false, z, startRow);
								if (span != null) {
									DSCTField field = xhdFlds[span[0]][span[1]];
									if (field != null) {
										CTGridInfo parentGridInfo = field.getParentGridInfo();
										if (parentGridInfo == null) {
											parentGridInfo = this.block.getXhdGrds()[span[0]][span[1]];
										}
										parentGridInfo.setColSpan(colSpan);
										parentGridInfo.setRowSpan(rowSpan);
										int parentY = this.blockY;
										if (z) {
											if (rowIdx > startRow) {
												int max = Math.max(startRow, span[0]);
												for (int k = rowIdx - 1; k >= max; k--) {
													parentY -= spaceManager.getColHeightByIndex(k);
												}
											}
											int heightSum = 0;
											for (int k = startRow; k < endRowIdx; k++) {
												heightSum += spaceManager.getColHeightByIndex(k);
											}
											field.setHeight(Math.min(heightSum - (vars.getVerticalGap() * 2), field.getHeight()));
										}
										if (startRow > 0) {
											field.setY(parentY + vars.getVerticalGap());
										}
										gridBuilder.resetGridRect(parentGridInfo, parentGridInfo.bgRect.x, field.getY() - vars.getVerticalGap(), field.getWidth() + (vars.getHorizontalGap() * 2), field.getHeight() + (vars.getVerticalGap() * 2));
									}
								}
							}
							if (xhdGrds[rowIdx][colIdx] != null) {
								xhdGrds[rowIdx][colIdx].setSplittedHeaderGrid(true);
							}
						} else {
							xhdFlds[rowIdx][colIdx].setX(cellX + vars.getHorizontalGap());
							xhdFlds[rowIdx][colIdx].setY(this.blockY + vars.getVerticalGap());
							xhdGrds[rowIdx][colIdx] = gridBuilder.createGridInfo(xhdFlds[rowIdx][colIdx], 1, colIdx, rowIdx, colIdx - rowDepth);
							setFieldPosition(true, colIdx - colOffset, rowIdx, xhdFlds[rowIdx][colIdx], xhdGrds[rowIdx][colIdx]);
						}
						// cellX advances by the body column width of visible columns only,
						// matching the hidden-column check above.
						if (colIdx >= rowDepth) {
							cellX += spaceManager.getBodyColWidthByIndex(colIdx - rowDepth);
						}
					}
				}
				this.curY += spaceManager.getColHeightByIndex(rowIdx);
				this.blockY += spaceManager.getColHeightByIndex(rowIdx);
				if (this.blockY <= spaceManager.getContainerHeight()) {
					rowIdx++;
				} else {
					if (!prepare) splitRow = rowIdx;
					splitAt = rowIdx;
					break;
				}
			}
			addRowHeaderGrids(startX, startRow, xhdGrds);
			// Second pass: emit grid rows. With no split (splitAt -1), every header row takes the
			// first branch. After a split, rows above splitAt take the second branch, which trims
			// row spans that reach past the split, and the row at splitAt takes neither branch.
			int bodyY = startBlockY;
			for (int r = startRow; r < endRowIdx; r++) {
				if (r > splitAt) {
					Vector row = new Vector();
					if (!vars.isSuppressRowHeader()) {
						copyHeaderGrids(blockManager.getLeftTopCorner(), r, row, tab, 0, bodyY, length, false);
					}
					for (int colIdx = blockManager.getStartCol() + colOffset; colIdx <= (blockManager.getEndCol() + colOffset); colIdx++) {
						if (xhdGrds[r][colIdx] != null) {
							CTGridInfo info = xhdGrds[r][colIdx].duplicate();
							Rectangle rect = info.bgRect;
							Vector children = info.getChildren();
							if (children.size() > 0) {
								DSCTField field = (DSCTField) children.elementAt(0);
								field.setWidth(rect.width - (vars.getHorizontalGap() * 2));
								addField(tab, field);
							}
							if (row.size() == 0) info.xCoord = 0;
							row.add(info);
						} else if (!vars.isAvoidOrphanHeader() && splitRow > 0) {
							int remain = endRowIdx - r;
							CTGridInfo info = null;
							for (int k = r - 1; k >= 0; k--) {
								if (xhdGrds[k][colIdx] != null) {
									info = xhdGrds[k][colIdx].duplicate();
									break;
								}
							}
							if (info != null) {
								Rectangle rect = info.bgRect;
								Vector children = info.getChildren();
								int spanHeight = 0;
								if (info.getRowSpan() > 1) {
									info.setRowSpan(remain);
									for (int k = r; k < endRowIdx; k++) {
										spanHeight += spaceManager.getColHeightByIndex(k);
									}
									info.bgRect = new Rectangle(info.bgRect.x, info.bgRect.y, info.bgRect.width, spanHeight);
								}
								if (children.size() > 0) {
									DSCTField field = (DSCTField) children.elementAt(0);
									field.setWidth(rect.width - (vars.getHorizontalGap() * 2));
									if (spanHeight > 0) {
										field.setHeight(spanHeight - (vars.getVerticalGap() * 2));
									}
									addField(tab, field);
								}
								if (row.size() == 0) info.xCoord = 0;
								row.add(info);
							}
						}
					}
					// A row that would cross the container ends the emission, and the tab height
					// is set to the rows that fit.
					bodyY += spaceManager.getColHeightByIndex(r);
					if (bodyY > spaceManager.getContainerHeight()) {
						tab.setHeight(bodyY - spaceManager.getColHeightByIndex(r));
						bodyY -= spaceManager.getColHeightByIndex(r);
						break;
					} else {
						gridInfos.add(row);
					}
				} else {
					// Example of trimming: a grid in row 1 spanning to the end, split at row 3 of
					// 5 rows of 20, gets a row span of 2 and loses 40 from its height, the height
					// of rows 3 and 4.
					if (splitAt != -1 && r < splitAt && !vars.isAvoidOrphanHeader()) {
						Vector row = new Vector();
						copyHeaderGrids(blockManager.getLeftTopCorner(), r, row, tab, 0, bodyY, length, true);
						for (int colIdx = blockManager.getStartCol() + colOffset; colIdx <= (blockManager.getEndCol() + colOffset); colIdx++) {
							if (xhdGrds[r][colIdx] != null) {
								CTGridInfo info = xhdGrds[r][colIdx].duplicate();
								Rectangle rect = info.bgRect;
								Vector children = info.getChildren();
								int rowSpanVal = info.getRowSpan();
								int trimH = 0;
								if (rowSpanVal > 1) {
									info.setRowSpan(splitAt - r);
									for (int k = splitAt; k < endRowIdx; k++) {
										trimH += spaceManager.getColHeightByIndex(k);
									}
									info.bgRect = new Rectangle(info.bgRect.x, info.bgRect.y, info.bgRect.width, info.bgRect.height - trimH);
								}
								if (children.size() > 0) {
									DSCTField field = (DSCTField) children.elementAt(0);
									field.setWidth(rect.width - (vars.getHorizontalGap() * 2));
									if (trimH > 0) {
										field.setHeight(field.getHeight() - trimH);
									}
									addField(tab, field);
								}
								if (row.size() == 0) info.xCoord = 0;
								row.add(info);
							}
						}
						bodyY += spaceManager.getColHeightByIndex(r);
						if (bodyY > spaceManager.getContainerHeight()) {
							tab.setHeight(bodyY - spaceManager.getColHeightByIndex(r));
							bodyY -= spaceManager.getColHeightByIndex(r);
							break;
						} else {
							tab.setHeight(bodyY);
							gridInfos.add(row);
						}
					}
				}
			}
			// When space is left, the label row is added. Its corner is copied first. Then, in
			// horizontal layout with labels, each visible column rebuilds its label grid: groups
			// stack vertically by the heights in aggWidths, and the fields of a group sit side by
			// side at the spacings from getAggFieldsWidth.
			if (this.blockY < spaceManager.getContainerHeight()) {
				Vector row = new Vector();
				copyHeaderGrids(blockManager.getLeftTopCorner(), length - 1, row, tab, 0, this.blockY, endRowIdx, false);
				if (!vars.isVerticalLayout() && this.block.isNeedHdLabel() && labelFields != null) {
					int labelX = startX;
					for (int colIdx = blockManager.getStartCol() + colOffset; colIdx <= (blockManager.getEndCol() + colOffset); colIdx++) {
						// The label grid is rebuilt for each band, so any grid from an earlier
						// band is dropped first.
						xhdGrds[length - 1][colIdx] = null;
						if (bodyColWidth[colIdx - colOffset] > 0) {
							int[] spacing = spaceManager.getAggFieldsWidth()[colIdx - rowDepth];
							int fieldY = this.blockY + vars.getVerticalGap();
							int a = 0;
							int length1 = aggIndexes.length;
							while (a < length1) {
								int fieldX = labelX + vars.getHorizontalGap();
								int b = 0;
								int length2 = aggIndexes[a].length;
								while (b < length2) {
									int idx = aggIndexes[a][b];
									DSCTField field = labelFields[colIdx - colOffset][idx];
									if (field != null) {
										field.setX(fieldX);
										field.setY(fieldY);
										int aggW = spaceManager.getAggFieldsWidthByIndex(colIdx - colOffset, b);
										if (aggW <= 0) {
											// a hidden aggregate neither gets laid out nor advances the x position
											b++;
											continue;
										} else {
											field.setWidth(aggW);
											field.setHeight(adjust(aggWidths.elementAt(a)));
											// The first visible label creates the cell grid; later
											// labels join it after the grid is reset to the full
											// cell. With dimension colors, the position records
											// the nearest header row above that holds a field:
											// that row for a data field, or the row above it
											// otherwise.
											if (xhdGrds[length - 1][colIdx] == null) {
												xhdGrds[length - 1][colIdx] = gridBuilder.createGridInfo(field, 1, colIdx, length - 1, colIdx - rowDepth);
												if (vars.hasDimensionColorSetting()) {
													int dimIdx = -1;
													int up = length - 2;
													while (up >= 0) {
														if (xhdFlds[up][colIdx] == null) {
															up--;
															continue;
														}
														if (xhdFlds[up][colIdx].isDBField()) {
															dimIdx = up;
														} else {
															dimIdx = up - 1;
														}
														break;
													}
													CTTemplateField position = new CTTemplateField((short) 3, dimIdx, -1, 0);
													xhdGrds[length - 1][colIdx].setPosition(position);
												}
											} else {
												gridBuilder.resetGridRect(xhdGrds[length - 1][colIdx], labelX, this.blockY, spaceManager.getBodyColWidthByIndex(colIdx - colOffset), spaceManager.getColHeightByIndex(length - 1));
												addFieldToGrid(xhdGrds[length - 1][colIdx], field);
											}
										}
									}
									if (spacing != null && spacing.length > b) {
										fieldX += spacing[b];
									}
									b++;
								}
								fieldY += adjust(aggWidths.elementAt(a));
								a++;
							}
							// A cell with no visible label still gets an empty grid of full cell
							// size, so the row keeps one grid per visible column.
							if (xhdGrds[length - 1][colIdx] != null) {
								CTGridInfo info = xhdGrds[length - 1][colIdx].duplicate();
								if (row.size() == 0) info.xCoord = 0;
								row.add(info);
								Vector children = info.getChildren();
								int size = children.size();
								if (size > 0) {
									for (int k = 0; k < size; k++) {
										addField(tab, (DSCTField) children.elementAt(k));
									}
								}
							} else {
								xhdGrds[length - 1][colIdx] = gridBuilder.createGridInfo(null, 1, colIdx, length - 1, 0);
								int colHeight = spaceManager.getColHeightByIndex(length - 1);
								int rowY = this.blockY + spaceManager.getColHeightByIndex(length - 1);
								int[] rowHeights = spaceManager.getBodyRowHeight();
								gridBuilder.resetGridRect(xhdGrds[length - 1][colIdx], labelX, this.blockY, spaceManager.getBodyColWidthByIndex(colIdx - colOffset), colHeight);
								CTGridInfo info = xhdGrds[length - 1][colIdx].duplicate();
								if (row.size() == 0) info.xCoord = 0;
								row.add(info);
							}
							labelX += spaceManager.getBodyColWidthByIndex(colIdx - rowDepth);
						}
					}
					// If the label row pushes blockY past the container outside prepare, the row
					// is not added and splitRow points at it for the next band.
					this.curY += spaceManager.getColHeightByIndex(length - 1);
					this.blockY += spaceManager.getColHeightByIndex(length - 1);
					if (this.blockY > spaceManager.getContainerHeight() && !prepare) {
						splitRow = length - 1;
					} else {
						gridInfos.add(row);
					}
				}
			}
			// The header is finished only if blockY fits and the first body row still fits below
			// it. Example: container 500, blockY 480, first body row 25: 505 > 500, so the band
			// overflows. Because the header itself fit, splitRow becomes 0 when headers repeat, or
			// else the header length so the next band starts with body rows.
			if (this.blockY <= spaceManager.getContainerHeight() && (this.blockY + spaceManager.getBodyRowHeightByIndex(0)) <= spaceManager.getContainerHeight()) {
				if (!prepare) {
					overflow = false;
					splitRow = 0;
				}
			} else {
				if (!prepare) {
					overflow = true;
				} else {
					overflow = false;
					splitRow = 0;
				}
				if (this.blockY <= spaceManager.getContainerHeight() && (this.blockY + spaceManager.getBodyRowHeightByIndex(0)) > spaceManager.getContainerHeight()) {
					if (vars.isRepeatColumnHeader()) {
						splitRow = 0;
					} else if (!prepare) {
						splitRow = length;
					}
				}
				// An overflowing band gets no body, so its width is computed here from the row
				// header offset plus the window's body columns.
				int widthSum = startX;
				for (int colIdx = blockManager.getStartCol() + colOffset; colIdx <= (blockManager.getEndCol() + colOffset); colIdx++) {
					widthSum += spaceManager.getBodyColWidthByIndex(colIdx - vars.getRowDepth());
				}
				tab.setWidth(widthSum);
			}
			// The tab height is the bottom of the last header row emitted, measured from the
			// blockY this call started at.
			tab.setHeight(bodyY);
		}
		// Cleared so that only a body pass reaching the last row can set it again.
		blockEnd = false;
	}

	/**
	 * Builds column header grid rows for every expanded column, not just the current window, and
	 * stores them in colHeaders by header row without adding fields to any tab. It repeats
	 * addXHeader's positioning, with createGridInfo's extra true argument and span searches that
	 * start at row 0. A row is kept only while the running height stays within the container.
	 */
	private void layoutColHeader() {
	    int[] bodyColWidth = spaceManager.getBodyColWidth();
        DSCTField[][] xhdFlds = this.block.getXhdFlds();
        CTGridInfo[][] xhdGrds = this.block.getXhdGrds();
        int startRow = 0;
        if (overflow) {
            startRow = splitRow;
        }
        int length = xhdFlds.length;
        if (startRow >= length) {
            overflow = false;
            return;
        }
        int rowDepth = vars.getRowDepth();
        int xWidth = 0;
        int unusedCount = 0;
        int colOffset = rowDepth;
        if (!vars.isSuppressRowHeader()) {
            for (int k = 0; k < rowDepth; k++) {
                xWidth += spaceManager.getRowWidthByIndex(k);
            }
        }
        int startX = xWidth;
        int endRowIdx = length;
        if (!vars.isVerticalLayout() && this.block.isNeedHdLabel()) {
            endRowIdx--;
        }
        int startBlockY = this.blockY;
        int startCurY = this.curY;
        int splitAt = -1;
        // Here colIdx runs over header rows and rowIdx runs over columns, so
        // xhdFlds[colIdx][rowIdx] is row then column, as in addXHeader.
        for (int colIdx = 0; colIdx < length; colIdx++) {
            xWidth = startX;
            for (int rowIdx = colOffset; rowIdx < blockManager.getExpCol() + colOffset; rowIdx++) {
                if (bodyColWidth[rowIdx - colOffset] > 0) {
                    if (xhdFlds[colIdx][rowIdx] == null) {
                        boolean z = false;
                        int upIdx = colIdx;
                        while (upIdx >= 0) {
                            if (xhdFlds[upIdx][rowIdx] == null) {
                                upIdx--;
                                continue;
                            }
                            if (!xhdFlds[upIdx][rowIdx].isDBField()) {
                                z = true;
                            }
                            break;
                        }
                        if (rowIdx == colOffset && !z) {
                            int hasDb = 0;
                            for (int k = colOffset; k >= rowDepth; k--) {
                                if (xhdFlds[colIdx][k] != null && xhdFlds[colIdx][k].isDBField()) {
                                    hasDb = 1;
                                    break;
                                }
                            }
                            if (hasDb != 0) {
                                int[] span = findSpanField(xhdFlds, colIdx, rowIdx, false, false, 0);
                                if (span != null) {
                                    DSCTField field = xhdFlds[span[0]][span[1]];
                                    field.setX(xWidth + vars.getHorizontalGap());
                                    field.setY(this.blockY + vars.getVerticalGap());
                                    xhdGrds[colIdx][rowIdx] = gridBuilder.createGridInfo(field, 1, rowIdx, colIdx, rowIdx - rowDepth, true);
                                    setFieldPosition(true, rowIdx - colOffset, colIdx, field, xhdGrds[colIdx][rowIdx]);
                                    xhdGrds[colIdx][rowIdx].setColSpan(colSpan);
                                    xhdGrds[colIdx][rowIdx].setRowSpan(rowSpan);
                                }
                            }
                        } else {
                            int[] span = findSpanField(xhdFlds, colIdx, rowIdx, false, z, 0);
                            if (span != null) {
                                DSCTField field = xhdFlds[span[0]][span[1]];
                                if (field != null) {
                                    CTGridInfo parentGridInfo = field.getParentGridInfo();
                                    if (parentGridInfo == null) {
                                        parentGridInfo = this.block.getXhdGrds()[span[0]][span[1]];
                                    }
                                    parentGridInfo.setColSpan(colSpan);
                                    parentGridInfo.setRowSpan(rowSpan);
                                    int parentY = this.blockY;
                                    if (z) {
                                        if (colIdx > 0) {
                                            int max = Math.max(0, span[0]);
                                            for (int k = colIdx - 1; k >= max; k--) {
                                                parentY -= spaceManager.getColHeightByIndex(k);
                                            }
                                        }
                                        int heightSum = 0;
                                        for (int k = 0; k < endRowIdx; k++) {
                                            heightSum += spaceManager.getColHeightByIndex(k);
                                        }
                                        field.setHeight(Math.min(heightSum - (vars.getVerticalGap() * 2), field.getHeight()));
                                    }
                                    gridBuilder.resetGridRect(parentGridInfo, parentGridInfo.bgRect.x, field.getY() - vars.getVerticalGap(), field.getWidth() + (vars.getHorizontalGap() * 2), field.getHeight() + (vars.getVerticalGap() * 2));
                                }
                            }
                        }
                        if (xhdGrds[colIdx][rowIdx] != null) {
                            xhdGrds[colIdx][rowIdx].setSplittedHeaderGrid(true);
                        }
                    } else {
                        xhdFlds[colIdx][rowIdx].setX(xWidth + vars.getHorizontalGap());
                        xhdFlds[colIdx][rowIdx].setY(this.blockY + vars.getVerticalGap());
                        xhdGrds[colIdx][rowIdx] = gridBuilder.createGridInfo(xhdFlds[colIdx][rowIdx], 1, rowIdx, colIdx, rowIdx - rowDepth, true);
                        setFieldPosition(true, rowIdx - colOffset, colIdx, xhdFlds[colIdx][rowIdx], xhdGrds[colIdx][rowIdx]);
                    }
                    if (rowIdx >= rowDepth) {
                        xWidth += spaceManager.getBodyColWidthByIndex(rowIdx - rowDepth);
                    }
                }
            }
        }
        int bodyY = startBlockY;
        for (int r = startRow; r < endRowIdx; r++) {
            if (r > splitAt) {
                Vector row = new Vector();
                for (int colIdx = colOffset; colIdx < blockManager.getExpCol() + colOffset; colIdx++) {
                    if (xhdGrds[r][colIdx] != null) {
                        CTGridInfo info = xhdGrds[r][colIdx].duplicate();
                        Rectangle rect = info.bgRect;
                        Vector children = info.getChildren();
                        if (children.size() > 0) {
                            DSCTField field = (DSCTField) children.elementAt(0);
                            field.setWidth(rect.width - (vars.getHorizontalGap() * 2));
                        }
                        if (row.size() == 0) info.xCoord = 0;
                        row.add(info);
                    } else if (!vars.isAvoidOrphanHeader() && splitRow > 0) {
                        int remain = endRowIdx - r;
                        CTGridInfo info = null;
                        for (int k = r - 1; k >= 0; k--) {
                            if (xhdGrds[k][colIdx] != null) {
                                info = xhdGrds[k][colIdx].duplicate();
                                break;
                            }
                        }
                        if (info != null) {
                            Rectangle rect = info.bgRect;
                            Vector children = info.getChildren();
                            int spanHeight = 0;
                            if (info.getRowSpan() > 1) {
                                info.setRowSpan(remain);
                                for (int k = r; k < endRowIdx; k++) {
                                    spanHeight += spaceManager.getColHeightByIndex(k);
                                }
                                info.bgRect = new Rectangle(info.bgRect.x, info.bgRect.y, info.bgRect.width, spanHeight);
                            }
                            if (children.size() > 0) {
                                DSCTField field = (DSCTField) children.elementAt(0);
                                field.setWidth(rect.width - (vars.getHorizontalGap() * 2));
                                if (spanHeight > 0) {
                                    field.setHeight(spanHeight - (vars.getVerticalGap() * 2));
                                }
                            }
                            if (row.size() == 0) info.xCoord = 0;
                            row.add(info);
                        }
                    }
                }
                // A row is stored only when colHeaders is still shorter than r + 1. setSize pads
                // any skipped indexes with null, and a row that crosses the container ends the
                // loop.
                bodyY += spaceManager.getColHeightByIndex(r);
                if (bodyY > spaceManager.getContainerHeight()) {
                    break;
                } else if (colHeaders.size() < r + 1) {
                    colHeaders.setSize(r + 1);
                    colHeaders.setElementAt(row, r);
                }
            } else {
                if (splitAt != -1 && r < splitAt && !vars.isAvoidOrphanHeader()) {
                    Vector row = new Vector();
                    for (int colIdx = colOffset; colIdx < blockManager.getExpCol() + colOffset; colIdx++) {
                        if (xhdGrds[r][colIdx] != null) {
                            CTGridInfo info = xhdGrds[r][colIdx].duplicate();
                            Rectangle rect = info.bgRect;
                            Vector children = info.getChildren();
                            int rowSpanVal = info.getRowSpan();
                            int trimH = 0;
                            if (rowSpanVal > 1) {
                                info.setRowSpan(splitAt - r);
                                for (int k = splitAt; k < endRowIdx; k++) {
                                    trimH += spaceManager.getColHeightByIndex(k);
                                }
                                info.bgRect = new Rectangle(info.bgRect.x, info.bgRect.y, info.bgRect.width, info.bgRect.height - trimH);
                            }
                            if (children.size() > 0) {
                                DSCTField field = (DSCTField) children.elementAt(0);
                                field.setWidth(rect.width - (vars.getHorizontalGap() * 2));
                                if (trimH > 0) {
                                    field.setHeight(field.getHeight() - trimH);
                                }
                            }
                            if (row.size() == 0) info.xCoord = 0;
                            row.add(info);
                        }
                    }
                    bodyY += spaceManager.getColHeightByIndex(r);
                    if (colHeaders.size() < r + 1) {
                        colHeaders.setSize(r + 1);
                        colHeaders.setElementAt(row, r);
                    }
                }
            }
        }
        // The label row for all columns is built the same way as in addXHeader and stored at index
        // endRowIdx, after the other header rows.
        if (this.blockY < spaceManager.getContainerHeight()) {
            Vector row = new Vector();
            if (!vars.isVerticalLayout() && this.block.isNeedHdLabel() && labelFields != null) {
                int labelX = startX;
                for (int colIdx = colOffset; colIdx < blockManager.getExpCol() + colOffset; colIdx++) {
                    xhdGrds[length - 1][colIdx] = null;
                    if (bodyColWidth[colIdx - colOffset] > 0) {
                        int[] spacing = spaceManager.getAggFieldsWidth()[colIdx - rowDepth];
                        int fieldY = this.blockY + vars.getVerticalGap();
                        int a = 0;
                        int length1 = aggIndexes.length;
                        while (a < length1) {
                            int fieldX = labelX + vars.getHorizontalGap();
                            int b = 0;
                            int length2 = aggIndexes[a].length;
                            while (b < length2) {
                                int idx = aggIndexes[a][b];
                                DSCTField field = labelFields[colIdx - colOffset][idx];
                                if (field != null) {
                                    field.setX(fieldX);
                                    field.setY(fieldY);
                                    field.setWidth(spaceManager.getAggFieldsWidthByIndex(colIdx - colOffset, b));
                                    field.setHeight(adjust(aggWidths.elementAt(a)));
                                    if (xhdGrds[length - 1][colIdx] == null) {
                                        xhdGrds[length - 1][colIdx] = gridBuilder.createGridInfo(field, 1, colIdx, length - 1, colIdx - rowDepth, true);
                                        if (vars.hasDimensionColorSetting()) {
                                            int dimIdx = -1;
                                            int up = length - 2;
                                            while (up >= 0) {
                                                if (xhdFlds[up][colIdx] == null) {
                                                    up--;
                                                    continue;
                                                }
                                                if (xhdFlds[up][colIdx].isDBField()) {
                                                    dimIdx = up;
                                                } else {
                                                    dimIdx = up - 1;
                                                }
                                                break;
                                            }
                                            CTTemplateField position = new CTTemplateField((short) 3, dimIdx, -1, 0);
                                            xhdGrds[length - 1][colIdx].setPosition(position);
                                        }
                                    } else {
                                        gridBuilder.resetGridRect(xhdGrds[length - 1][colIdx], labelX, this.blockY, spaceManager.getBodyColWidthByIndex(colIdx - colOffset), spaceManager.getColHeightByIndex(length - 1));
                                        addFieldToGrid(xhdGrds[length - 1][colIdx], field);
                                    }
                                }
                                if (spacing != null && spacing.length > b) {
                                    fieldX += spacing[b];
                                }
                                b++;
                            }
                            fieldY += adjust(aggWidths.elementAt(a));
                            a++;
                        }
                        if (xhdGrds[length - 1][colIdx] != null) {
                            CTGridInfo info = xhdGrds[length - 1][colIdx].duplicate();
                            if (row.size() == 0) info.xCoord = 0;
                            row.add(info);
                            Vector children = info.getChildren();
                            int size = children.size();
                            if (size > 0) {
                                for (int k = 0; k < size; k++) {
                                    DSCTField field = (DSCTField) children.elementAt(k);
                                }
                            }
                        } else {
                            xhdGrds[length - 1][colIdx] = gridBuilder.createGridInfo(null, 1, colIdx, length - 1, 0, true);
                            int colHeight = spaceManager.getColHeightByIndex(length - 1);
                            int rowY = this.blockY + spaceManager.getColHeightByIndex(length - 1);
                            int[] rowHeights = spaceManager.getBodyRowHeight();
                            gridBuilder.resetGridRect(xhdGrds[length - 1][colIdx], labelX, this.blockY, spaceManager.getBodyColWidthByIndex(colIdx - colOffset), colHeight);
                            CTGridInfo info = xhdGrds[length - 1][colIdx].duplicate();
                            if (row.size() == 0) info.xCoord = 0;
                            row.add(info);
                        }
                        labelX += spaceManager.getBodyColWidthByIndex(colIdx - rowDepth);
                    }
                }
                if (colHeaders.size() < endRowIdx + 1) {
                    colHeaders.setSize(endRowIdx + 1);
                    colHeaders.setElementAt(row, endRowIdx);
                }
            }
        }
    
	}

	private void addRowHeaderGrids(int x, int y, CTGridInfo[][] infos) {
	}

	/**
	 * With dimension colors on, this tags a header grid with a CTTemplateField. A field that is
	 * not a header data field gets type code 2 with the row above; any other field gets type code
	 * 1 at the given row. z puts the row in the first index slot (callers pass true for column
	 * headers) or the second slot (false, for row headers).
	 */
	private void setFieldPosition(boolean z, int idx, int rowIdx, DSCTField field, CTGridInfo info) {
		if (vars.hasDimensionColorSetting()) {
			int notHd = !field.isHdDbField() ? 1 : 0;
			int sideFlag = 0;
			int posRow = rowIdx;
			int dimType = -1;
			int typeCode;
			if (notHd != 0) {
				typeCode = 2;
				posRow = rowIdx - 1;
			} else if (sideFlag != 0) {
				typeCode = 0;
			} else {
				typeCode = 1;
			}
			CTTemplateField position = null;
			if (z) {
				position = new CTTemplateField((short) typeCode, posRow, -1, 0);
			} else {
				position = new CTTemplateField((short) typeCode, -1, posRow, 0);
			}
			info.setPosition(position);
		}
	}

	/**
	 * Tags a body grid with xDim, the nearest column header row holding a field above its column,
	 * and yDim, the nearest row header level left of its row; label rows or levels are skipped. If
	 * either nearest field is not a header data field, the index before it is used and the type
	 * stays -1; otherwise the type is 4. Example: a data field at row 1 and a non-data field at
	 * row 2 give xDim 1 and type -1.
	 */
	private void setBodyPosition(int col, int row, CTGridInfo info) {
		if (vars.hasDimensionColorSetting()) {
			DSCTField[][] xhdFlds = this.block.getXhdFlds();
			int length = xhdFlds.length;
			DSCTField[][] yhdFlds = this.block.getYhdFlds();
			int rowDepth = vars.getRowDepth();
			int notHd = 0;
			int sideFlag = 0;
			int xDim = -1;
			if (!vars.isVerticalLayout() && block.isNeedHdLabel()) {
				length--;
			}
			int xUp = length - 1;
			while (xUp >= 0) {
				if (xhdFlds[xUp][col + rowDepth] == null) {
					xUp--;
					continue;
				}
				if (xhdFlds[xUp][col + rowDepth].isHdDbField()) {
					xDim = xUp;
				} else {
					xDim = xUp - 1;
					notHd = 1;
				}
				break;
			}
			int yDim = -1;
			if (vars.isVerticalLayout() && block.isNeedHdLabel()) {
				rowDepth--;
			}
			int yUp = rowDepth - 1;
			while (yUp >= 0) {
				if (yhdFlds[row][yUp] == null) {
					yUp--;
					continue;
				}
				if (yhdFlds[row][yUp].isHdDbField()) {
					yDim = yUp;
				} else {
					yDim = yUp - 1;
					notHd = 1;
				}
				break;
			}
			int typeCode = -1;
			if (notHd == 0) {
				if (sideFlag != 0) {
					typeCode = 3;
				} else {
					typeCode = 4;
				}
			}
			info.setPosition(new CTTemplateField((short) typeCode, xDim, yDim, 0));
		}
	}

	/**
	 * Finds the owner of an empty header cell and records the span in colSpan and rowSpan. Unless
	 * z1 is set, it first walks left: each column inside the window adds its width and one to
	 * colSpan. The first field met ends this walk, and only a data field becomes the owner, sized
	 * to the summed width. Example: columns of 100, gap 5, owner two columns left: colSpan 3,
	 * width 290. The method returns {row, col} of the owner, or null.
	 */
	private int[] findSpanField(DSCTField[][] fields, int row, int col, boolean z, boolean z1, int startRow) {
		int heightVal = spaceManager.getColHeightByIndex(row);
		DSCTField field = null;
		int[] span = null;
		int startCol = blockManager.getStartCol();
		int widthVal = spaceManager.getBodyColWidthByIndex(col - vars.getRowDepth());
		colSpan = 1;
		rowSpan = 1;
		if (!z1) {
			for (int k = col - 1; k >= vars.getRowDepth(); k--) {
				if (k - vars.getRowDepth() >= startCol) {
					widthVal += spaceManager.getBodyColWidthByIndex(k - vars.getRowDepth());
					colSpan++;
				}
				if (fields[row][k] != null) {
					if (!fields[row][k].isDBField()) {
						break;
					}
					field = fields[row][k];
					field.setWidth(widthVal - (vars.getHorizontalGap() * 2));
					if (span == null) span = new int[2];
					span[0] = row;
					span[1] = k;
					break;
				}
			}
		}
		if (span == null) {
			// The upward walk counts rows from startRow in rowSpan, and their heights too when z
			// is set. The first field met is the owner; a non-data owner is sized to this one
			// column, and with z its height becomes the covered rows minus two gaps.
			colSpan = 1;
			int k = row - 1;
			while (k >= 0) {
				if (z && k >= startRow) heightVal += spaceManager.getColHeightByIndex(k);
				if (k >= startRow) rowSpan++;
				if (fields[k][col] == null) {
					k--;
					continue;
				}
				field = fields[k][col];
				if (!field.isDBField()) {
					field.setWidth(spaceManager.getBodyColWidthByIndex(col - vars.getRowDepth()) - (vars.getHorizontalGap() * 2));
				}
				if (span == null) span = new int[2];
				span[0] = k;
				span[1] = col;
				break;
			}
			if (z && span != null) field.setHeight(heightVal - (vars.getVerticalGap() * 2));
			return span;
		}
		return span;
	}

	/**
	 * Measures column header row heights before layout, only for the first column band or in logic
	 * mode. A row's height is the smallest non-zero Height among its fields, limited by the stored
	 * row height, or the tallest wrapped text when that is larger; each stored height adds two
	 * gaps. Example: fields 20 and 30, stored row 50, no wrap, gap 2: 20 is kept and the row
	 * becomes 24.
	 */
	private void clearBodyCells(DSCTField[][] fields, int i, int startRow, int startCol, int endCol) {
		if (!logicMode && startCol != 0) {
			return;
		}
		int length = fields.length;
		DSCTField[][] labels = buildLabelFields();
		if (labels != null) {
			blockManager.setLeftTopCorner(labels);
		}
		boolean verticalLayout = vars.isVerticalLayout();
		int rowsEnd = verticalLayout ? length : (length - 1);
		int rowLimit;
		if (verticalLayout) {
			rowLimit = length;
		} else if (!block.isNeedHdLabel()) {
			rowLimit = length;
		} else {
			rowLimit = length - 1;
		}
		// In horizontal layout the last header row is the label row. Its height is the sum of the
		// group heights plus two gaps, or 0 when labels are needed but the block has none.
		if (!verticalLayout) {
			initLabelFields();
			aggWidths = getAggHeights();
			if (labelFields != null) {
				int sumH = 0;
				int size = aggWidths.size();
				for (int k = 0; k < size; k++) {
					sumH += adjust(aggWidths.elementAt(k));
				}
				int totalH = sumH + (vars.getVerticalGap() * 2);
				spaceManager.setColHeight(length - 1, totalH);
			} else if (block.isNeedHdLabel()) {
				spaceManager.setColHeight(length - 1, 0);
			}
		}
		// Only rows still to be placed are measured, from splitRow on.
		for (int r = this.splitRow; r < rowLimit; r++) {
			int maxH = 0;
			int minH = maxH;
			int extra = 0;
			int extra2 = 0;
			for (int k = 0; k < i; k++) {
				if (labels[r][k] != null) {
				}
			}
			for (int colIdx = i; colIdx < blockManager.getExpCol() + i; colIdx++) {
				if (fields[r][colIdx] != null) {
					if (maxH == 0) {
						maxH = adjust(pUtil.getIntPropertyByName("Height", fields[r][colIdx]));
						minH = maxH;
					} else {
						int h = adjust(pUtil.getIntPropertyByName("Height", fields[r][colIdx]));
						if (h > 0) {
							maxH = Math.min(h, maxH);
							minH = maxH;
						}
					}
					// A wrapped header data field is widened across the empty cells to its right
					// before its text is laid out. Any other wrapped field is laid out at its
					// column width in pixels.
					if (pUtil.getBooleanPropertyByName("WordWrap", fields[r][colIdx])) {
						if (fields[r][colIdx].isHdDbField()) {
							int w = spaceManager.getBodyColWidthByIndex(colIdx - i) - (vars.getHorizontalGap() * 2);
							for (int k = colIdx + 1; k < blockManager.getExpCol() + i; k++) {
								if (fields[r][k] == null) {
									w += spaceManager.getBodyColWidthByIndex(k - i);
								} else {
									break;
								}
							}
							fields[r][colIdx].setWidth(w);
							extra = Math.max(Math.max(maxH, CTRuntimeTools.layoutText(fields[r][colIdx], -1, vars, pUtil)), extra);
						} else {
							int pixels = Unit.convertUnitToPixel(spaceManager.getBodyColWidthByIndex(colIdx - i));
							extra = Math.max(Math.max(maxH, CTRuntimeTools.layoutText(fields[r][colIdx], pixels, vars, pUtil)), extra);
						}
					}
				} else {
					// An empty first cell of the window takes its span owner's Height when the row
					// has no height yet.
					if (colIdx == (blockManager.getStartCol() + i)) {
						int[] span = findSpanField(fields, r, colIdx, false, false, startRow);
						if (span != null) {
							DSCTField field = fields[span[0]][span[1]];
							if (maxH == 0) {
								maxH = adjust(pUtil.getIntPropertyByName("Height", field));
								minH = maxH;
							}
						}
					}
				}
			}
			int rowH = spaceManager.getColHeightByIndex(r);
			if (rowH > 0 && maxH > 0) {
				maxH = Math.min(maxH, rowH);
				minH = maxH;
			}
			int max = Math.max(extra, extra2);
			if (max > maxH) {
				spaceManager.setColHeight(r, max + (vars.getVerticalGap() * 2));
			} else if (minH > 0) {
				spaceManager.setColHeight(r, minH + (vars.getVerticalGap() * 2));
			}
		}
		// A label row, when present in horizontal layout, is left out of the field sizing below.
		if (!verticalLayout && block.isNeedHdLabel() && labelFields != null) {
			length--;
		}
		// Each header field is fitted to its row height minus two gaps, and each empty cell
		// extends its owner through findSpanField, vertically when the nearest field above is not
		// a data field.
		for (int r = this.splitRow; r < length; r++) {
			int h = spaceManager.getColHeightByIndex(r) - (vars.getVerticalGap() * 2);
			for (int colIdx = i; colIdx < blockManager.getExpCol() + i; colIdx++) {
				if (fields[r][colIdx] == null) {
					boolean z = false;
					int upIdx = r;
					while (upIdx >= 0) {
						if (fields[upIdx][colIdx] == null) {
							upIdx--;
							continue;
						}
						if (!fields[upIdx][colIdx].isDBField()) {
							z = true;
						}
						break;
					}
					findSpanField(fields, r, colIdx, true, z, startRow);
				} else {
					fields[r][colIdx].setHeight(h);
				}
			}
			adjustRowSizes(labels);
		}
	}

	/**
	 * Sizes the top-left corner fields from buildLabelFields, subtracting two gaps from each size.
	 * In vertical layout the last level gets each header row's height, and the outer levels, taken
	 * at splitRow, span the summed rows; for example, rows of 30 and 20 with gap 3 give 44. In
	 * horizontal layout the last row gets the label row height per level, and each row above spans
	 * the whole row header width in column 0.
	 */
	private void adjustRowSizes(DSCTField[][] fields) {
		if (fields != null) {
			int length = fields.length;
			int length1 = fields[0].length;
			if (vars.isVerticalLayout()) {
				int sum = 0;
				for (int r = this.splitRow; r < length; r++) {
					int colHeight = spaceManager.getColHeightByIndex(r);
					if (fields[r][length1 - 1] != null) {
						fields[r][length1 - 1].setHeight(colHeight - (vars.getVerticalGap() * 2));
						fields[r][length1 - 1].setWidth(spaceManager.getRowWidthByIndex(length1 - 1) - (vars.getHorizontalGap() * 2));
					}
					sum += colHeight;
				}
				for (int k = 0; k < length1 - 1; k++) {
					if (fields[splitRow][k] != null) {
						fields[splitRow][k].setHeight(sum - (vars.getVerticalGap() * 2));
						fields[splitRow][k].setWidth(spaceManager.getRowWidthByIndex(k) - (vars.getHorizontalGap() * 2));
					}
				}
			} else {
				int sum = 0;
				for (int k = 0; k < length1; k++) {
					int rowWidth = spaceManager.getRowWidthByIndex(k);
					sum += rowWidth;
					if (fields[length - 1][k] != null) {
						fields[length - 1][k].setHeight(spaceManager.getColHeightByIndex(length - 1) - (vars.getVerticalGap() * 2));
						fields[length - 1][k].setWidth(rowWidth - (vars.getHorizontalGap() * 2));
					}
				}
				for (int r = this.splitRow; r < length - 1; r++) {
					if (fields[r][0] != null) {
						fields[r][0].setHeight(spaceManager.getColHeightByIndex(r) - (vars.getVerticalGap() * 2));
						fields[r][0].setWidth(sum - (vars.getHorizontalGap() * 2));
					}
				}
			}
		}
	}

	/**
	 * Builds the top-left corner array, one row per header row and one column per row header
	 * level, by referencing fields from the corner of xhdFlds. Vertical layout takes row 0 for the
	 * outer levels and, from splitRow on, each header row for the last level. Horizontal layout
	 * takes the whole last row and, from splitRow on, column 0 of the rows above.
	 */
	private DSCTField[][] buildLabelFields() {
		DSCTField[][] xhdFlds = block.getXhdFlds();
		DSCTField[][] yhdFlds = block.getYhdFlds();
		int startCol = blockManager.getStartCol();
		int startRow = blockManager.getStartRow();
		int length = xhdFlds.length;
		int rowDepth = vars.getRowDepth();
		int xIdx = -1;
		int yIdx = -1;
		DSCTField[][] fields = new DSCTField[length][rowDepth];
		if (vars.isVerticalLayout()) {
			if (yIdx != -1) {
				for (int k = 0; k < rowDepth - 1; k++) {
					DSCTField field = yhdFlds[yIdx][0];
					if (field != null) {
						fields[0][k] = (DSCTField) field.copyObject();
					}
				}
			} else {
				for (int k = 0; k < rowDepth - 1; k++) {
					if (xhdFlds[0][k] != null) {
						fields[0][k] = xhdFlds[0][k];
					}
				}
			}
			if (xIdx != -1) {
				for (int r = this.splitRow; r < length; r++) {
					DSCTField field = xhdFlds[r][xIdx];
					if (field != null) {
						fields[r][rowDepth - 1] = (DSCTField) field.copyObject();
					}
				}
			} else {
				for (int r = this.splitRow; r < length; r++) {
					if (xhdFlds[r][rowDepth - 1] != null) {
						fields[r][rowDepth - 1] = xhdFlds[r][rowDepth - 1];
					}
				}
			}
		} else {
			if (yIdx != -1) {
				for (int k = 0; k < rowDepth; k++) {
					DSCTField field = yhdFlds[yIdx][k];
					if (field != null) {
						fields[length - 1][k] = (DSCTField) field.copyObject();
					}
				}
			} else {
				for (int k = 0; k < rowDepth; k++) {
					fields[length - 1][k] = xhdFlds[length - 1][k];
				}
			}
			if (xIdx != -1) {
				for (int r = this.splitRow; r < length - 1; r++) {
					DSCTField field = xhdFlds[r][xIdx];
					if (field != null) {
						fields[r][0] = (DSCTField) field.copyObject();
					}
				}
			} else {
				for (int r = this.splitRow; r < length - 1; r++) {
					fields[r][0] = xhdFlds[r][0];
				}
			}
		}
		return fields;
	}

	/**
	 * Adds the row header corner cells for header row i to a grid row at x i1 and y i2. z selects
	 * the header rows above the split (0 to splitRow); otherwise the range is splitRow to i3. If
	 * the whole corner is empty, the first row of the range adds one filler spanning every level
	 * and row. Example: rows 20, 30, 25 and levels 60, 80 give one grid 140 by 75 spanning 2
	 * columns and 3 rows.
	 */
	private void copyHeaderGrids(DSCTField[][] fields, int i, Vector vector, DSCrossTab tab, int i1, int i2, int i3, boolean z) {
		int rowDepth = vars.getRowDepth();
		int emptyFlag = 1;
		int i5 = 0;
		int i6 = i3;
		int startRow;
		int endRow;
		if (z) {
			startRow = 0;
			endRow = this.splitRow;
		} else {
			startRow = this.splitRow;
			endRow = i3;
		}
		if (fields == null) {
			return;
		}
		if (i == startRow) {
			label:
			for (DSCTField[] fields1 : fields) {
				if (fields1 != null) {
					for (DSCTField field : fields1) {
						if (field != null) {
							emptyFlag = 0;
							break label;
						}
					}
				}
			}
			if (emptyFlag != 0) {
				blockEmpty = true;
				CTGridInfo info = gridBuilder.createGridInfo(null, 1, 0, 0, 0);
				int width = 0;
				int height = 0;
				for (int k = startRow; k < endRow; k++) {
					height += spaceManager.getColHeightByIndex(k);
				}
				for (int k = 0; k < rowDepth; k++) {
					width += spaceManager.getRowWidthByIndex(k);
				}
				gridBuilder.resetGridRect(info, 0, 0, width, height);
				info.setColSpan(rowDepth);
				info.setRowSpan(endRow - startRow);
				vector.add(info);
			}
		} else {
			DSCTField[] fields1;
			fields1 = fields[i];
			if (fields1 != null) {
				for (DSCTField field : fields1) {
					if (field != null) {
						emptyFlag = 0;
						break;
					}
				}
			}
		}
		// At the range's first row, a corner row that is itself empty gets a filler exactly one
		// row high across all levels.
		if (emptyFlag == 0) {
			int emptyRow = 0;
			if (i == startRow) {
				emptyRow = 1;
				DSCTField[] fields1;
				fields1 = fields[i];
				if (fields1 != null) {
					for (DSCTField field : fields1) {
						if (field != null) {
							emptyRow = 0;
							break;
						}
					}
				}
			}
			if (emptyRow != 0) {
				CTGridInfo info = gridBuilder.createGridInfo(null, 1, 0, 0, 0);
				int width = 0;
				int height = 0 + spaceManager.getColHeightByIndex(i);
				for (int k = 0; k < rowDepth; k++) {
					width += spaceManager.getRowWidthByIndex(k);
				}
				gridBuilder.resetGridRect(info, 0, 0, width, height);
				info.setColSpan(rowDepth);
				vector.add(info);
			} else {
				int x = i1;
				int y = i2;
				int containerHeight = spaceManager.getContainerHeight();
				if (!vars.isSuppressRowHeader()) {
					for (int k = 0; k < rowDepth; k++) {
						DSCTField field = fields[i][k];
						// In vertical layout, the first row of a resumed header has no outer level
						// fields, so the field from row 0 is copied and shortened by the rows
						// already placed. Example: a field 90 high with rows 0 and 1 of 30 already
						// placed becomes 30.
						if (field == null && vars.isVerticalLayout() && startRow > 0 && i == startRow && fields[0][k] != null) {
							field = (DSCTField) fields[0][k].copyObject();
							int offset = 0;
							for (int m = 0; m < startRow; m++) {
								offset += spaceManager.getColHeightByIndex(m);
							}
							field.setHeight(field.getHeight() - offset);
						}
						CTGridInfo info = null;
						if (field == null) {
							int empty = 1;
							for (DSCTField[] fields1 : fields) {
								if (fields1 != null && fields1[k] != null) {
									empty = 0;
									break;
								}
							}
							// A level with no field in any corner row gets an empty grid one level
							// wide and one row high.
							if (empty != 0) {
								info = gridBuilder.createGridInfo(null, 1, k, i, 0);
								gridBuilder.resetGridRect(info, x, y, spaceManager.getRowWidthByIndex(k), spaceManager.getColHeightByIndex(i));
							}
						} else {
							DSCTField field1 = (DSCTField) field.copyObject();
							addField(tab, field1);
							// A field that would cross the container is cut to the rows that fit.
							// Example: y 400, container 500, rows of 40, 50 and 30: 490 stays
							// below 500 but 520 does not, so the height becomes 90 minus two gaps.
							if ((y + field1.getHeight() + (vars.getVerticalGap() * 2)) > containerHeight) {
								int colHeight = spaceManager.getColHeightByIndex(i);
								for (int m = i + 1; m < i3; m++) {
									if ((y + colHeight + spaceManager.getColHeightByIndex(m)) >= containerHeight) {
										field1.setHeight(colHeight - (vars.getVerticalGap() * 2));
										break;
									}
									colHeight += spaceManager.getColHeightByIndex(m);
								}
							}
							field1.setX(x + vars.getHorizontalGap());
							field1.setY(y + vars.getVerticalGap());
							info = gridBuilder.createGridInfo(field1, 1, k, i, 0);
							// In vertical layout the last level records row i in the first slot
							// and the other levels record k in the second slot. In horizontal
							// layout the last row (i3 - 1) records k, and the other rows record i.
							if (vars.hasDimensionColorSetting()) {
								CTTemplateField position = null;
								if (vars.isVerticalLayout()) {
									if (k == (rowDepth - 1)) {
										position = new CTTemplateField((short) 0, i, -1, 0);
									} else {
										position = new CTTemplateField((short) 0, -1, k, 0);
									}
								} else {
									if (i == i3 - 1) {
										position = new CTTemplateField((short) 0, -1, k, 0);
									} else {
										position = new CTTemplateField((short) 0, i, -1, 0);
									}
								}
								info.setPosition(position);
							}
							// The innermost level is always sized to its level width minus two
							// gaps, never below 0.
							if (k == (rowDepth - 1)) {
								int w = spaceManager.getRowWidthByIndex(k) - (vars.getHorizontalGap() * 2);
								if (w < 0) w = 0;
								field1.setWidth(w);
							}
							gridBuilder.resetGridRect(info, x, y, field1.getWidth() + (vars.getHorizontalGap() * 2), field1.getHeight() + (vars.getVerticalGap() * 2));
						}
						// In vertical layout, outer levels span every row of the range. In
						// horizontal layout, a grid spans every level unless i equals i3, as it
						// does for the label row.
						if (info != null) {
							if (vars.isVerticalLayout()) {
								if (k != (rowDepth - 1)) {
									info.setRowSpan(endRow - startRow);
								}
							} else if (i != i3) {
								info.setColSpan(rowDepth);
							}
							if (vector.size() == 0) info.xCoord = 0;
							vector.add(info);
						}
						x += spaceManager.getRowWidthByIndex(k);
					}
				}
			}
		} else if (!blockEmpty) {
			CTGridInfo info = gridBuilder.createGridInfo(null, 1, 0, 0, 0);
			int width = 0;
			int height = 0 + spaceManager.getColHeightByIndex(i);
			for (int k = 0; k < rowDepth; k++) {
				width += spaceManager.getRowWidthByIndex(k);
			}
			gridBuilder.resetGridRect(info, 0, 0, width, height);
			info.setColSpan(rowDepth);
			vector.add(info);
		}
	}

	/**
	 * The caller positions and sizes the field either way; only adding it to the tab depends on
	 * isSuppressed.
	 */
	private void addField(DSCrossTab tab, DSCTField field) {
		if (!isSuppressed(field)) {
			tab.add(field);
		}
	}

	private void addFieldToGrid(CTGridInfo info, DSCTField field) {
		if (!isSuppressed(field)) {
			info.add(field);
		}
	}

	/**
	 * A field is left out when Suppressed is set, when SuppressedIfNoRecords is set and there are
	 * no records, or when SuppressedIfNull is set and its value is null or a null DbValue.
	 */
	private boolean isSuppressed(DSCTField field) {
		boolean z = false;
		if (pUtil.getBooleanPropertyByName("Suppressed", field) || (vars.isNoRecord() && pUtil.getBooleanPropertyByName("SuppressedIfNoRecords", field)) || ((field.getValue() == null || (field.getValue() != null && field.getValue().isNull())) && pUtil.getBooleanPropertyByName("SuppressedIfNull", field))) {
			z = true;
		}
		return z;
	}

	private void resetPending() {
	}

	/**
	 * Places body rows from the block manager's start row, each with its row header cells and the
	 * aggregate fields of every visible column in the window, while the row's bottom stays within
	 * the container. A row that does not fit becomes the next band's start row, and placing the
	 * last row sets blockEnd. Placed body cells are then released unless in prepare mode or with
	 * special fields.
	 */
	public void addYHeaderAndBody(DSCrossTab tab) {
		blockEnd = false;
		Vector gridInfos = tab.getGridInfos();
		int[] bodyRowHeight = spaceManager.getBodyRowHeight();
		int startRow = blockManager.getStartRow();
		int lastRow = -1;
		DSCTField[][] yhdFlds = this.block.getYhdFlds();
		CTGridInfo[][] yhdGrds = this.block.getYhdGrds();
		DSCTField[][][] bodyFlds = this.block.getBodyFlds();
		CTGridInfo[][] bodyGrds = this.block.getBodyGrds();
		int length = this.block.getXhdFlds().length;
		DSCTField[][] lbFlds = this.block.getLabFlds();
		CTGridInfo[] lbGrds = this.block.getLabGrds();
		int startBlockY = this.blockY;
		int totalW = 0;
		int totalH = 0;
		int length1 = yhdGrds.length;
		int cols = 0;
		if (length1 > 0) {
			cols = yhdGrds[0].length;
		}
		CTGridInfo[][] infos = new CTGridInfo[length1][cols];
		boolean verticalLayout = vars.isVerticalLayout();
		IntVector aggWidthsLocal = getAggWidths();
		DSCTField[] fields = new DSCTField[vars.getRowDepth()];
		int expRow = blockManager.getExpRow();
		if (logicMode) {
			expRow = blockManager.getEndRow() + 1;
		}
		int firstPendingRow = -1;
		// An empty row range counts as finished at once.
		if (expRow == 0) {
			blockEnd = true;
		}
		for (int r = startRow; r < expRow; r++) {
			// Row heights are measured just before a row is placed, so wrap growth is known when
			// the fit is tested.
			computeBodyRowHeights(r);
			Vector row = new Vector();
			int rowX = this.curX;
			if (firstPendingRow == -1) firstPendingRow = r;
			resetColWidth(r);
			if (splitResult == STATE_FULL && spaceManager.getBodyRowHeightByIndex(0) > spaceManager.getContainerHeight()) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300062);
				}
			}
			// A row fits when its bottom stays within the container. After a full band, a first
			// row taller than the container is placed anyway, after the error log above, instead
			// of being deferred again.
			if ((startBlockY + spaceManager.getBodyRowHeightByIndex(r)) <= spaceManager.getContainerHeight() || (splitResult == STATE_FULL && spaceManager.getBodyRowHeightByIndex(0) > spaceManager.getContainerHeight())) {
				splitRow = 0;
				if (!vars.isSuppressRowHeader()) {
					DSCTField field = null;
					for (int k = 0; k < vars.getRowDepth(); k++) {
						// In vertical layout the last row header level holds this row's aggregate
						// labels. Groups stack by the row's group heights, and the fields of a
						// group advance by the label widths from getAggWidths.
						if (verticalLayout && this.block.isNeedHdLabel() && k == (vars.getRowDepth() - 1)) {
							int fieldY = startBlockY + vars.getVerticalGap();
							infos[r][k] = null;
							int a = 0;
							int length2 = aggIndexes.length;
							while (a < length2) {
								int fieldX = rowX + vars.getHorizontalGap();
								int b = 0;
								int length3 = aggIndexes[a].length;
								while (b < length3) {
									int idx = aggIndexes[a][b];
									DSCTField field1 = labelFields[r][idx];
									if (field1 != null) {
										field1.setX(fieldX);
										field1.setY(fieldY);
										field1.setHeight(spaceManager.getAggFieldsHeightByIndex(r, a));
										if (infos[r][k] == null) {
											infos[r][k] = gridBuilder.createGridInfo(field1, 2, k, r, k);
											if (vars.hasDimensionColorSetting()) {
												int dimIdx = -1;
												int up = vars.getRowDepth() - 2;
												while (up >= 0) {
													if (yhdFlds[r][up] == null) {
														up--;
														continue;
													}
													if (yhdFlds[r][up].isDBField()) {
														dimIdx = up;
													} else {
														dimIdx = up - 1;
													}
													break;
												}
												CTTemplateField position = new CTTemplateField((short) 3, -1, dimIdx, 0);
												infos[r][k].setPosition(position);
											}
										} else {
											addFieldToGrid(infos[r][k], field1);
										}
									}
									fieldX += aggWidthsLocal.elementAt(b);
									b++;
								}
								fieldY += spaceManager.getAggFieldsHeightByIndex(r, a);
								a++;
							}
							if (infos[r][k] != null) {
								CTGridInfo info = infos[r][k].duplicate();
								if (row.size() == 0) info.xCoord = 0;
								gridBuilder.resetGridRect(info, info.bgRect.x, info.bgRect.y, spaceManager.getRowWidthByIndex(vars.getRowDepth() - 1), spaceManager.getBodyRowHeightByIndex(r));
								row.add(info);
								Vector children = info.getChildren();
								int size = children.size();
								for (int m = 0; m < size; m++) {
									addField(tab, (DSCTField) children.get(m));
								}
							} else {
								infos[r][k] = gridBuilder.createGridInfo(null, 2, k, r, k);
								gridBuilder.resetGridRect(infos[r][k], rowX, startBlockY, spaceManager.getRowWidthByIndex(vars.getRowDepth() - 1), spaceManager.getBodyRowHeightByIndex(r));
								CTGridInfo info = infos[r][k].duplicate();
								if (row.size() == 0) info.xCoord = 0;
								row.add(info);
							}
							rowX += spaceManager.getRowWidthByIndex(k);
						} else {
							DSCTField field1 = yhdFlds[r][k];
							if (vars.isRowTotalOnTop() && field1 == null && r == firstPendingRow) {
								field1 = findParentField(yhdFlds, r, k);
							}
							if (field1 != null) {
								// The duplicate replaces the block's entry, so the block now holds
								// the copy positioned on this band.
								DSCTField field2 = field1.duplicate();
								yhdFlds[r][k] = field2;
								field = field2;
								addField(tab, field2);
								field2.setX(rowX + vars.getHorizontalGap());
								field2.setY(startBlockY + vars.getVerticalGap());
								field2.setWidth(spaceManager.getRowWidthByIndex(k) - (vars.getHorizontalGap() * 2));
								field2.setHeight(spaceManager.getBodyRowHeightByIndex(r) - (vars.getVerticalGap() * 2));
								infos[r][k] = gridBuilder.createGridInfo(field2, 2, k, r, k);
								setFieldPosition(false, r, k, field2, infos[r][k]);
							} else {
								DSCTField field2 = null;
								// On the band's first row, an empty header cell whose owner lies
								// above is filled. A data or label owner is duplicated into the
								// cell and remembered in fields, so the entry is cleared after the
								// loop. Any other owner makes the nearest grid to the left widen
								// over this cell. Example: levels 80, 60, 50 with the grid two
								// levels left: it widens to 190 and spans 3.
								if (r == firstPendingRow) {
									field2 = findBodyField(yhdFlds, firstPendingRow, k);
									if (field2 != null) {
										if (field2.isDBField() || field2.isLabelField()) {
											if (fields == null) fields = new DSCTField[vars.getRowDepth()];
											DSCTField field3 = field2.duplicate();
											yhdFlds[r][k] = field3;
											fields[k] = field3;
											field = field3;
											addField(tab, field3);
											field3.setX(rowX + vars.getHorizontalGap());
											field3.setY(startBlockY + vars.getVerticalGap());
											field3.setWidth(spaceManager.getRowWidthByIndex(k) - (vars.getHorizontalGap() * 2));
											field3.setHeight(spaceManager.getBodyRowHeightByIndex(r) - (vars.getVerticalGap() * 2));
											infos[r][k] = gridBuilder.createGridInfo(field3, 2, k, r, k);
											setFieldPosition(false, r, k, field3, infos[r][k]);
										} else {
											int span = 1;
											int spanWidth = spaceManager.getRowWidthByIndex(k);
											int j = k - 1;
											while (j >= 0) {
												span++;
												spanWidth += spaceManager.getRowWidthByIndex(j);
												if (infos[r][j] != null) {
													Rectangle rect = infos[r][j].bgRect;
													DSCTField field3 = (DSCTField) infos[r][j].getChildren().get(0);
													if (field3 != null) {
														field3.setWidth(spanWidth - (vars.getHorizontalGap() * 2));
													}
													infos[r][j].setColSpan(span);
													gridBuilder.resetGridRect(infos[r][j], rect.x, rect.y, spanWidth, rect.height);
													break;
												}
												j--;
											}
										}
									}
								}
								// If there is still no owner, a cell right of a field placed
								// earlier in this row widens that field's grid by this level's
								// width. Otherwise the cell merges into a field above through
								// mergeCellsDown, and the fields of a newly made grid are moved to
								// this row.
								if (field2 == null) {
									if (field != null) {
										CTGridInfo parentGridInfo = field.getParentGridInfo();
										if (parentGridInfo != null) {
											Rectangle rect = parentGridInfo.bgRect;
											gridBuilder.resetGridRect(parentGridInfo, rect.x, rect.y, rect.width + spaceManager.getRowWidthByIndex(k), rect.height);
											field.setWidth(parentGridInfo.bgRect.width - (vars.getVerticalGap() * 2));
											parentGridInfo.setColSpan(parentGridInfo.getColSpan() + 1);
										}
									} else if ((startBlockY + spaceManager.getBodyRowHeightByIndex(r) - this.blockY) <= spaceManager.getContainerHeight()) {
										CTGridInfo merged = mergeCellsDown(yhdFlds, infos, r, k);
										if (merged != null) {
											Rectangle rect = merged.bgRect;
											gridBuilder.resetGridRect(merged, rowX, startBlockY, rect.width, rect.height);
											Vector children = merged.getChildren();
											int size = children.size();
											for (int m = 0; m < size; m++) {
												DSCTField field3 = (DSCTField) children.elementAt(m);
												field3.setX(rowX + vars.getHorizontalGap());
												field3.setY(startBlockY + vars.getVerticalGap());
												addField(tab, field3);
											}
										}
									}
								}
								if (infos[r][k] != null && r == firstPendingRow) {
									infos[r][k].setSplittedHeaderGrid(true);
								}
							}
							if (infos[r][k] != null) {
								row.add(infos[r][k]);
							}
							rowX += spaceManager.getRowWidthByIndex(k);
						}
					}
					// totalH collects a width: the first row's row header width, to which the
					// window's body column widths are added after the loop.
					if (totalH == 0) totalH = rowX - this.curX;
				}
				int[] bodyColWidthLocal = spaceManager.getBodyColWidth();
				int startCol = blockManager.getStartCol();
				int endCol = blockManager.getEndCol() + 1;
				// For each visible column in the window, aggregate groups stack by the row's group
				// heights. Fields in a group advance by the column's spacing values, or by their
				// own width plus two gaps when there are none. The first field creates the cell
				// grid with getAggHeight's code, and later fields join it.
				for (; startCol < endCol; startCol++) {
					DSCTField[] fields1 = bodyFlds[r][startCol];
					int rowStartX = rowX;
					int cellW = 0;
					int[] spacing = spaceManager.getAggFieldsWidth()[startCol];
					int spacingLen = spacing == null ? 0 : spacing.length;
					if (bodyColWidthLocal[startCol] > 0) {
						int savedBlockY = startBlockY;
						int firstGroup = 1;
						int a = 0;
						int length2 = aggIndexes.length;
						while (a < length2) {
							DSCTField field1 = null;
							int fieldX = rowStartX;
							int b = 0;
							int length3 = aggIndexes[a].length;
							while (b < length3) {
								field1 = fields1[aggIndexes[a][b]];
								if (field1 != null) {
									if (vars.isSuppressRowHeader()) {
										addCompLevelValues(field1, yhdFlds, r);
									}
									addField(tab, field1);
									field1.setX(fieldX + vars.getHorizontalGap());
									field1.setY(startBlockY + vars.getVerticalGap());
									field1.setWidth(spaceManager.getAggFieldsWidthByIndex(startCol, b));
									if (bodyGrds[r][startCol] != null && firstGroup == 0) {
										addFieldToGrid(bodyGrds[r][startCol], field1);
									} else {
										int aggHeightVal = getAggHeight(startCol, r);
										bodyGrds[r][startCol] = gridBuilder.createGridInfo(field1, aggHeightVal, startCol + vars.getRowDepth(), r, startCol);
										setBodyPosition(startCol, r, bodyGrds[r][startCol]);
									}
									if (spacing != null) {
										fieldX += spacing[b];
									} else {
										fieldX += adjust(field1.getWidth()) + (vars.getHorizontalGap() * 2);
									}
									cellW = Math.max(cellW, fieldX);
									firstGroup = 0;
								} else {
									if (spacingLen > b) {
										fieldX += spacing[b];
									}
								}
								b++;
							}
							startBlockY += spaceManager.getAggFieldsHeightByIndex(r, a);
							a++;
						}
						// startBlockY moved per group only to position fields. It is put back
						// before the cell grid is sized to the full row.
						startBlockY = savedBlockY;
						// A cell with no field still gets an empty grid of full size, so the row
						// keeps one grid per visible column.
						if (bodyGrds[r][startCol] == null) {
							int aggHeightVal = getAggHeight(startCol, r);
							bodyGrds[r][startCol] = gridBuilder.createGridInfo(null, aggHeightVal, startCol + vars.getRowDepth(), r, startCol);
							setBodyPosition(startCol, r, bodyGrds[r][startCol]);
							gridBuilder.resetGridRect(bodyGrds[r][startCol], rowStartX, startBlockY, spaceManager.getBodyColWidthByIndex(startCol), spaceManager.getBodyRowHeightByIndex(r));
						} else {
							if (r == startRow) {
								gridBuilder.resetGridRect(bodyGrds[r][startCol], rowStartX, startBlockY, spaceManager.getBodyColWidthByIndex(startCol), spaceManager.getBodyRowHeightByIndex(r));
							}
						}
						rowX = rowStartX + spaceManager.getBodyColWidthByIndex(startCol);
						if (bodyGrds[r][startCol] != null) {
							gridBuilder.resetGridRect(bodyGrds[r][startCol], rowStartX, savedBlockY, spaceManager.getBodyColWidthByIndex(startCol), spaceManager.getBodyRowHeightByIndex(r));
							if (row.size() == 0) {
								bodyGrds[r][startCol].xCoord = 0;
							}
							row.add(bodyGrds[r][startCol]);
						}
					}
				}
				// The next row starts below this one. The last expanded row, or endRow in logic
				// mode, marks the block finished.
				startBlockY += spaceManager.getBodyRowHeightByIndex(r);
				if (r == (expRow - 1)) {
					lastRow = expRow - 1;
					blockEnd = true;
				}
				gridInfos.add(row);
			} else {
				blockManager.setStartRow(r);
				if (r == startRow && !prepare) {
					overflow = true;
					splitRow = length;
				}
				lastRow = r - 1;
				break;
			}
		}
		// Fields borrowed for the first row are removed from the block again, so a later band does
		// not treat them as real header entries.
		if (fields != null) {
			int length2 = fields.length;
			for (int k = 0; k < length2; k++) {
				if (fields[k] != null) {
					yhdFlds[startRow][k] = null;
				}
			}
		}
		if (totalH == 0) totalH = rowHeaderWidth;
		for (int startCol = blockManager.getStartCol(); startCol <= blockManager.getEndCol(); startCol++) {
			totalH += spaceManager.getBodyColWidthByIndex(startCol);
		}
		// Outside prepare, the cells just placed are released from the block.
		if (!prepare && !hasSpecialField) {
			releaseBodyCells(blockManager.getStartCol(), blockManager.getEndCol(), startRow, lastRow);
		}
		if (blockEnd) {
			checkElement = true;
		} else {
			checkElement = false;
		}
		tab.setWidth(totalH);
		tab.setHeight(startBlockY);
	}

	/**
	 * Used when row headers are suppressed. For every row header level, it finds the nearest field
	 * at or above row i; when that field is a header data field, its value is added to the body
	 * field under the value's column name.
	 */
	private void addCompLevelValues(DSCTField field, DSCTField[][] fields, int i) {
		if (fields != null && fields.length > i) {
			DSCTField[] fields1 = fields[i];
			if (fields1 != null) {
				int length = fields1.length;
				if (length > 0) {
					for (int col = 0; col < length; col++) {
						int row = i;
						while (row >= 0) {
							if (fields[row][col] == null) {
								row--;
								continue;
							}
							if (fields[row][col].isHdDbField()) {
								DbValue value = fields[row][col].getValue();
								field.addCompLevelValue(value.getColDesc().getColName(), value);
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Clears the grid and field entries of the placed rows and window columns in the block, so
	 * later bands do not see them.
	 */
	private void releaseBodyCells(int startCol, int endCol, int startRow, int lastRow) {
		CTGridInfo[][] bodyGrds = block.getBodyGrds();
		DSCTField[][][] bodyFlds = block.getBodyFlds();
		for (int r = startRow; r <= lastRow; r++) {
			for (int c = startCol; c <= endCol; c++) {
				bodyGrds[r][c] = null;
				bodyFlds[r][c] = null;
			}
		}
	}

	private void createTableStyleGrid(int col, int row, CTGridInfo[][] infos) {
		if (vars.isUseTableStyle()) {
			int[] bodyColWidthLocal = spaceManager.getBodyColWidth();
			int[] bodyRowHeightLocal = spaceManager.getBodyRowHeight();
			if (bodyColWidthLocal[col] > 0 && bodyRowHeightLocal[row] > 0) {
				infos[row][col] = gridBuilder.createGridInfo(null, 6, col + vars.getRowDepth(), row, 0);
			}
		}
	}

	/**
	 * Returns the grid code that createGridInfo receives for a body cell. The code is 3 by
	 * default. With alternating line colors it is 5 when the nearest column header field above
	 * this column is not a data field, or when any row header field of this row is not a data
	 * field. Label rows or levels are skipped, and an index out of range is logged and the current
	 * code kept.
	 */
	private int getAggHeight(int col, int row) {
		int result = 3;
		try {
			if (vars.isEnableAlternativeLineColor()) {
				int rowDepth = vars.getRowDepth();
				int labelRows = block.isNeedHdLabel() ? 2 : 1;
				DSCTField[][] xhdFlds = block.getXhdFlds();
				DSCTField[][] yhdFlds = block.getYhdFlds();
				int length = xhdFlds.length;
				if (vars.isVerticalLayout()) {
					int up = length - 1;
					while (up >= 0) {
						DSCTField field = xhdFlds[up][col + rowDepth];
						if (field == null) {
							up--;
							continue;
						}
						if (!field.isDBField()) {
							result = 5;
						}
						break;
					}
					for (int k = rowDepth - labelRows; k >= 0; k--) {
						if (yhdFlds[row] == null || yhdFlds[row][k] == null) {
							continue;
						}
						if (!yhdFlds[row][k].isDBField()) {
							return 5;
						}
					}
					return result;
				}
				int up = length - labelRows;
				while (up >= 0) {
					if (xhdFlds[up][col + rowDepth] == null) {
						up--;
						continue;
					}
					if (!xhdFlds[up][col + rowDepth].isDBField()) {
						result = 5;
					}
					break;
				}
				for (int k = rowDepth - 1; k >= 0; k--) {
					if (yhdFlds[row] == null || yhdFlds[row][k] == null) {
						continue;
					}
					if (!yhdFlds[row][k].isDBField()) {
						return 5;
					}
				}
				return result;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300063, e);
			}
		}
		return result;
	}

	/**
	 * Computes the height of each aggregate group for horizontal layout: for group k, the largest
	 * label height plus wrap extra across all label rows. Example: labels 20 and 28 high, where
	 * the 20 one wraps 6 more, give max(26, 28) = 28.
	 */
	private IntVector getAggHeights() {
		IntVector vector = new IntVector();
		DSCTField[][] labels = this.labelFields;
		if (labels != null) {
			int length = labels.length;
			for (int r = 0; r < length; r++) {
				int length1 = aggIndexes.length;
				for (int k = 0; k < length1; k++) {
					int length2 = aggIndexes[k].length;
					for (int m = 0; m < length2; m++) {
						int idx = aggIndexes[k][m];
						if (vector.size() <= k) vector.addElement(0);
						if (labels[r][idx] != null) {
							vector.setElementAt(Math.max(vector.elementAt(k), labels[r][idx].getHeight() + getWrapExtra(labels[r][idx])), k);
						}
					}
				}
			}
		}
		return vector;
	}

	/**
	 * Computes the width of each position within a group: for index m, the largest adjusted label
	 * width at position m over all rows and groups.
	 */
	private IntVector getAggWidths() {
		IntVector vector = new IntVector();
		DSCTField[][] labels = this.labelFields;
		if (labels != null) {
			int length = labels.length;
			for (int r = 0; r < length; r++) {
				int length1 = aggIndexes.length;
				for (int k = 0; k < length1; k++) {
					int length2 = aggIndexes[k].length;
					for (int m = 0; m < length2; m++) {
						int idx = aggIndexes[k][m];
						if (vector.size() <= m) vector.addElement(0);
						if (labels[r][idx] != null) {
							vector.setElementAt(Math.max(vector.elementAt(m), adjust(labels[r][idx].getWidth())), m);
						}
					}
				}
			}
		}
		return vector;
	}

	/**
	 * labelFields is assigned only when the block needs header labels.
	 */
	private void initLabelFields() {
		if (block.isNeedHdLabel()) {
			labelFields = block.getLabFlds();
		}
	}

	/**
	 * Measures one body row, only for the first column band or in logic mode, over every expanded
	 * column. A group's height is its field's Height plus the extra height of wrapped text. The
	 * row becomes at least the tallest column's sum plus two gaps, and it grows further for
	 * wrapped labels and wrapped row header text. Finally every aggregate field in the row is set
	 * to its group height.
	 */
	private void computeBodyRowHeights(int row) {
		if (!logicMode && blockManager.getStartCol() != 0) {
			return;
		}
		DSCTField[][][] bodyFlds = block.getBodyFlds();
		DSCTField[][] yhdFlds = block.getYhdFlds();
		int rowHeightLocal = vars.getVerticalGap() * 2;
		int unusedA = 0;
		int unusedB = 1;
		for (int c = 0; c < blockManager.getExpCol(); c++) {
			DSCTField[] fields = bodyFlds[row][c];
			int[] aggHeights = spaceManager.getAggFieldsHeightVectorByIndex(row);
			int unusedC = 0;
			int sumH = vars.getVerticalGap() * 2;
			int unusedD = 0;
			int length = aggIndexes.length;
			for (int k = 0; k < length; k++) {
				int baseH = 0;
				int wrapH = 0;
				int length1 = aggIndexes[k].length;
				for (int m = 0; m < length1; m++) {
					int idx = aggIndexes[k][m];
					int cellWrap = 0;
					DSCTField field = fields[idx];
					// A missing field whose group has no height yet borrows the field at the same
					// index from the first window column that has one, or from any column with
					// special fields, so an empty cell still yields a height.
					if (field == null && spaceManager.getAggFieldsHeightByIndex(row, k) <= 0) {
						int startCol = blockManager.getStartCol();
						int endCol = blockManager.getEndCol();
						if (hasSpecialField) {
							startCol = 0;
							endCol = blockManager.getExpCol() - 1;
						}
						for (int j = startCol; j <= endCol; j++) {
							field = bodyFlds[row][j][idx];
							if (field != null) {
								break;
							}
						}
					}
					if (field != null) {
						baseH = adjust(pUtil.getIntPropertyByName("Height", field));
						if (baseH > 0 && pUtil.getBooleanPropertyByName("WordWrap", field)) {
							cellWrap = Math.max(wrapH, adjust(getWrapHeight(row, fields, c, k)));
							int unusedE = 1;
						}
					}
					wrapH = Math.max(cellWrap, wrapH);
				}
				if ((baseH + wrapH) > 0) {
					aggHeights[k] = Math.max((baseH + wrapH), aggHeights[k]);
				}
				sumH += baseH + wrapH;
				if (wrapH > 0) {
					spaceManager.setBodyRowHeight(row, spaceManager.getBodyRowHeightByIndex(row) + wrapH);
				}
				if (wrapH > 0) {
					int unusedF = 1;
				}
			}
			rowHeightLocal = Math.max(rowHeightLocal, sumH);
		}
		if (spaceManager.getBodyRowHeightByIndex(row) < rowHeightLocal) {
			spaceManager.setBodyRowHeight(row, rowHeightLocal);
		}
		adjustHeaderRowHeight(row);
		int unusedG = 0;
		DSCTField[] fields = yhdFlds[row];
		int length = fields.length;
		for (int k = 0; k < length; k++) {
			if (fields[k] != null && pUtil.getBooleanPropertyByName("WordWrap", fields[k])) {
				// A wrapped row header spans this row and the following rows where its level is
				// empty. Example: rows of 30 and 30 with a wrapped text needing 70 including gaps:
				// the row grows by 10, and so does group 0.
				int rowHeightLocal2 = spaceManager.getBodyRowHeightByIndex(row);
				int length1 = yhdFlds.length;
				for (int r = row + 1; r < length1; r++) {
					if (yhdFlds[r][k] == null) {
						rowHeightLocal2 += spaceManager.getBodyRowHeightByIndex(r);
					} else {
						break;
					}
				}
				int wrapTotal = adjust(CTRuntimeTools.layoutText(fields[k], -1, vars, pUtil)) + (vars.getVerticalGap() * 2);
				if (wrapTotal > rowHeightLocal2 && spaceManager.getBodyRowHeightByIndex(row) > 0) {
					int diff = wrapTotal - rowHeightLocal2;
					spaceManager.setBodyRowHeight(row, spaceManager.getBodyRowHeightByIndex(row) + diff);
					spaceManager.getAggFieldsHeightVectorByIndex(row)[0] += diff;
				}
			}
		}
		int aggSum = 0;
		int length1 = aggIndexes.length;
		for (int k = 0; k < length1; k++) {
			aggSum += spaceManager.getAggFieldsHeightByIndex(row, k);
		}
		// Leftover row height goes to group 0. Example: row 40, gap 2, groups 20 and 10: 32 < 40,
		// so group 0 gains 6 and becomes 26.
		if ((aggSum + (vars.getVerticalGap() * 2)) < spaceManager.getBodyRowHeightByIndex(row)) {
			spaceManager.getAggFieldsHeightVectorByIndex(row)[0] += spaceManager.getBodyRowHeightByIndex(row) - (vars.getVerticalGap() * 2) - aggSum;
		}
		for (int c = 0; c < blockManager.getExpCol(); c++) {
			DSCTField[] fields1 = bodyFlds[row][c];
			int length2 = aggIndexes.length;
			for (int k = 0; k < length2; k++) {
				int length3 = aggIndexes[k].length;
				for (int m = 0; m < length3; m++) {
					DSCTField field = fields1[aggIndexes[k][m]];
					if (field != null) {
						field.setHeight(spaceManager.getAggFieldsHeightByIndex(row, k));
					}
				}
			}
		}
	}

	/**
	 * In vertical layout with a visible label level, grows the row's group heights to fit its
	 * label fields and their wrapped text, and raises the row height to the sum. With repeat
	 * aggregate, only the first group is checked. Groups of zero height, or of at most one pixel
	 * in layout units, are skipped.
	 */
	private void adjustHeaderRowHeight(int row) {
		if (vars.isVerticalLayout() && block.isNeedHdLabel() && !vars.isSuppressRowHeader()) {
			if (spaceManager.getRowWidthByIndex(vars.getRowDepth() - 1) > 0) {
				int unusedH = 0;
				int baseH = vars.getVerticalGap() * 2;
				DSCTField[] fields = labelFields[row];
				int[] aggHeights = spaceManager.getAggFieldsHeightVectorByIndex(row);
				int sumH = vars.getVerticalGap() * 2;
				int unusedI = 0;
				int length = aggIndexes.length;
				if (vars.isRepeatAggregate() && length > 0) {
					length = 1;
				}
				for (int k = 0; k < length; k++) {
					if (aggHeights[k] == 0) {
						continue;
					}
					int cellH = 0;
					int wrapH = 0;
					int length1 = aggIndexes[k].length;
					for (int m = 0; m < length1; m++) {
						int idx = aggIndexes[k][m];
						int cellWrap = 0;
						DSCTField field = fields[idx];
						if (field != null) {
							cellH = adjust(pUtil.getIntPropertyByName("Height", field));
							if (pUtil.getBooleanPropertyByName("WordWrap", field)) {
								cellWrap = Math.max(wrapH, adjust(getRowWrapHeight(row, fields, k)));
								int unusedJ = 1;
							}
						}
						wrapH = Math.max(cellWrap, wrapH);
					}
					if (aggHeights[k] <= Unit.convertPixelToUnit(1, vars.getResolution())) {
						continue;
					}
					if ((cellH + wrapH) > 0) {
						aggHeights[k] = Math.max((cellH + wrapH), aggHeights[k]);
						int length2 = aggIndexes[k].length;
						for (int m = 0; m < length2; m++) {
							int idx = aggIndexes[k][m];
							int cellWrap = 0;
							DSCTField field = fields[idx];
							if (field != null) {
								field.setHeight(aggHeights[k]);
							}
						}
					}
					sumH += cellH + wrapH;
					if (wrapH > 0) {
						spaceManager.setBodyRowHeight(row, spaceManager.getBodyRowHeightByIndex(row) + wrapH);
					}
					if (wrapH > 0) {
						int unusedK = 1;
					}
				}
				baseH = Math.max(baseH, sumH);
				if (spaceManager.getBodyRowHeightByIndex(row) < baseH) {
					spaceManager.setBodyRowHeight(row, baseH);
				}
			}
		}
	}

	/**
	 * Returns how much taller a wrapped label's text is than its Height property, in horizontal
	 * layout with labels, and 0 otherwise. Example: Height 20 and wrapped text 32 give 12.
	 */
	private int getWrapExtra(DSCTField field) {
		int extra = 0;
		if (!vars.isVerticalLayout()) {
			if (block.isNeedHdLabel()) {
				if (field != null) {
					if (pUtil.getBooleanPropertyByName("WordWrap", field)) {
						int h = adjust(pUtil.getIntPropertyByName("Height", field));
						int wrapped = adjust(CTRuntimeTools.layoutText(field, -1, vars, pUtil));
						if (wrapped > h) {
							extra = wrapped - h;
						}
					}
				}
			}
		}
		return extra;
	}

	private void resetColWidth(int row) {
	}

	/**
	 * Extends the nearest field above an empty row header cell down to this row, counting rows
	 * from the band's start row. Example: rows of 20 with the owner two rows up give row span 3
	 * and height 60. If the owner has no grid yet, a duplicate fills this row's cell and its new
	 * grid, stored at the owner's row, is returned; otherwise the existing grid is stretched and
	 * null is returned.
	 */
	private CTGridInfo mergeCellsDown(DSCTField[][] fields, CTGridInfo[][] infos, int row, int col) {
		CTGridInfo info = null;
		int startRow = blockManager.getStartRow();
		int count = 0;
		int totalH = 0;
		int k = row;
		while (k >= startRow) {
			int h = spaceManager.getBodyRowHeightByIndex(k);
			count++;
			totalH += spaceManager.getBodyRowHeightByIndex(k);
			if (fields[k][col] == null) {
				k--;
				continue;
			} else {
				CTGridInfo parentGridInfo = fields[k][col].getParentGridInfo();
				if (parentGridInfo == null) {
					parentGridInfo = infos[k][col];
					if (parentGridInfo == null) {
						fields[row][col] = fields[k][col].duplicate();
						parentGridInfo = gridBuilder.createGridInfo(fields[row][col], 2, col, k, col);
						setFieldPosition(false, row, col, fields[row][col], parentGridInfo);
						info = parentGridInfo;
						infos[k][col] = info;
					}
				}
				Rectangle rect = parentGridInfo.bgRect;
				parentGridInfo.setRowSpan(count);
				gridBuilder.resetGridRect(parentGridInfo, rect.x, rect.y, rect.width, totalH);
				fields[k][col].setHeight(totalH - (vars.getVerticalGap() * 2));
				break;
			}
		}
		return info;
	}

	/**
	 * Finds the owner of an empty row header cell on a band's first row. If the nearest field to
	 * the left is not a data field, the cell counts as covered from the left and null is returned.
	 * Otherwise the column is searched upward from this row for the first field, or only for a
	 * data field when row totals are on top.
	 */
	private DSCTField findBodyField(DSCTField[][] fields, int row, int col) {
		DSCTField field = null;
		int hasFollowing = 0;
		for (int j = col - 1; j >= 0; j--) {
			if (fields[row][j] == null) {
				continue;
			}
			if (!fields[row][j].isDBField()) {
				hasFollowing = 1;
			}
			break;
		}
		if (hasFollowing == 0) {
			for (int r = row; r >= 0; r--) {
				if (fields[r][col] != null) {
					if (!vars.isRowTotalOnTop()) {
						return fields[r][col];
					}
					if (fields[r][col].isDBField()) {
						return fields[r][col];
					}
				}
			}
		}
		return field;
	}

	/**
	 * Returns the nearest data field at or above the given row in this column, without going above
	 * the block manager's start row.
	 */
	private DSCTField findParentField(DSCTField[][] fields, int row, int col) {
		DSCTField field = null;
		int startRow = blockManager.getStartRow();
		for (int r = row; r >= startRow; r--) {
			if (fields[r][col] != null && fields[r][col].isDBField()) {
				field = fields[r][col];
				break;
			}
		}
		return field;
	}

	/**
	 * Returns the extra height a label group needs for wrapped text. The base is the larger of the
	 * group's stored height and the first label's Height, and the result is the tallest wrapped
	 * text minus that base, or 0. Example: base 20 with texts of 26 and 31 gives 11.
	 */
	private int getRowWrapHeight(int row, DSCTField[] fields, int k) {
		int extra = 0;
		int wrapH = 0;
		int baseH = 0;
		for (int idx : aggIndexes[k]) {
			if (fields[idx] != null) {
				if (baseH == 0) {
					int h = adjust(pUtil.getIntPropertyByName("Height", fields[idx]));
					baseH = Math.max(spaceManager.getAggFieldsHeightByIndex(row, k), h);
				}
				int wrapped = adjust(CTRuntimeTools.layoutText(fields[idx], -1, vars, pUtil));
				if (wrapped > baseH) {
					wrapH = Math.max(wrapH, wrapped);
					extra = wrapH - baseH;
				}
			}
		}
		return extra;
	}

	/**
	 * Uses the same measure for a body cell group, after first setting each field's width to its
	 * aggregate width in column c, so its text wraps at the width it will have.
	 */
	private int getWrapHeight(int row, DSCTField[] fields, int c, int k) {
		int extra = 0;
		int wrapH = 0;
		int baseCount = 0;
		int[] idxs = aggIndexes[k];
		int length = idxs.length;
		for (int m = 0; m < length; m++) {
			int idx = idxs[m];
			if (fields[idx] != null) {
				fields[idx].setWidth(spaceManager.getAggFieldsWidthByIndex(c, m));
				if (baseCount == 0) {
					int h = adjust(pUtil.getIntPropertyByName("Height", fields[idx]));
					baseCount = Math.max(spaceManager.getAggFieldsHeightByIndex(row, k), h);
				}
				int wrapped = adjust(CTRuntimeTools.layoutText(fields[idx], -1, vars, pUtil));
				if (wrapped > baseCount) {
					wrapH = Math.max(wrapH, wrapped);
					extra = wrapH - baseCount;
				}
			}
		}
		return extra;
	}

	/**
	 * Takes a recycled crosstab object of the template's type and gives it the template, gaps, row
	 * depth and an empty grid row vector. Its Y is the crosstab's own Y when layout is not
	 * absolute and the block manager is at Y 0; otherwise it is the block manager's current Y.
	 */
	private DSCrossTab newCrossTab() {
		String categoryName = null;
		String inst = null;
		DSCrossTab tab = (DSCrossTab) vars.getEnv().getRecycler().recycleADSObject(vars.getRptCrosstab().getObjectType());
		tab.setTemplate(vars.getRptCrosstab());
		tab.setTemplateIndex((short) vars.getRptCrosstab().getTemplateIndex());
		tab.setX(vars.getX());
		if (!vars.isAbsolute() && blockManager.getCurrentY() == 0) {
			tab.setY(vars.getY());
		} else {
			tab.setY(blockManager.getCurrentY());
		}
		tab.setXGap(vars.getHorizontalGap());
		tab.setYGap(vars.getVerticalGap());
		tab.setBlockGap(vars.getBlockGap());
		tab.setRowDepth(vars.getRowDepth());
		tab.setStartYPos(0);
		tab.setGridInfos(new Vector());
		return tab;
	}

	public short getSplitResult() {
		return splitResult;
	}

	/**
	 * Heights and widths read from fields pass through CTRuntimeTools.adjustWH here before they
	 * are compared or summed.
	 */
	private int adjust(int value) {
		return CTRuntimeTools.adjustWH(value);
	}

	public CTCCUtil getPUtil() {
		return pUtil;
	}

	public void setPUtil(CTCCUtil pUtil) {
		this.pUtil = pUtil;
	}

	public void setSplitResult(short splitResult) {
		this.splitResult = splitResult;
	}

	public boolean isPrepare() {
		return prepare;
	}

	/**
	 * Turn this on for a measuring pass. Turning it off before the next call lets a band that
	 * ended full be replayed from savedState.
	 */
	public void setPrepare(boolean prepare) {
		this.prepare = prepare;
	}

	public boolean isLogicMode() {
		return logicMode;
	}

	public void setLogicMode(boolean logicMode) {
		this.logicMode = logicMode;
	}

	public void setHasSpecialField(boolean hasSpecialField) {
		this.hasSpecialField = hasSpecialField;
	}

	/**
	 * True after a band placed the block's last body row. It is cleared again when the next band's
	 * header or body is laid out.
	 */
	public boolean isBlockEnd() {
		return blockEnd;
	}

	// height taken by the blocks laid out so far in prepare mode
	public int getLastPrepareUsedHeight() {
	    return prepareHeight;
	}

}

/*
 * Wraps creating a report tabular, and editing its structure or sizes, as one undoable atomic
 * action. A caller first picks an operation through a prepare method. That method clears the
 * executed and undone flags, stores the target tabular and packs the operation's arguments into
 * params in a fixed order. doAtomicAction then either builds a new tabular or has edit() dispatch
 * on editType to a private worker that calls the tabular logic from ObjectLogicFactory. Each
 * worker keeps what undo needs (a measured delta, an old value captured at prepare time, group
 * names to swap, or a full snapshot), and redo re-runs edit(), which records fresh undo data
 * because each undo path that reads undoData clears it.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectInfo.TabularInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.IntVector;

/**
 * 可撤销的列表相关的操作。
 */
public class TabulaAction
	extends AtomicAction
	implements Creatable, Editable, UndoRedoable, IUndoRedoEnable {
	/**
	 * 追加一列。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * </ul>
	 */
	public static final int EDIT_TABULA_APPEND_COLUMN = 400;
	/**
	 * 追加一行。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * </ul>
	 */
	public static final int EDIT_TABULA_APPEND_ROW = 401;
	/**
	 * 改变列表的单元格高度。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(Integer):cellIndex 要改变的单元格的索引。
	 * <li>(Integer):changeNumber 要改变的值。
	 * </ul>
	 */
	public static final int EDIT_TABULA_CHANGE_CELL_HEIGHT = 402;
		
	/**
	 * 改变列表的单元格宽度。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(Integer):cellIndex 要改变的单元格的索引。
	 * <li>(Integer):changeNumber 要改变的值。
	 * </ul>
	 */
	public static final int EDIT_TABULA_CHANGE_CELL_WIDTH = 403;
		
	/**
	 * 改变列表的整体单元格高度。
	 */
	public static final int EDIT_TABULA_CHANGE_TOTAL_HEIGHT = 404;
	/**
	 * 改变列表的整体单元格宽度。
	 */
	public static final int EDIT_TABULA_CHANGE_TOTAL_WIDTH = 405;
	/**
	 * 删除一列。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(Integer):columnIndex 要删除的列的索引。
	 * </ul>
	 */
	public static final int EDIT_TABULA_DELETE_COLUMN = 406;
	/**
	 * 删除一列组。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(IntVector):columns 列组中包含的列的索引。
	 * </ul>
	 */
	public static final int EDIT_TABULA_DELETE_COLUMN_GROUP = 407;
	/**
	 * 删除一行。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(Integer):rowIndex 要删除的行的索引。
	 * </ul>
	 */
	public static final int EDIT_TABULA_DELETE_ROW = 408;
	/**
	 * 删除一个行组。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(IntVector):rows 行组中包含的行的索引。
	 * </ul>
	 */
	public static final int EDIT_TABULA_DELETE_ROW_GROUP = 409;
	/**
	 * 插入一列。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(Boolean):direction 插入列的方向。
	 * <li>(Boolean):copy 是否复制源列内容。
	 * </ul>
	 */
	public static final int EDIT_TABULA_INSERT_COLUMN = 410;
	/**
	 * 插入一行。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(Boolean):direction 插入行的方向。
	 * <li>(Boolean):copy 是否复制源列内容。
	 * </ul>
	 */
	public static final int EDIT_TABULA_INSERT_ROW = 411;
	/**
	 * 合并单元格。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(IntVector):cellIndexes 要合并的单元格的索引表。
	 * <li>(Boolean):keepContent 合并后是否保留内容。
	 * </ul>
	 */
	public static final int EDIT_TABULA_MERGE = 412;
	/**
	 * 移动列组。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(JetRptColumnGrou):sourceColumnGroup 要移动的列组。
	 * <li>(JetRptColumnGroup):targetColumnGroup 要移动到的列组。
	 * </ul>
	 */
	public static final int EDIT_TABULA_MOVE_COLUMN_GROUP = 413;
	/**
	 * 移动行组。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(JetRptRowGroup):sourceRowGroup 要移动的行组。
	 * <li>(JetRptRowGroup):targetRowGroup 要移动到的行组。
	 * </ul>
	 */
	public static final int EDIT_TABULA_MOVE_ROW_GROUP = 414;
	/**
	 * 设置列宽。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(Integer):column 要修改的列的索引。
	 * <li>(Integer):width 要修改的新宽度。
	 * <li>(Integer):width0 要修改的宽度的原来值。只用于undo。
	 * </ul>
	 */
	public static final int EDIT_TABULA_SET_COLUMN_GRID_WIDTH = 415;
	/**
	 * 设置行高。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(Integer):row 要修改的列的索引。
	 * <li>(Integer):height 要修改的新高度。
	 * <li>(Integer):height0 要修改的宽度的原来值。只用于undo。
	 * </ul>
	 */
	public static final int EDIT_TABULA_SET_ROW_GRID_HEIGHT = 416;
	/**
	 * 设置边框间隔。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(Integer):vSpace 要修改的垂直边框的新间隔值。
	 * <li>(Integer):hSpace 要修改的水平边框的新间隔值。
	 * <li>(Integer):vSpace0 要修改的垂直边框的原来间隔值。只用于undo。
	 * <li>(Integer):hSpace0 要修改的水平边框的原来间隔值。只用于undo。
	 * </ul>
	 */
	public static final int EDIT_TABULA_SET_TABULA_BORDER_SPACING = 417;
	/**
	 * 设置内边框宽度。
	 * 
	 * <p>
	 * 需要的参数。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(Integer):width 要修改的新边框宽度值。
	 * <li>(Integer):width0 要修改的原来值。只用于undo。
	 * </ul>
	 */
	public static final int EDIT_TABULA_SET_TABULA_BORDER_WIDTH = 418;
	/**
	 * 拆分单元格。
	 * <ul>
	 * <li>(JetRptTabular):tabular 要修改的列表。
	 * <li>(Integer):cellIndex 要拆分的单元格的索引。
	 * <li>(Integer):rowCount 要拆分到的单元格的行数。
	 * <li>(Integer):colCount数 要拆分到的单元格的列数。
	 * </ul>
	 */
	public static final int EDIT_TABULA_SPLIT = 419;
	/**
	 * 设置多个单元格高度。
	 */
	private static final int CHANGE_CELLS_HEIGHT = 420;
	/**
	 * 设置多个单元格宽度。
	 */
	private static final int CHANGE_CELLS_WIDTH = 421;
	/**
	 * 设置多个单元格宽度，以列为单位。
	 */
	private static final int CHANGE_CELLS_WIDTH_BY_COLUMN = 422;
	/**
	 * 设置多个单元格高度，以行为单位。
	 */
	private static final int CHANGE_CELLS_HEIGHT_BY_ROW = 423;

	/**
	 * 要操作的列表。
	 */
	private JetRptTabular tabular;
	/** 是否已经执行过。 */
	private boolean executed;
	/** 是否已经执行过撤销操作。 */
	private boolean undone;
	/** 编辑类型。 */
	private int editType;
	/** 参数。 */
	private List params;
	/**
	 * 用于undo的数据。
	 * 
	 * <p>
	 * 元素0～n为 undo需要的数据。
	 */
	private List undoData;
	/** undo redo是否有效。 */
	private boolean undoRedoEnabled = true;

	/** 按宽度修改单元格大小。 */
	private static final int WIDTH_MODE = 0;
	/** 按高度修改单元格大小。 */
	private static final int HEIGHT_MODE = 1;

	/**
	 * Starts with action type -1, which doAtomicAction ignores, so nothing runs until a prepare
	 * method sets type 1 or 4.
	 */
	public TabulaAction() {
		super(-1);
	}
	
	/**
	 * 重置状态。
	 * 
	 */
	private void resetState(int actionType) {
		// actionType is the inherited field that doAtomicAction and undo switch on: 1 means
		// creation and 4 means editing.
		this.actionType = actionType;
		// Clearing both flags makes isUndoable and isRedoable false until the newly prepared
		// action runs, so a reused instance cannot undo or redo its previous operation.
		this.undone = false;
		this.executed = false;
	}

	
	/**
	 * 准备新建列表。
	 * 
	 * @param rows 行数。
	 * @param columns 列数。
	 */
	public void prepareToCreate(int rows, int columns) {
		// Creation by size: params becomes [false, rows, columns], and create() reads the leading
		// flag to know this layout.
		resetState(1);
		params = new LinkedList();
		params.add(false);
		params.add(new Integer(rows));
		params.add(new Integer(columns));
	}

	/**
	 * 准备根据列表信息新建列表。
	 * @param info 列表信息。
	 */
	public void prepareToCreate(TabularInfo info) {
		// Creation from info: params becomes [true, info], and the flag must stay at index 0
		// because create() casts index 1 according to it.
		resetState(1);
		params = new LinkedList();
		params.add(true);
		params.add(info);
	}
	
	/**
	 * 准备修改列表。
	 * 
	 * @param editType
	 *                编辑类型。
	 * @param tabular
	 *                要修改的列表。
	 */
	private void prepareEdit(int editType, Object tabular) {
		// Every edit starts here with new params and undoData lists; the workers rely on undoData
		// being empty to decide to record undo data.
		resetState(4);
		this.editType = editType;
		// The cast happens at prepare time, so passing anything other than a JetRptTabular fails
		// here with a ClassCastException rather than during execution.
		this.tabular = (JetRptTabular) tabular;
		params = new LinkedList();
		undoData = new LinkedList();
	}

	/**
	 * 准备添加一列。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 */
	public void prepareToAppendColumn(Object tabular) {
		// Append stores no params; undoAppendColumn finds the added column from the tabular tree
		// instead.
		prepareEdit(EDIT_TABULA_APPEND_COLUMN, tabular);
	}

	/**
	 * 准备添加一行。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 */
	public void prepareToAppendRow(Object tabular) {
		// No params either; undoAppendRow locates the added row from the tabular tree.
		prepareEdit(EDIT_TABULA_APPEND_ROW, tabular);
	}

	/**
	 * 准备修改列表的一个单元格的高度。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param cellIndex
	 *                要修改的单元格的索引。
	 * @param newValue
	 *                要改成的值。
	 */
	public void prepareToChangeCellHeight(
		Object tabular,
		int cellIndex,
		int newValue) {
		// The height variant adjusts related cells by default (true), unlike the three-argument
		// width variant, which passes false.
		this.prepareToChangeCellHeight(tabular, cellIndex, newValue, true);
	}

	/**
	 * 准备修改列表的一个单元格的高度。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param cellIndex
	 *                要修改的单元格的索引。
	 * @param newValue
	 *                要改成的值。
	 * @param adjustRelativeCell
	 *                是否调整与单元格相关的其他单元格。
	 */
	public void prepareToChangeCellHeight(
		Object tabular,
		int cellIndex,
		int newValue,
		boolean adjustRelativeCell) {
		// params layout [cellIndex, value, adjustRelativeCell] is read by position in
		// changeCellHeight and undoChangeCellHeight.
		prepareEdit(EDIT_TABULA_CHANGE_CELL_HEIGHT, tabular);
		params.add(new Integer(cellIndex));
		params.add(new Integer(newValue));
		params.add(adjustRelativeCell);
	}

	/**
	 * 准备修改列表中的多个单元格高度，整体调整，不处理相关单元格。
	 * @param tabular 要修改的表格。
	 * @param indexes 索引列表。
	 * @param step 要改变的步骤。
	 */
	public void prepareToChangeCellsHeightByRow(
			Object tabular,
			int[] indexes, int step) {
		// params layout [indexes, step]; the int array is stored by reference, so a caller
		// changing it later affects a redo.
		prepareEdit(CHANGE_CELLS_HEIGHT_BY_ROW, tabular);
		params.add(indexes);
		params.add(new Integer(step));
	}

	/**
	 * 准备修改列表中的多个单元格高度，比较平均，不处理相关单元格。
	 * @param tabular 要修改的表格。
	 * @param indexes 索引列表。
	 * @param step 要改变的步骤。
	 */
	public void prepareToChangeCellsHeight(
			Object tabular,
			int[] indexes, int step, int type) {
		// params layout [indexes, step, type]; type is turned into the logic's mode value only at
		// execution, in changeCellsHeight.
		prepareEdit(CHANGE_CELLS_HEIGHT, tabular);
		params.add(indexes);
		params.add(new Integer(step));
		params.add(new Integer(type));
	}
	
	/**
	 * 准备修改列表的一个单元格的宽度。
	 * 该方法不处理相关单元格的宽度。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param cellIndex
	 *                要修改的单元格的索引。
	 * @param newValue
	 *                要改成的值。
	 */
	public void prepareToChangeCellWidth(
		Object tabular,
		int cellIndex,
		int newValue) {
		// Delegates with adjustRelativeCell set to false.
		prepareToChangeCellWidth(tabular, cellIndex, newValue, false);
	}
	
	/**
	 * 准备修改列表的一个单元格的宽度。
	 * 该方法可以自动调整有关的单元格的宽度。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param cellIndex
	 *                要修改的单元格的索引。
	 * @param newValue
	 *                要改成的值。
	 */
	public void prepareToChangeCellWidth(
		Object tabular,
		int cellIndex,
		int newValue,
		boolean adjustRelativeCell) {
		// Same [cellIndex, value, adjustRelativeCell] layout as the height variant, read by
		// changeCellWidth and undoChangeCellWidth.
		prepareEdit(EDIT_TABULA_CHANGE_CELL_WIDTH, tabular);
		params.add(new Integer(cellIndex));
		params.add(new Integer(newValue));
		params.add(adjustRelativeCell);
	}

	/**
	 * 准备修改多个单元格宽度。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param cellIndex
	 *                要修改的单元格的索引列表。
	 * @param cellDatas
	 *                类型
	 */
	public void prepareToChangeCellsWidth(
		Object tabular,
		int[] cellIndex,
		int cellDatas,
		int type) {
		// params layout [cellIndex array, step, type]; changeCellsWidth maps type to its own mode
		// value.
		prepareEdit(CHANGE_CELLS_WIDTH, tabular);
		params.add(cellIndex);
		params.add(new Integer(cellDatas));
		params.add(new Integer(type));
	}

	/**
	 * 准备修改多个单元格宽度，以列为单位，不处理相关单元格。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param cellIndex
	 *                要修改的单元格的索引列表。
	 * @param cellDatas
	 *                类型
	 */
	public void prepareToChangeCellsWidthByColumn(
			Object tabular,
		int[] cellIndex,
		int cellDatas) {
		// params layout [cellIndex array, step]; no type is stored because the by-column logic
		// call takes none.
		prepareEdit(CHANGE_CELLS_WIDTH_BY_COLUMN, tabular);
		params.add(cellIndex);
		params.add(new Integer(cellDatas));
	}

	/**
	 * 准备修改列表的总体高度。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param changeNumber
	 *                要改变的值。
	 */
	public void prepareToChangeTotalHeight(Object tabular, int changeNumber) {
		// The single param is the requested change; the actual height difference is measured after
		// the logic call and kept for undo.
		prepareEdit(EDIT_TABULA_CHANGE_TOTAL_HEIGHT, tabular);
		params.add(new Integer(changeNumber));
	}

	/**
	 * 准备修改列表的总体宽度。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param changeNumber
	 *                要改变的值。
	 */
	public void prepareToChangeTotalWidth(Object tabular, int changeNumber) {
		// The requested width change is the only param; changeTotalWidth measures the real
		// difference for undo.
		prepareEdit(EDIT_TABULA_CHANGE_TOTAL_WIDTH, tabular);
		params.add(new Integer(changeNumber));
	}

	/**
	 * 准备删除一列。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param columnIndex
	 *                要删除的列的索引。
	 */
	public void prepareToDeleteColumn(Object tabular, int columnIndex) {
		// Column deletion is reversed from a full snapshot, so only the index is stored.
		prepareEdit(EDIT_TABULA_DELETE_COLUMN, tabular);
		params.add(new Integer(columnIndex));
	}

	/**
	 * 准备删除一列组。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param columns
	 *                列组中包含的列的索引。
	 */
	public void prepareToDeleteColumnGroup(Object tabular, IntVector columns) {
		// The IntVector is stored by reference and handed to the logic unchanged on each run,
		// including redo.
		prepareEdit(EDIT_TABULA_DELETE_COLUMN_GROUP, tabular);
		params.add(columns);
	}

	/**
	 * 准备删除一行。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param rowIndex
	 *                要删除的行的索引。
	 */
	public void prepareToDeleteRow(Object tabular, int rowIndex) {
		// Row deletion is reversed from a snapshot, so only the row index is kept.
		prepareEdit(EDIT_TABULA_DELETE_ROW, tabular);
		params.add(new Integer(rowIndex));
	}

	/**
	 * 准备删除一行组。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param rows
	 *                行组中包含的行的索引。
	 */
	public void prepareToDeleteRowGroup(Object tabular, IntVector rows) {
		// The rows IntVector is stored by reference, as with column groups.
		prepareEdit(EDIT_TABULA_DELETE_ROW_GROUP, tabular);
		params.add(rows);
	}

	/**
	 * 准备插入一列。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param columnIndex
	 *                插入列索引。
	 * @param d
	 *                插入方向。
	 * @param copy
	 *                插入列是否复制。
	 *  
	 */
	public void prepareToInsertColumn(
		Object tabular,
		int columnIndex,
		int d,
		boolean copy) {
		// params layout [columnIndex, direction flag, copy flag], read by position in
		// insertColumn.
		prepareEdit(EDIT_TABULA_INSERT_COLUMN, tabular);
		params.add(new Integer(columnIndex));
		// Only d values 99 or 97 yield true; every other d yields false.
		params.add(
			new Boolean(d == 99 || d == 97));
		params.add(new Boolean(copy));
	}

	/**
	 * 准备插入一行。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param rowIndex
	 *                插入行索引。
	 * @param d
	 *                插入方向。
	 * @param copy
	 *                插入行是否复制。
	 *  
	 */
	public void prepareToInsertRow(
		Object tabular,
		int rowIndex,
		int d,
		boolean copy) {
		// params layout [rowIndex, direction flag, copy flag], read by position in insertRow.
		prepareEdit(EDIT_TABULA_INSERT_ROW, tabular);
		params.add(new Integer(rowIndex));
		// The same mapping as for columns: only 99 or 97 give true.
		params.add(
			new Boolean(d == 99 || d == 97));
		params.add(new Boolean(copy));
	}

	/**
	 * 准备合并单元格。
	 * 
	 * @param tabular
	 *                要修改的列表。
	 * @param cells
	 *                要合并的单元格的索引表。在列表中标识矩形区域。
	 *  
	 */
	public void prepareToMerge(Object tabular, IntVector cells) {
		// Defaults keepContent to false.
		prepareToMerge(tabular, cells, false);
	}

	/**
	 * Stores [cells, keepContent]; the merge is reversed by restoring the snapshot taken in
	 * merge().
	 */
	public void prepareToMerge(
		Object tabular,
		IntVector cells,
		boolean keepContent) {
		prepareEdit(EDIT_TABULA_MERGE, tabular);
		params.add(cells);
		params.add(new Boolean(keepContent));
	}

	/**
	 * Stores the two groups' instance names rather than the objects, so each run looks them up
	 * again through the root's nameToObject, and undo swaps which name is source and which is
	 * target.
	 */
	public void prepareToMoveColumnGroup(
		Object tabular,
		Object srcColumnGroup,
		Object targetColumnGroup) {
		prepareEdit(EDIT_TABULA_MOVE_COLUMN_GROUP, tabular);
		params.add(((JetRptColumnGroup) srcColumnGroup).getInstName());
		params.add(((JetRptColumnGroup) targetColumnGroup).getInstName());
	}

	/**
	 * Like the column-group variant, keeps only the row groups' instance names for lookup on each
	 * run.
	 */
	public void prepareToMoveRowGroup(
		Object tabular,
		Object srcRowGroup,
		Object targetRowGroup) {
		prepareEdit(EDIT_TABULA_MOVE_ROW_GROUP, tabular);
		params.add(((JetRptRowGroup) srcRowGroup).getInstName());
		params.add(((JetRptRowGroup) targetRowGroup).getInstName());
	}

	/**
	 * 准备设置栅格列宽度。
	 */
	public void prepareToSetColumnGridWidth(
		Object tabular,
		int column,
		int width) {
		// params layout [column, new width, old width].
		prepareEdit(EDIT_TABULA_SET_COLUMN_GRID_WIDTH, tabular);
		params.add(new Integer(column));
		params.add(new Integer(width));
		// The old width is read now, before any edit, and is what undoSetColumnGridWidth restores;
		// this.tabular is used because prepareEdit has just cast and stored it.
		params.add(new Integer(this.tabular.getGridCellWidthAt(column)));
	}

	/**
	 * 准备设置栅格行高度。
	 */
	public void prepareToSetRowGridHeight(
			Object tabular,
		int row,
		int height) {
		// params layout [row, new height, old height].
		prepareEdit(EDIT_TABULA_SET_ROW_GRID_HEIGHT, tabular);
		params.add(new Integer(row));
		params.add(new Integer(height));
		// Captures the current height at prepare time, so this must be called before the row is
		// changed for undo to return to it.
		params.add(new Integer(this.tabular.getGridCellHeightAt(row)));
	}

	/**
	 * 准备设置表格边框间隔。
	 */
	public void prepareToSetBorderSpacing(
			Object tabular,
		int vSpace,
		int hSpace) {
		// params layout [vSpace, hSpace, old vSpace, old hSpace].
		prepareEdit(EDIT_TABULA_SET_TABULA_BORDER_SPACING, tabular);
		params.add(new Integer(vSpace));
		params.add(new Integer(hSpace));
		// The old spacings come from the spacing objects' getUnit() at prepare time and are the
		// values undoSetBorderSpacing reapplies.
		params.add(new Integer(this.tabular.vBorderSpacing.getUnit()));
		params.add(new Integer(this.tabular.hBorderSpacing.getUnit()));
	}

	/**
	 * 准备设置表格边框宽度。
	 */
	public void prepareToSetBorderWidth(Object tabular, int width) {
		// params layout [width, old width], with the old value read from borderWidth.getUnit()
		// before any change.
		prepareEdit(EDIT_TABULA_SET_TABULA_BORDER_WIDTH, tabular);
		params.add(new Integer(width));
		params.add(new Integer(this.tabular.borderWidth.getUnit()));
	}

	/** 是否按比例拆分。 */
	private int splitByRatio = 0;

	public void prepareToSplit(
		Object tabular,
		int cellIndex,
		int rowCount,
		int colCount) {
		// Count-based split: params [cellIndex, rowCount, colCount].
		prepareEdit(EDIT_TABULA_SPLIT, tabular);
		params.add(new Integer(cellIndex));
		params.add(new Integer(rowCount));
		params.add(new Integer(colCount));
		// splitByRatio is a field, not a param, so each prepareToSplit overload sets it; split()
		// uses it to know whether params 1 and 2 are Integers or double arrays.
		splitByRatio = 0;
	}

	/**
	 * Ratio-based split: params [cellIndex, rowRatio, colRatio], with both arrays stored by
	 * reference.
	 */
	public void prepareToSplit(
		Object tabular,
		int cellIndex,
		double[] rowRatio,
		double[] colRatio) {
		prepareEdit(EDIT_TABULA_SPLIT, tabular);
		params.add(new Integer(cellIndex));
		params.add(rowRatio);
		params.add(colRatio);
		splitByRatio = 1;
	}

	/**
	 * Runs the prepared action and returns the tabular, which after creation is the new one. Only
	 * the edit branch sets executed, so a creation never reports itself undoable.
	 */
	protected Object doAtomicAction() {
		switch (actionType) {
			case 1 : {
				create();
				break;
			}
			case 4 : {
				edit();
				executed = true;
				break;
			}
			default :
				break;
		}
		// For an unprepared instance (type -1) this returns tabular as it stands, which is still
		// null.
		return tabular;
	}

	/**
	 * 新建。
	 */
	public void create() {
		// The Boolean at params index 0, put there by prepareToCreate, selects between building
		// from TabularInfo and building from a row and column count.
		if (((Boolean) this.params.get(0)).booleanValue() == true) {
			tabular =
				ObjectLogicFactory.getTabularLogic().createTabular(
					(TabularInfo) this.params.get(1));
		} else {

			// rows and columns sit at params indexes 1 and 2.
			tabular =
				ObjectLogicFactory.getTabularLogic().createTabular(
					((Integer) params.get(1)).intValue(),
					((Integer) params.get(2)).intValue());
		}
	}

	/**
	 * Returns the same tabular field that edits use; it is null until create() runs or a
	 * prepare-edit call stores a tabular.
	 */
	public Object getCreation() {
		return tabular;
	}

	/**
	 * 编辑。
	 */
	public void edit() {
		// Dispatches on the editType set by prepareEdit. redo calls this again, so each worker
		// runs more than once on the same params.
		switch (editType) {
			case EDIT_TABULA_APPEND_COLUMN :
				{
					appendColumn();
					break;
				}
			case EDIT_TABULA_APPEND_ROW :
				{
					appendRow();
					break;
				}
			case EDIT_TABULA_CHANGE_CELL_HEIGHT :
				{
					changeCellHeight();
					break;
				}
			case EDIT_TABULA_CHANGE_CELL_WIDTH :
				{
					changeCellWidth();
					break;
				}
			case EDIT_TABULA_CHANGE_TOTAL_HEIGHT :
				{
					changeTotalHeight();
					break;
				}
			case EDIT_TABULA_CHANGE_TOTAL_WIDTH :
				{
					changeTotalWidth();
					break;
				}
			case EDIT_TABULA_DELETE_COLUMN :
				{
					deleteColumn();
					break;
				}
			case EDIT_TABULA_DELETE_COLUMN_GROUP :
				{
					deleteColumnGroup();
					break;
				}
			case EDIT_TABULA_DELETE_ROW :
				{
					deleteRow();
					break;
				}
			case EDIT_TABULA_DELETE_ROW_GROUP :
				{
					deleteRowGroup();
					break;
				}
			case EDIT_TABULA_INSERT_COLUMN :
				{
					insertColumn();
					break;
				}
			case EDIT_TABULA_INSERT_ROW :
				{
					insertRow();
					break;
				}
			case EDIT_TABULA_MERGE :
				{
					merge();
					break;
				}
			case EDIT_TABULA_MOVE_COLUMN_GROUP :
				{
					moveColumnGroup();
					break;
				}
			case EDIT_TABULA_MOVE_ROW_GROUP :
				{
					moveRowGroup();
					break;
				}
			case EDIT_TABULA_SET_COLUMN_GRID_WIDTH :
				{
					setColumnGridWidth();
					break;
				}
			case EDIT_TABULA_SET_ROW_GRID_HEIGHT :
				{
					setRowGridHeight();
					break;
				}
			case EDIT_TABULA_SET_TABULA_BORDER_SPACING :
				{
					setBorderSpacing();
					break;
				}
			case EDIT_TABULA_SET_TABULA_BORDER_WIDTH :
				{
					setBorderWidth();
					break;
				}
			case EDIT_TABULA_SPLIT :
				{
					split();
					break;
				}
			case CHANGE_CELLS_HEIGHT :
				{
					changeCellsHeight();
					break;
				}
			case CHANGE_CELLS_HEIGHT_BY_ROW :
				{
					changeCellsHeightByRow();
					break;
				}
			case CHANGE_CELLS_WIDTH :
				{
					changeCellsWidth();
					break;
				}
			case CHANGE_CELLS_WIDTH_BY_COLUMN :
				{
					changeCellsWidthByColumn();
					break;
				}
			default :
				break;
		}
		// Rebuilds rstInfo after every edit, including redone ones.
		updateActionResult(editType);
	}

	/**
	 * Only edit actions (type 4) are reverted; creation falls through unchanged. The executed and
	 * undone flags flip even when undo/redo is disabled, but isUndoable and isRedoable still
	 * return false in that case.
	 */
	public Object undo() {
		if (undoRedoEnable()) {
			switch (actionType) {
				case 4 : {
					switch (editType) {
						case EDIT_TABULA_APPEND_COLUMN :
							{
								undoAppendColumn();
								break;
							}
						case EDIT_TABULA_APPEND_ROW :
							{
								undoAppendRow();
								break;
							}
						case EDIT_TABULA_CHANGE_CELL_HEIGHT :
							{
								undoChangeCellHeight();
								break;
							}
						case EDIT_TABULA_CHANGE_CELL_WIDTH :
							{
								undoChangeCellWidth();
								break;
							}
						case CHANGE_CELLS_HEIGHT :
							{
								undoChangeCellsHeight();
								break;
							}
						case CHANGE_CELLS_HEIGHT_BY_ROW :
							{
								undoChangeCellsHeightByRow();
								break;
							}
						case CHANGE_CELLS_WIDTH :
							{
								undoChangeCellsWidth();
								break;
							}
						case CHANGE_CELLS_WIDTH_BY_COLUMN :
							{
								undoChangeCellsWidthByColumn();
								break;
							}
						case EDIT_TABULA_CHANGE_TOTAL_HEIGHT :
							{
								undoChangeTotalHeight();
								break;
							}
						case EDIT_TABULA_CHANGE_TOTAL_WIDTH :
							{
								undoChangeTotalWidth();
								break;
							}
						case EDIT_TABULA_DELETE_COLUMN :
							{
								undoDeleteColumn();
								break;
							}
						case EDIT_TABULA_DELETE_COLUMN_GROUP :
							{
								undoDeleteColumnGroup();
								break;
							}
						case EDIT_TABULA_DELETE_ROW :
							{
								undoDeleteRow();
								break;
							}
						case EDIT_TABULA_DELETE_ROW_GROUP :
							{
								undoDeleteRowGroup();
								break;
							}
						case EDIT_TABULA_INSERT_COLUMN :
							{
								undoInsertColumn();
								break;
							}
						case EDIT_TABULA_INSERT_ROW :
							{
								undoInsertRow();
								break;
							}
						case EDIT_TABULA_MERGE :
							{
								undoMerge();
								break;
							}
						case EDIT_TABULA_MOVE_COLUMN_GROUP :
							{
								undoMoveColumnGroup();
								break;
							}
						case EDIT_TABULA_MOVE_ROW_GROUP :
							{
								undoMoveRowGroup();
								break;
							}
						case EDIT_TABULA_SET_COLUMN_GRID_WIDTH :
							{
								undoSetColumnGridWidth();
								break;
							}
						case EDIT_TABULA_SET_ROW_GRID_HEIGHT :
							{
								undoSetRowGridHeight();
								break;
							}
						case EDIT_TABULA_SET_TABULA_BORDER_SPACING :
							{
								undoSetBorderSpacing();
								break;
							}
						case EDIT_TABULA_SET_TABULA_BORDER_WIDTH :
							{
								undoSetBorderWidth();
								break;
							}
						case EDIT_TABULA_SPLIT :
							{
								undoSplit();
								break;
							}
						default :
							break;
					}

					// Refreshes rstInfo by the same rules as after an edit, since undo changes the
					// same tabular.
					updateActionResult(editType);
					break;
				}
				default :
					break;
			}
		}
		// After undo the action can be redone, but not undone again until redo runs.
		executed = false;
		undone = true;
		return tabular;
	}

	/**
	 * Replays edit() with the stored params. Because undo cleared undoData, the workers record new
	 * undo data on this run, such as a new snapshot.
	 */
	public Object redo() {
		if (undoRedoEnable()) {
			switch (actionType) {
				case 4 : {
					edit();
					break;
				}
				default :
					break;
			}
		}
		executed = true;
		undone = false;
		return tabular;
	}

	/**
	 * No converse action is built; reversal goes through undo instead.
	 */
	public AtomicAction getConverse() {
		return null;
	}

	/**
	 * True only after an edit has run or been redone, and while undo/redo is enabled.
	 */
	public boolean isUndoable() {
		return undoRedoEnable() && executed;
	}

	/**
	 * True only right after undo, and while undo/redo is enabled.
	 */
	public boolean isRedoable() {
		return undoRedoEnable() && undone;
	}

	/**
	 * Reversed by deleting the column that undoAppendColumn finds at the end of the tabular tree.
	 */
	private void appendColumn() {
		ObjectLogicFactory.getTabularLogic().appendColumn(tabular);
	}

	/**
	 * Takes the last entry of getTabularTree(); the last int of that entry is used as the index of
	 * the appended column and passed to deleteColumn.
	 */
	private void undoAppendColumn() {
		IntVector lastRow =
			(IntVector) tabular.getTabularTree().lastElement();
		int colCount = lastRow.lastElement();
		ObjectLogicFactory.getTabularLogic().deleteColumn(tabular, colCount);
	}

	private void appendRow() {
		ObjectLogicFactory.getTabularLogic().appendRow(tabular);
	}

	/**
	 * Reads the same last int of the last tree entry as undoAppendColumn, but passes it to
	 * deleteRow as the appended row's index.
	 */
	private void undoAppendRow() {
		IntVector lastRow =
			(IntVector) tabular.getTabularTree().lastElement();
		int rowCount = lastRow.lastElement();
		ObjectLogicFactory.getTabularLogic().deleteRow(tabular, rowCount);
	}

	/**
	 * Records how far the cell's height actually moved, not the requested value, so undo reverses
	 * whatever the logic applied.
	 */
	private void changeCellHeight() {
		int cellIndex = ((Integer) params.get(0)).intValue();
		int chgValue = ((Integer) params.get(1)).intValue();
		boolean adjustRelativeCell = ((Boolean) params.get(2)).booleanValue();
		// Read before the logic call alters the height.
		int oldValue = tabular.getTabularCellHeight(cellIndex);
		ObjectLogicFactory.getTabularLogic().changeTabularCellHeight(
			tabular,
			cellIndex,
			chgValue,
			adjustRelativeCell);
		if (shouldRecordUndo()) {
			// Stores old minus new height. A cell going from 100 to 130 stores -30, which
			// undoChangeCellHeight passes back as the change value with the same
			// adjustRelativeCell flag.
			undoData.add(new Integer(oldValue - tabular.getTabularCellHeight(cellIndex)));
		}
	}

	/**
	 * 是否应该记录Undo数据。
	 */
	private boolean shouldRecordUndo() {
		// Undo data is written only while undoData is empty and undo/redo is enabled. One
		// execution therefore records a single set of data, and after undo clears it the next redo
		// records again.
		return undoData.size() == 0 && undoRedoEnable();
	}

	/**
	 * Applies the stored difference, then clears undoData so that a later redo records a fresh
	 * difference.
	 */
	private void undoChangeCellHeight() {
		ObjectLogicFactory.getTabularLogic().changeTabularCellHeight(
			tabular,
			((Integer) params.get(0)).intValue(),
			((Integer) undoData.get(0)).intValue(),
			((Boolean) params.get(2)).booleanValue());
		undoData.clear();
	}

	/**
	 * The snapshot is taken before the logic call so that undo can restore the prior layout as a
	 * whole.
	 */
	private void changeCellsHeight() {
		saveSnapshot();
		int[] cellIndex = (int[])params.get(0);
		int stepValue = ((Integer) params.get(1)).intValue();
		int adjustType = ((Integer) params.get(2)).intValue();
		int tmpType = 0;
		// adjustType 3 or 4 maps to mode 1 and any other type to mode 0; for example, type 4 gives
		// 1 and type 2 gives 0.
		if (adjustType == 4 ||
			adjustType == 3) {
			tmpType = 1;
		}
		ObjectLogicFactory.getTabularLogic().changeTabularCellsHeight(tabular, cellIndex, stepValue, tmpType);
	}

	/**
	 * Reverts the multi-cell height change by restoring the whole tabular from the snapshot.
	 */
	private void undoChangeCellsHeight() {
		restoreSnapshot();
	}

	private void undoChangeCellsHeightByRow() {
		restoreSnapshot();
	}

	/**
	 * By-row height changes are reversed from the snapshot saved first.
	 */
	private void changeCellsHeightByRow() {
		saveSnapshot();
		int[] cellIndex = (int[])params.get(0);
		int stepValue = ((Integer) params.get(1)).intValue();
		ObjectLogicFactory.getTabularLogic().changeTabularCellsHeightByRow(tabular, cellIndex, stepValue);
	}
	
	private void undoChangeCellWidth() {
		ObjectLogicFactory.getTabularLogic().changeTabularCellWidth(
			tabular,
			((Integer) params.get(0)).intValue(),
			((Integer) undoData.get(0)).intValue(),
			((Boolean) params.get(2)).booleanValue());
		undoData.clear();
	}

	/**
	 * Same delta recording as changeCellHeight, but for widths: a cell going from 80 to 50 stores
	 * 30, which undo applies as the change.
	 */
	private void changeCellWidth() {
		int cellIndex = ((Integer) params.get(0)).intValue();
		int chgValue = ((Integer) params.get(1)).intValue();
		boolean adjustRelativeCell = ((Boolean) params.get(2)).booleanValue();
		int oldValue = tabular.getTabularCellWidth(cellIndex);
		ObjectLogicFactory.getTabularLogic().changeTabularCellWidth(
			tabular,
			cellIndex,
			chgValue,
			adjustRelativeCell);
		if (shouldRecordUndo()) {
			undoData.add(new Integer(oldValue - tabular.getTabularCellWidth(cellIndex)));
		}
	}

	/**
	 * Snapshot first, because several cells change at once and undo restores them together.
	 */
	private void changeCellsWidth() {
		saveSnapshot();
		int[] cellIndex = (int[]) params.get(0);
		int stepValue = ((Integer) params.get(1)).intValue();
		int adjustType = ((Integer) params.get(2)).intValue();
		int tmpType = 2;
		// adjustType 2 or 3 maps to mode 3 and anything else to mode 2, so type 1 gives 2 and type
		// 3 gives 3.
		if (adjustType == 2 ||
				adjustType == 3) {
			tmpType = 3;
		}
		ObjectLogicFactory.getTabularLogic().changeTabularCellsWidth(tabular, cellIndex, stepValue, tmpType);
	}

	private void undoChangeCellsWidth() {
		restoreSnapshot();
	}

	/**
	 * By-column width changes are reversed from the snapshot saved before the logic call.
	 */
	private void changeCellsWidthByColumn() {
		saveSnapshot();
		int[] cellIndex = (int[]) params.get(0);
		int stepValue = ((Integer) params.get(1)).intValue();
		ObjectLogicFactory.getTabularLogic().changeTabularCellsWidthByColumn(tabular, cellIndex, stepValue);
	}

	private void undoChangeCellsWidthByColumn() {
		restoreSnapshot();
	}

	/**
	 * The total-height delta is stored as new minus old and negated on undo.
	 */
	private void changeTotalHeight() {
		int oldHeight = tabular.getTabularHeight();
		ObjectLogicFactory.getTabularLogic().changeTotalHeight(
			tabular,
			((Integer) params.get(0)).intValue());
		if (shouldRecordUndo()) {
			// A height of 200 growing to 260 stores 60; undoChangeTotalHeight then passes -60.
			undoData.add(new Integer(tabular.getTabularHeight() - oldHeight));
		}
	}

	private void undoChangeTotalHeight() {
		ObjectLogicFactory.getTabularLogic().changeTotalHeight(
			tabular,
			-((Integer) undoData.get(0)).intValue());
		undoData.clear();
	}

	/**
	 * Mirrors changeTotalHeight for width: a width of 300 shrinking to 280 stores -20, and undo
	 * passes 20.
	 */
	private void changeTotalWidth() {
		int oldWidth = tabular.getTabularWidth();
		ObjectLogicFactory.getTabularLogic().changeTotalWidth(
			tabular,
			((Integer) params.get(0)).intValue());
		if (shouldRecordUndo()) {
			undoData.add(new Integer(tabular.getTabularWidth() - oldWidth));
		}
	}

	private void undoChangeTotalWidth() {
		ObjectLogicFactory.getTabularLogic().changeTotalWidth(
			tabular,
			-((Integer) undoData.get(0)).intValue());
		undoData.clear();
	}

	/**
	 * Deletion is reversed from a full snapshot taken before the column is removed.
	 */
	private void deleteColumn() {
		saveSnapshot();
		ObjectLogicFactory.getTabularLogic().deleteColumn(
			tabular,
			((Integer) params.get(0)).intValue());
	}

	private void undoDeleteColumn() {
		restoreSnapshot();
	}

	/**
	 * The group's columns are restored together from the snapshot taken first.
	 */
	private void deleteColumnGroup() {
		saveSnapshot();
		ObjectLogicFactory.getTabularLogic().deleteColumnGroup(
			tabular,
			(IntVector) params.get(0));
	}

	private void undoDeleteColumnGroup() {
		restoreSnapshot();
	}

	/**
	 * Snapshot before removing the row, so undo brings back its cells and their children.
	 */
	private void deleteRow() {
		saveSnapshot();
		ObjectLogicFactory.getTabularLogic().deleteRow(
			tabular,
			((Integer) params.get(0)).intValue());
	}

	private void undoDeleteRow() {
		restoreSnapshot();
	}

	/**
	 * Same snapshot-then-delete order as deleteColumnGroup, for rows.
	 */
	private void deleteRowGroup() {
		saveSnapshot();
		ObjectLogicFactory.getTabularLogic().deleteRowGroup(
			tabular,
			(IntVector) params.get(0));
	}

	private void undoDeleteRowGroup() {
		restoreSnapshot();
	}

	/**
	 * Direction and copy flags come from params indexes 1 and 2, set in prepareToInsertColumn.
	 */
	private void insertColumn() {
		saveSnapshot();
		ObjectLogicFactory.getTabularLogic().insertColumn(
			tabular,
			((Integer) params.get(0)).intValue(),
			((Boolean) params.get(1)).booleanValue(),
			((Boolean) params.get(2)).booleanValue());
	}

	private void undoInsertColumn() {
		restoreSnapshot();
	}

	/**
	 * Snapshot first; the inserted row is reversed by restoring it.
	 */
	private void insertRow() {
		saveSnapshot();
		ObjectLogicFactory.getTabularLogic().insertRow(
			tabular,
			((Integer) params.get(0)).intValue(),
			((Boolean) params.get(1)).booleanValue(),
			((Boolean) params.get(2)).booleanValue());
	}

	private void undoInsertRow() {
		restoreSnapshot();
	}

	/**
	 * keepContent is params index 1; the merge is reversed from the snapshot.
	 */
	private void merge() {
		saveSnapshot();
		ObjectLogicFactory.getTabularLogic().merge(
			tabular,
			(IntVector) params.get(0),
			((Boolean) params.get(1)).booleanValue());
	}

	private void undoMerge() {
		restoreSnapshot();
	}

	/**
	 * Resolves both groups from the names stored at prepare time, through the tabular's root
	 * object.
	 */
	private void moveColumnGroup() {
		ObjectLogicFactory.getTabularLogic().moveColumnGroup(
			tabular,
			(JetRptColumnGroup) JetObject.getRoot(tabular).nameToObject(
				(String) params.get(0)),
			(JetRptColumnGroup) JetObject.getRoot(tabular).nameToObject(
				(String) params.get(1)));
	}

	/**
	 * Reverses the move by passing the names in swapped order, so the former target becomes the
	 * source.
	 */
	private void undoMoveColumnGroup() {
		ObjectLogicFactory.getTabularLogic().moveColumnGroup(
			tabular,
			(JetRptColumnGroup) JetObject.getRoot(tabular).nameToObject(
				(String) params.get(1)),
			(JetRptColumnGroup) JetObject.getRoot(tabular).nameToObject(
				(String) params.get(0)));
	}

	/**
	 * Row groups are resolved by stored name on each run, as for columns.
	 */
	private void moveRowGroup() {
		ObjectLogicFactory.getTabularLogic().moveRowGroup(
			tabular,
			(JetRptRowGroup) JetObject.getRoot(tabular).nameToObject(
				(String) params.get(0)),
			(JetRptRowGroup) JetObject.getRoot(tabular).nameToObject(
				(String) params.get(1)));
	}

	/**
	 * Swaps the source and target names to move the row group back.
	 */
	private void undoMoveRowGroup() {
		ObjectLogicFactory.getTabularLogic().moveRowGroup(
			tabular,
			(JetRptRowGroup) JetObject.getRoot(tabular).nameToObject(
				(String) params.get(1)),
			(JetRptRowGroup) JetObject.getRoot(tabular).nameToObject(
				(String) params.get(0)));
	}

	/**
	 * Applies params index 1, the new width, to the column at index 0.
	 */
	private void setColumnGridWidth() {
		ObjectLogicFactory.getTabularLogic().setColumnGridWidth(
			tabular,
			(Integer) params.get(0),
			(Integer) params.get(1));
	}

	/**
	 * Restores params index 2, the width captured at prepare time; undoData is not used, so every
	 * undo returns to that same width.
	 */
	private void undoSetColumnGridWidth() {
		ObjectLogicFactory.getTabularLogic().setColumnGridWidth(
			tabular,
			(Integer) params.get(0),
			(Integer) params.get(2));
	}

	/**
	 * Sets the row at params index 0 to the new height at index 1.
	 */
	private void setRowGridHeight() {
		ObjectLogicFactory.getTabularLogic().setRowGridHeight(
			tabular,
			(Integer) params.get(0),
			(Integer) params.get(1));
	}

	/**
	 * Reapplies the height captured when the action was prepared.
	 */
	private void undoSetRowGridHeight() {
		ObjectLogicFactory.getTabularLogic().setRowGridHeight(
			tabular,
			(Integer) params.get(0),
			(Integer) params.get(2));
	}

	/**
	 * Applies the new vertical and horizontal spacing from params 0 and 1.
	 */
	private void setBorderSpacing() {
		ObjectLogicFactory.getTabularLogic().setTabularBorderSpacing(
			tabular,
			(Integer) params.get(0),
			(Integer) params.get(1));
	}

	/**
	 * Reapplies the old spacings stored at params 2 and 3.
	 */
	private void undoSetBorderSpacing() {
		ObjectLogicFactory.getTabularLogic().setTabularBorderSpacing(
			tabular,
			(Integer) params.get(2),
			(Integer) params.get(3));
	}

	/**
	 * The constant 4 is passed unchanged in both directions; only the width value differs between
	 * edit and undo.
	 */
	private void setBorderWidth() {
		ObjectLogicFactory.getTabularLogic().setTabularBorder(
			tabular,
			(Integer) params.get(0),
			4);
	}

	private void undoSetBorderWidth() {
		ObjectLogicFactory.getTabularLogic().setTabularBorder(
			tabular,
			(Integer) params.get(1),
			4);
	}

	/**
	 * Snapshot first; then splitByRatio picks the overload that matches the param types stored by
	 * prepareToSplit.
	 */
	private void split() {
		saveSnapshot();
		if (splitByRatio == 0) {
			ObjectLogicFactory.getTabularLogic().split(
				tabular,
				((Integer) params.get(0)).intValue(),
				((Integer) params.get(1)).intValue(),
				((Integer) params.get(2)).intValue());
		} else {
			ObjectLogicFactory.getTabularLogic().split(
				tabular,
				((Integer) params.get(0)).intValue(),
				(double[]) params.get(1),
				(double[]) params.get(2));
		}
	}

	private void undoSplit() {
		restoreSnapshot();
	}

	/**
	 * 保存列表快照。
	 */
	private void saveSnapshot() {
		// Returns when undo data already exists or undo/redo is disabled, so a second run before
		// undo never overwrites a snapshot.
		if (! shouldRecordUndo()) {
			return;
		}
		// The duplicate keeps names; restoreSnapshot later copies its properties back onto the
		// live tabular.
		JetRptTabular cloneTabular = (JetRptTabular) this.tabular.deepDupWithName();
		Hashtable cellContainers = new Hashtable();
		JetRptTabularCell[] cells = this.tabular.getTabularCells();
		JetRptTabularCell[] clonedCells = cloneTabular.getTabularCells();
		// Relies on the original and cloned cell arrays matching index for index, so clone cell i
		// stands for original cell i.
		for (int i = 0; i < cells.length; i++) {
			// The clone cells are emptied and the original child objects are set aside, so undo
			// puts back the same children rather than copies.
			clonedCells[i].getChildren().clear();
			Vector children = new Vector();
			children.addAll(cells[i].getChildren());
			cellContainers.put(clonedCells[i], children);
		}
		// undoData becomes [clone, cell-to-children map], read by index in restoreSnapshot.
		undoData.add(cloneTabular);
		undoData.add(cellContainers);
	}

	/**
	 * 恢复列表快照。
	 */
	private void restoreSnapshot() {
		// Nothing is recorded while undo/redo is disabled, so there is nothing to restore.
		if (!undoRedoEnable()) {
			return;
		}
		JetRptTabular cloneTabular = (JetRptTabular) undoData.get(0);
		Hashtable cellContainers = (Hashtable)undoData.get(1);
		// The live tabular object is kept and receives the snapshot's properties, rather than
		// being replaced by the clone.
		JetObject.copyProperties(this.tabular, cloneTabular);
		Vector tabularChilds = tabular.getChildren();
		int size = tabularChilds.size();
		BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
		// Reads index 0 on each pass, with the count fixed beforehand, so it relies on each remove
		// taking the child out of this vector; with 3 children it removes the front child 3 times.
		for (int i = 0; i < size; i++) {
			JetObject tmp = (JetObject)tabularChilds.get(0);
			basicLogic.remove(tmp);
		}
		tabularChilds = cloneTabular.getChildren();
		size = tabularChilds.size();
		JetObject tmp;
		// The clone's children, including its emptied cells, are moved under the live tabular.
		for (int i = 0; i < size; i++) {
			tmp = (JetObject)tabularChilds.get(i);
			basicLogic.add(tabular, tmp);
		}
		// Each saved clone cell, now under the live tabular, gets back the original children it
		// stood for.
		Enumeration keys = cellContainers.keys();
		while(keys.hasMoreElements()) {
			JetRptTabularCell container = (JetRptTabularCell)keys.nextElement();
			Vector children = (Vector)cellContainers.get(container);
			size = children.size();
			for (int i = 0; i < size; i++) {
				tmp = (JetObject)children.get(i);
				basicLogic.add(container, tmp);
			}
		}
		// afterInit runs once the tree is complete; clearing undoData then lets a redo record a
		// new snapshot.
		tabular.afterInit();
		undoData.clear();
	}

	/**
	 * 更新动作的执行结果。
	 */
	private void updateActionResult(int editType) {
		// rstInfo is cleared first, so for the delete types and the by-row and by-column size
		// changes it is left empty.
		rstInfo.clear();
		ActionResultInfo info = new ActionResultInfo(tabular);
		// The result names both the tabular and its parent component.
		info.setParentcomponent((JetObject)tabular.getParent());
		switch (editType) {
			case EDIT_TABULA_APPEND_COLUMN :
			case EDIT_TABULA_APPEND_ROW :
			case EDIT_TABULA_CHANGE_CELL_HEIGHT :
			case EDIT_TABULA_CHANGE_CELL_WIDTH :
			case EDIT_TABULA_CHANGE_TOTAL_HEIGHT :
			case EDIT_TABULA_CHANGE_TOTAL_WIDTH :
			case EDIT_TABULA_SET_ROW_GRID_HEIGHT :
			case EDIT_TABULA_SET_COLUMN_GRID_WIDTH :
			case EDIT_TABULA_SET_TABULA_BORDER_WIDTH :
			case EDIT_TABULA_SET_TABULA_BORDER_SPACING :
			case EDIT_TABULA_INSERT_COLUMN :
			case EDIT_TABULA_INSERT_ROW :
			case EDIT_TABULA_MERGE :
			case EDIT_TABULA_MOVE_COLUMN_GROUP :
			case EDIT_TABULA_MOVE_ROW_GROUP :
			case EDIT_TABULA_SPLIT :
			case CHANGE_CELLS_HEIGHT :
			case CHANGE_CELLS_WIDTH :
				{
					// Every listed type reports action type 3 for the tabular.
					info.setActionType(3);
					rstInfo.add(info);
					break;
				}
			default :
				{
					break;
				}
		}
	}

	/**
	 * Passes undoData to the inherited destroy overload only when undo/redo is enabled, since
	 * nothing is recorded otherwise.
	 */
	protected void destroy() {
		if (undoRedoEnable()) {
			destroy(undoData);
		}
	}

	/**
	 * Builds a new one-element vector holding the tabular on each call.
	 */
	protected Vector getActionResult() {
		Vector rst = new Vector();
		rst.add(tabular);
		return rst;
	}

	/**
	 * undo redo命令是否有效。
	 */
	public boolean undoRedoEnable() {
		// Checked by undo, redo, isUndoable, isRedoable, shouldRecordUndo, restoreSnapshot and
		// destroy.
		return undoRedoEnabled;
	}
	/**
	 * 设置undo redo命令是否有效
	 */
	public void setUndoRedoEnable(boolean enable) {
		// Disabling before execution stops all recording of undo data; disabling later makes undo
		// and redo skip the tabular changes while still flipping executed and undone.
		this.undoRedoEnabled = enable;
	}
}

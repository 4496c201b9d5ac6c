/*
 * Builds the two-dimensional array of report objects used for Excel export from a table's visible
 * rows. createArray resets state and walks the rows into per-row layouts: group markers go to
 * addGroup, and continuation rows carry their cells into the next row. Each layout then works out
 * how many grid rows and columns its cells need. Merged cells needing more room are queued and
 * resolved by widening shared columns in every layout or heightening their starting row. The array
 * is then sized, and each object is placed at its layout offset plus its own row and column index,
 * with subclasses supplying spans, group handling and formula registration.
 */
package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;

/**
 * 实现生产先期二维数组数据
 *
 */
abstract class ExportBase {
    /**
     * Set from the visible-row table. When true, rows and columns are swapped in cell ordering,
     * array size and placement.
     */
    private boolean horizontal;
    private List rowMerges;//MergedInfo 跨整行的merge单位
    private List colMerges;//MergedInfo
    private List layouts;//RowLayout 按行存放

    private void collectRows(VisibleRowTable t) {
    	List lastCqs = new ArrayList();//续行中累计的单元格
    	horizontal = t.isHorTable();
    	// i counts only layouts: group markers and continuation rows decrement it, so a group is
    	// keyed by the index of the next layout added. For the sequence group, row, row, the group
    	// gets 0 and the rows get 0 and 1.
    	for (int i = 0; t.hasMoreChild(); i++) {
    		LogicObj child = t.nextChild();
    		if(child.getType() == 1){
    			//记录分组项及其起始行
    			addGroup(child, i);
    			i--;
    		}else {
    			LogicRow r = (LogicRow)child;
    			// A continuation row produces no layout; its cells are placed in front of the next
    			// ordinary row's cells. Cells still held after the last row are not added to any
    			// layout.
    			if(r.isContinue()){
	    			while(r.hasMoreChild()){
	    				lastCqs.add(r.nextChild());//累计到下一行
	    			}
	    			i--;
	    			continue;
	    		}
	    		RowLayout layout = createLayout();
	    		if(lastCqs.size() != 0){
	    			for(int j = 0; j < lastCqs.size(); j++){
		    			layout.addCell((CellWrapper)lastCqs.get(j));
		    		}
	    			lastCqs.clear();
	    		}
	    		while (r.hasMoreChild()) {
	    			layout.addCell((CellWrapper)r.nextChild());
	    		}
	    		layouts.add(layout);
    		}
    	}
    }

    protected Object[][] createArray(VisibleRowTable vt, ExcelInfo ei)
    							throws JRStopEngineException{
        // startRow, startCollumn and rowAdjustSpace only shift the coordinates passed to
        // registerFormular; array indexes stay relative to this table.
        int startRow = 0;//对应外层table在文档中的坐标
        int startCollumn = 0;
        int rowAdjustSpace = 0;//当前行偏移
        int curSheetIndex = 0;
        String sheetName = "";
        // initial must run first so that layouts exists and subclass state from a previous table
        // is dropped.
        initial();//重新计算

		if(ei != null){
            startRow = ei.getObjectRowIndex();
            startCollumn = ei.getObjectColIndex();
            rowAdjustSpace = ei.getCurrentRow();
            curSheetIndex = ei.getCurSheet();
            sheetName = ei.getCurSheetName();
        }
		rowMerges = new ArrayList();//MergedInfo 跨整行的merge单位
		colMerges = new ArrayList();//MergedInfo
		collectRows(vt);//层叠得到各行各式
		for (int i = 0; i < layouts.size(); i++) {//计算所有merge项的位置、跨度
			RowLayout l = (RowLayout) layouts.get(i);
			// Each layout is measured with its own index as its row. Pending row merges from
			// earlier layouts are then checked against the rows up to this one.
			l.produceInfo(i);
			resolveRows(i);//看看哪个rowSp已经寻址到
			while (l.hasMergeCell()) {
				MergedInfo cell = l.nextMergeCell();
				// A cell can be queued in both lists.
				if (cell.needRowNm > 1) //真正需要合并的
					rowMerges.add(cell);
				if (cell.needColNm > 1) //真正需要合并的
					colMerges.add(cell);
			}
			// Expanded widths are copied to every layout so all rows share one column grid;
			// setColumn also drops column merges this satisfies.
			if (l.columnIsChanged()) {
			    for(int j = 0; j < l.size(); j++){
					if(l.isExpandCol(j)){
					    setColumn(l.getColNumber(j), j);
					}
				}
			}
		}
		// Columns are settled only after all rows have been measured, since any row can widen a
		// shared column.
		resolveColumns();
		int[] dim = dimensions();
		Object[][] contents = new Object[dim[0]][dim[1]];//全部放在这里
		// j is the array row offset and k the column offset of the current cell. In a vertical
		// table k moves across the cells and j moves down by each layout's row count; a horizontal
		// table swaps the two.
		int j = 0;
		int k = 0;
		for (int i = 0; i < layouts.size(); i++) {
    		// A group is handled before the row that starts it is written.
    		handleGroup(i);
			RowLayout layout = (RowLayout)layouts.get(i);
			CellWrapper t;
			for (int l = 0; l < layout.size(); l++) {
				t = layout.get(l);
				if(!t.isValid()) continue;
				List children = t.getChildren();
				JRObjectResult ch = null;
				for (int ii = 0; ii < children.size(); ii++) {
					ch = (JRObjectResult)children.get(ii);
                    // A paragraph with one child is replaced by that child, and an empty paragraph
                    // is skipped.
                    if(ch.getObjectType() == 262178){
                        DSParagraph paragraph = (DSParagraph)ch;
                        if(paragraph.getChildren().size() == 0)
                            continue;
                        if(paragraph.getChildren().size() == 1)
                            ch = (JRObjectResult)paragraph.getChildren().get(0);
                        else {
                            List paragraphs = paragraph.getChildren();
                            List res = new ArrayList(paragraphs.size());
                            for(int m = 0 ; m < paragraphs.size(); m++){
                                JRObjectResult sub = (JRObjectResult)paragraphs.get(m);
                            }
                        }
                    }
					// Example: a cell whose preceding cells are 2 and 3 columns wide starts at k =
					// 5, so a child with ColumnIndex 2 lands in column 5 + 1 = 6. Positions must
					// stay within the dimensions computed above.
					int rowIndex = getRowIndex(ch);
					int columnIndex = getColumnIndex(ch);
					// Indexes below zero (property values under 1) are clamped to the cell's first
					// row or column.
					if (rowIndex < 0) rowIndex = 0;
					if (columnIndex < 0) columnIndex = 0;
					int row = j + rowIndex;
					int col = k + columnIndex;
                    // A child registered as a summary formula leaves its slot null.
                    if(registerFormular(ch, row + rowAdjustSpace + startRow,
                       col + startCollumn, curSheetIndex, sheetName))
                        contents[row][col] = null;
                    else
						contents[row][col] = ch;
				}
				if(horizontal)
					j += layout.getColNumber(l);
				else
					k += layout.getColNumber(l);
			}
			if(horizontal){
				j = 0;
				k += layout.getRowNumber();
			}else{
				k = 0;
				j += layout.getRowNumber();
			}
		}
    	// This final call covers groups keyed after the last layout.
    	handleGroup(layouts.size());
		return contents;
	}

	/**
     * 初始化所有变量用于重新计算
     */
	protected void initial() {
		rowMerges = new ArrayList();//MergedInfo 跨整行的merge单位
		colMerges = new ArrayList();//MergedInfo
		layouts = new ArrayList();//RowLayout 按行存放
	}
	/**
     * 获取小计汇总覆盖后的原值
     * @return true[覆盖]；false[不覆盖]
     */
	protected abstract boolean registerFormular(JRObjectResult obj,
    		int rowIndex, int columnIndex,
    		int sheetIndex, String sheetName) throws JRStopEngineException;
    /**
     * 处理小计总计
     */
    protected abstract void handleGroup(int rowIndex);

    /**
     * The RowIndex and ColumnIndex properties must hold 1-based Integer values; these methods
     * return them 0-based.
     */
    protected int getColumnIndex(JRObjectResult jro) {
        return ((Integer)jro.getPropertyByName("ColumnIndex")
                    .getObject()).intValue() - 1;
    }
    //行索引
    protected int getRowIndex(JRObjectResult jro) {
        return ((Integer)jro.getPropertyByName("RowIndex")
                    .getObject()).intValue() - 1;
    }

    protected int getFieldColSp(DSField field, boolean isRow) {
    	int res;
    	// A field needs the cells up to and including its own position, so the 1-based index is
    	// returned; ColumnIndex 3 gives 3.
    	if(isRow)
    		res = getRowIndex(field) + 1;
    	else
    		res = getColumnIndex(field) + 1;
    	return res;
    }

    //行数，列数
    private int[] dimensions(){
    	// Needs at least one layout. The column count comes from the first layout, which setColumn
    	// keeps in step with the others. Example: widths 2, 1, 3 and row counts 1, 2 give 3 rows
    	// by 6 columns in a vertical table.
    	RowLayout layout = (RowLayout)layouts.get(0);
    	int cm = 0;//列数
    	int j = 0;
    	for(; j < layout.size(); j++){
    		cm += layout.getColNumber(j);
    	}
    	int rm = 0;//行数
    	for(j = 0; j < layouts.size(); j++){//累加各行的RowNumber
    		RowLayout lo = (RowLayout)layouts.get(j);
    		rm += lo.getRowNumber();
    	}
    	if(horizontal)
    		return new int[]{cm, rm};
		return new int[]{rm, cm};
    }

    private void resolveColumns() {
    	// Scans from the end. When a merged cell's columns are too narrow, its first column is
    	// widened by the deficit in every layout, and the scan restarts because the widths
    	// changed. Example: needColNm 5 over widths 2 and 1 gives len 3, so the first column
    	// becomes 4.
    	for(int i = colMerges.size() - 1; i >= 0; i--){
    		MergedInfo info = (MergedInfo)colMerges.get(i);
    		int len = colWidth(info);
    		int dif = info.needColNm - len;
    		if(dif > 0){
    			setColumn(((RowLayout)layouts.get(info.row)).getColNumber(info.col) + dif, info.col);
    			resolveColumns();
    			return;
    		}
    		colMerges.remove(i);//宽度已足够
    	}
    }
    /**
     * 获取以info为Merged项需占用的宽度
     */
    private int colWidth(MergedInfo info) {
    	int res = 0;
    	RowLayout layout = (RowLayout)layouts.get(info.row);
    	// Sums widths in the merge's own row, from its first slot across colSp slots.
    	for(int i = 0; i < info.colSp; i++){
    		res += layout.getColNumber(i + info.col);
    	}
    	return res;
    }
    /**
     * 将各行第col列的宽度设为colNm
     */
    private void setColumn(int colNm, int col) {
    	for(int i = 0; i < layouts.size(); i++){
    		RowLayout layout = (RowLayout)layouts.get(i);
    		layout.setColNm(col, colNm);
    	}
    	removeResolved(col);
    }
    /**
     * 移除一些colMerges项，即已经各寻址完了
     * col点被扩充了
     */
    private void removeResolved(int col) {
    	for(int i = colMerges.size() - 1; i >= 0; i--){
    		MergedInfo info = (MergedInfo)colMerges.get(i);
    		// The upper bound includes col + colSp, one past the merge's last column.
    		if(info.col <= col && col <= info.col + info.colSp){
    			int len = colWidth(info);
    			if(len >= info.needColNm)
    				colMerges.remove(i);
    		}
    	}
    }
    /**
     * 移除一些rowMerges项，即已经各寻址完了
     */
    private void resolveRows(int index) {
    	for(int i = rowMerges.size() - 1; i >= 0; i--){
    		MergedInfo info = (MergedInfo)rowMerges.get(i);
    		// A row merge is done once the rows from its start through index are tall enough. If
    		// index is the last row it spans and they are still short, the start row grows by the
    		// deficit. Example: start 2, rowSp 2, need 4, rows 2 and 3 each 1: at index 3 the sum
    		// is 2, so row 2 gets 2 more.
    		int rowSum = rowSum(info.row, index);
    		if(rowSum >= info.needRowNm)
    			rowMerges.remove(i);
    		else if(index - info.row + 1 == info.rowSp){//本层已经需寻的最后一层
    			RowLayout layout = (RowLayout)layouts.get(info.row);
    			layout.addRowNumber(info.needRowNm - rowSum);//[row -> row + needRow]
    			rowMerges.remove(i);
    			// The sums have changed, so the remaining merges are checked again from the start.
    			resolveRows(index);//row链被加大，需重新寻址
    			return;
    		}
    	}
    }
    /**
     * 计算从in到index行累计行高，含In、index行
     */
    private int rowSum(int in, int index) {
    	int res = 0;
    	RowLayout layout;
    	for(int i = in; i <= index; i++){
    		layout = (RowLayout)layouts.get(i);
    		res += layout.getRowNumber();
    	}
    	return res;
    }
	/**
	 * 根据obj属下的对象得到最长跨为1，最宽跨为1，且各child都对齐时obj的长度
	 * 0: row space, 1: column space.
	 */
	protected int[] getRowColSpace(CellWrapper obj){
    	// Returns {rows, columns}, each the largest span of any child and at least 1; no children
    	// gives {1, 1}.
    	List objs = obj.getChildren();
    	if(objs.size() == 0)
    		return new int[]{ 1, 1 };
		int[] res = new int[]{1, 1};
		for(short i = 0; i < objs.size(); i++){
            JRObjectResult jro = (JRObjectResult)objs.get(i);
			int type = jro.getObjectType();
			int x = getColSpan(type, jro);
			int y = getRowSpan(type, jro);
			if(x > res[1]) res[1] = x;
			if(y > res[0]) res[0] = y;
		}
		return res;
	}
	/**
     * obj为DSField
     * 如果obj为DSField或DSGroup或DSMemo，返回其少占的长度
     * type应为该对象真实type
     * 无法获取时返回1
     */
	abstract int getColSpan(int type, JRObjectResult obj);
	/**
     * obj为DSField
     * 如果obj为DSField或DSGroup或DSMemo，返回其少占的宽度
     * type应为该对象真实type
     * 无法获取时返回1
     */
	abstract int getRowSpan(int type, JRObjectResult obj);

	private RowLayout createLayout() {
		// Horizontal tables use HrowLayout, which orders cells by Y and swaps row and column
		// needs.
		if(horizontal)
			return new HrowLayout();
		return new VrowLayout();
	}
	/**
	 * 记录所有分组项，以便小计、总计的直接输出
	 */
	protected abstract void addGroup(LogicObj obj, int rowIndex);
    interface RowLayout {
    	boolean isGroupRow();
    	DSGroup getGroup();
    	void addCell(CellWrapper obj);
    	void produceInfo(int currentRowSpace);//计算merge
    	/**
    	 * 是否还有待处理的merge项
    	 */
    	boolean hasMergeCell();
    	MergedInfo nextMergeCell();
    	boolean columnIsChanged();
    	int size();
    	boolean isExpandCol(int i);
    	int getColNumber(int j);
    	CellWrapper get(int j);
    	int getRowNumber();
    	void setColNm(int row, int width);
    	void addRowNumber(int needRNM);
    }
    /**
     * Describes one merged cell whose needs exceed its row: row is the layout index, col the
     * cell's slot, rowSp and colSp the cell's spans, and needRowNm and needColNm the grid rows and
     * columns it needs.
     */
    class MergedInfo{
    	int row;//从0开始
    	int col;//从0开始
    	int rowSp;
    	int colSp;
    	int needRowNm;
    	int needColNm;
    }

    class HrowLayout extends rlayout{
    	int getXValue(TableCellWrap wrap){
    		return wrap.getY();
    	}
    	int getRowSpanValue(CellWrapper warp){
    		return warp.getRowSpan();
    	}
    	int getColSpanValue(CellWrapper warp){
    		return warp.getColSpan();
    	}
    	protected int[] getRowCol(CellWrapper obj) {
    		// Swaps the pair, so a horizontal table's column needs are treated as row needs and
    		// the other way round.
    		int[] res = super.getRowCol(obj);
    		int s = res[0];
    		res[0] = res[1];
    		res[1] = s;
    		return res;
    	}

		public boolean isGroupRow() {
			return false;
		}

		public DSGroup getGroup() {
			return null;
		}
    }
    class VrowLayout extends rlayout{
    	int getXValue(TableCellWrap wrap){
    		return wrap.getX();
    	}
    	int getRowSpanValue(CellWrapper warp){
    		return warp.getRowSpan();
    	}
    	int getColSpanValue(CellWrapper warp){
    		return warp.getColSpan();
    	}

		public boolean isGroupRow() {
			return false;
		}
		public DSGroup getGroup() {
			return null;
		}
    }
    abstract class rlayout implements RowLayout{
    	private Vector cells = new Vector();//按坐标排序的Cell Wrapper list
    	/**
    	 * Grid width of each cell slot. It is created lazily, so setColNm on a layout not yet
    	 * measured keeps its width through produceInfo.
    	 */
    	protected int[] colNumbers;
    	protected MergedInfo[] merged;
    	protected boolean[] isExpandCol;
    	private boolean columnChanged = false;
    	/**
    	 * Grid rows this layout occupies; it starts at 1 and only grows.
    	 */
    	private int rowNumber = 1;
    	public void addCell(CellWrapper obj) {
	    	int cu = cells.size() - 1;
	    	// Insertion sort by position: the new cell goes after the last cell with a smaller
	    	// position and before any cell with an equal one.
	    	while(cu >= 0 && getXValue((TableCellWrap)cells.get(cu)) >= getXValue(obj)){
	    		cu--;
	    	}
	    	// A cell spanning n columns takes n consecutive slots, itself followed by n-1
	    	// copySimple copies, so each spanned column gets its own slot.
	    	for(int i = 0; i < getColSpanValue(obj); i++){
		    	if(i == 0)
		    		cells.insertElementAt(obj, ++cu);
		    	else
		    		cells.insertElementAt(obj.copySimple(), ++cu);//按顺序处理
	    	}
	    }
    	abstract int getXValue(TableCellWrap wrap);
    	abstract int getRowSpanValue(CellWrapper warp);
    	abstract int getColSpanValue(CellWrapper warp);
    	protected int[] getRowCol(CellWrapper obj) {
	    	return getRowColSpace(obj);
    	}
	    public void produceInfo(int currentRowSpace) {
	    	// Column widths survive from earlier setColNm calls, while merge and expansion flags
	    	// are recreated each time.
	    	initColNumbers();
	    	initMerged();
	    	for(int i = 0; i < cells.size(); i++){
	    		CellWrapper cell = (CellWrapper)cells.get(i);
	    		if(!cell.isValid()) continue;
	    		int[] rowCol = getRowCol(cell);
	    		// A merged cell needing more room grows the row or slot directly only in a
	    		// direction where it spans at most one. Otherwise it is recorded as a pending
	    		// merge and left for resolveRows and resolveColumns.
	    		if(cell.isMerged()){
	    			if(rowCol[0] > rowNumber || rowCol[1] > colNumbers[i]){//扩充到新范围
		    			boolean useRow = true;
		    			boolean useCol = true;
		    			int rowSpace = getRowSpanValue(cell);
		    			int colSpace = getColSpanValue(cell);
		    			if(rowSpace <= 1){//一定不会跨行
		    				useRow = false;
		    				if(rowCol[0] > rowNumber) rowNumber = rowCol[0];
		    			}
		    			if(colSpace <= 1){//一定不会跨列
		    				useCol = false;
		    				if(rowCol[1] > colNumbers[i]){
		    					colNumbers[i] = rowCol[1];
		    					isExpandCol[i] = true;
		    					columnChanged = true;
		    				}
		    			}
		    			if(useRow || useCol){
		    				MergedInfo info = new MergedInfo();
		    				info.row = currentRowSpace;
		    				info.col = i;
		    				info.rowSp = rowSpace;
		    				info.colSp = colSpace;
		    				info.needRowNm = rowCol[0];
		    				info.needColNm = rowCol[1];
		    				merged[i] = info;
		    				continue;
		    			}
		    		}
	    		}else
	    			if(rowCol[0] > rowNumber) rowNumber = rowCol[0];
	    		// Reached for non-merged cells, and for merged cells that already fit or grew
	    		// directly.
	    		if(colNumbers[i] < rowCol[1]){
	    			colNumbers[i] = rowCol[1];
	    			isExpandCol[i] = true;
	    			columnChanged = true;
	    		}
	    	}
	    	// Pending merges that the grown row and slot already cover are dropped.
	    	for(int i = 0; i < size(); i++){
	    		MergedInfo info = merged[i];
	    		if(info == null) continue;
	    		if(info.needRowNm <= rowNumber && info.needColNm <= colNumbers[i])
	    			merged[i] = null;
	    	}
	    }
	    public void setColNm(int col, int colNm) {
	    	initColNumbers();
	    	colNumbers[col] = colNm;
	    }
	    /**
	     * 是否还有待处理的merge项
	     */
	    public boolean hasMergeCell() {
	    	// Skips null slots. The cursor is never reset, so pending merges are read once, and
	    	// nextMergeCell must follow a true result.
	    	if(mergesDone()) return false;
	    	while(!mergesDone()){
	    		if(merged[mergeCursor] != null) return true;
	    		mergeCursor++;
	    	}
	    	return false;
	    }
	    private int mergeCursor = 0;
	    public void addRowNumber(int needRNM) {
	    	// Called from resolveRows to heighten a merge's starting row.
	    	rowNumber += needRNM;
	    }
	    public int getRowNumber() {
	    	return rowNumber;
	    }
	    /**
	     * 取下一个MERGED项；无时抛INEX
	     */
	    public MergedInfo nextMergeCell() {
	    	return merged[mergeCursor++];
	    }
	    private void initMerged() {
	    	merged = new MergedInfo[size()];
	    	isExpandCol = new boolean[size()];
	    }
	    private void initColNumbers() {
	    	if(colNumbers == null){
		    	colNumbers = new int[size()];
		    	for(int i = 0; i < size(); i++){
		    		colNumbers[i] = 1;
		    	}
	    	}
	    }
	    public int getColNumber(int j) {
	    	return colNumbers[j];
	    }
	    public boolean isExpandCol(int i) {
	    	return isExpandCol[i];
	    }
	    public int size() {
	    	return cells.size();
	    }
	    public boolean columnIsChanged() {
	    	return columnChanged;
	    }
	    public CellWrapper get(int j) {
	    	return (CellWrapper)cells.get(j);
	    }
	    private boolean mergesDone(){
	    	return mergeCursor >= merged.length;
	    }
    }
}

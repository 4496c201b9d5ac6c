package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableRow;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;

/**
 * The Row object in logic Table.
 */
class LogicRowImp implements LogicRow {
    /**
     * Holds CellWrapper entries in row order. Entries may be null after setCellNull until
     * removeNullCell compacts the list.
     */
    private List cells = new ArrayList();
    private DSTableRow row; // original wrapped DSTableRow
    private int cellIndex = 0;
    private  boolean continued = false;
    private  boolean colSpanMode ;

    /**
     * Width and height start from the wrapped row and can later be replaced through
     * setWidthHeight. continued marks a row clipped from the previous one.
     */
    LogicRowImp(DSTableRow row, boolean continued, boolean colSpanMode) {
        this.row = row;
        this.w = this.row.getWidth();;
        this.h = this.row.getHeight();;
        this.continued = continued;
        this.colSpanMode = colSpanMode;
    }

    /**
     * whether the logic row has been clipped into two rows.
     */
    @Override
    public boolean isContinue() {
        return continued;
    }

    /**
     * Query whether this Object contains a "child".
     */
    @Override
    public boolean hasMoreChild() {
        return this.cellIndex < this.cells.size();
    }

    /**
     * Retrieve a "child" of this object.
     */
    @Override
    public TableCellWrap nextChild() {
        // The cursor is never reset, so the cells can be walked only once. Callers must check
        // hasMoreChild first, and may get null entries if removeNullCell has not run.
        return (TableCellWrap)this.cells.get( this.cellIndex++ );
    }

    /**
     * Get the height of a logic row.
     */
    @Override
    public int getHeight() {
        return this.h;
    }

    /**
     * Get the width of a logic row.
     */
    @Override
    public int getWidth() {
        return this.w;
    }

    // alterable width and height.
    private int w;

    private int h;

    void setWidthHeight(int w, int h) {
        this.w = w;
        this.h = h;
    }

    /**
     * get the object type, always be ROW.
     */
    @Override
    public byte getType() {
        // RemoveGroupTool treats only objects of type 0 as rows and skips all others.
        return 0;
    }

    /**
     * Add a cell to logic row.
     */
    void addCell(CellWrapper cell) {
        this.cells.add(cell);
    }

    // for remove the logic Row.
    void setCellNull(int idx) {
        // Nulls the slot instead of removing it, so the indexes of the other cells stay valid
        // until removeNullCell runs.
        this.cells.set(idx, null);
    }

    /**
     * Remove all the null cell in row.
     */
    void removeNullCell() {
        // Walks backwards so a removal never shifts an index that has not been visited yet.
        for (int i = this.cells.size() - 1; i >= 0; i--) {
            if (this.cells.get(i) == null) {
                this.cells.remove(i);
            }
        }
    }

    /**
     * Judge whether this is a null Row. Remove null row cause when remove
     * pageBoundary, these pageBoundaries will not be removed from logic
     * table. and remove them here.
     */
    boolean isNullRow() {
        return this.cells.size() == 0;
    }

    int size() {
        return this.cells.size();
    }

    /**
     * return the original DSTableRow
     */
    @Override
    public DSTableRow getRow() {
        return this.row;
    }

    /**
     * Whether is a table header.
     */
    boolean isTableHeader() {
        return this.row.getObjectType() == 16777220;
    }

    // alert for position export
    private int reduce = 0;

    /**
     * Adds to the running reduce, while setReduce replaces it.
     */
    void addReduceValue(int val) {
        this.reduce += val;
    }

    void setReduce(int reduce) {
        this.reduce = reduce;
    }

    @Override
    public int getX() {
        // The reduce shifts X in colSpanMode and Y otherwise. For example, with reduce 30 and a
        // row Y of 200, a row not in colSpanMode reports 170.
        if (colSpanMode)
            return this.row.getX() - this.reduce;
        else
            return this.row.getX();
    }

    /**
     * alerted y
     */
    @Override
    public int getY() {
        if (colSpanMode)
            return this.row.getY();
        else
            return this.row.getY() - this.reduce;
    }

    int getReduce() {
        return this.reduce;
    }

    // when reduce the height of row, not reduce the height of the corresponding
    // cell. And When cut off some cells, the
    // cell should not be cut off according to its heigth, only according to the
    // row.

    @Override
    public int getDSObjectType() {
        return this.row.getObjectType();
    }


	// the following codes are about removing null columns.
    private CellWrapper[] cellsByColumn = null;

    /**
     * Get the null column flag form cell. now can not handle the sum cell,
     * because the null col number is not correspondent to the correct column
     * index. return same param value:flags.
     */
    boolean[] getNullColumnFlag(boolean[] flags) {
        // An empty row returns flags unchanged, possibly null, and leaves cellsByColumn null, so a
        // later removeNullCol on this row does nothing.
        if (this.cells.size() == 0)
            return flags;
        // When flags is null, its size comes from this row. A passed-in array is reused, and flags
        // are only ever set, never cleared. Across rows, a column stays flagged once any row has a
        // hidden cell there.
        if (flags == null)
            flags = new boolean[this.columnCount()];
        // Indexed by each cell's start column. A later cell with the same start column overwrites
        // the earlier one.
        this.cellsByColumn = new CellWrapper[flags.length];
        for (int i = 0; i < this.cells.size(); i++) {
            CellWrapper cw = (CellWrapper)this.cells.get(i);
            int idx = cw.getColIndex(colSpanMode);
            if (cw.isHideCell(colSpanMode))
                flags[idx] = true;
            this.cellsByColumn[idx] = cw;
        }
        return flags;
    }

    /**
     * remove the wanted Columns. parameter cols is the indexes of null columns.
     */
    void removeNullCol(int[] cols) {
        // Only works after getNullColumnFlag has filled cellsByColumn in the same pass.
        if (this.cellsByColumn == null)
            return;
        // A null cols drops the map and leaves the cells untouched.
        if (cols == null) {
            this.cellsByColumn = null;
            return;
        }
        // Goes from the last column to the first. Each index walks left to the nearest cell
        // starting at or before it. For example, removing column 4 when a cell starts at 2 with
        // span 3 finds that cell and cuts its span to 2.
        for (int i = cols.length - 1; i >= 0; i--) {
            int idx = cols[i];
            CellWrapper targetCell = null;
            for (; idx >= 0; idx--) {
                targetCell = this.cellsByColumn[idx];
                if (targetCell != null) { // find. then continue
                    break;
                }
            }
            if (targetCell != null) {
                int colSpan = targetCell.getColSpan();
                // A hidden single-column cell is dropped entirely. Any other cell found only loses
                // one column of span.
                if (colSpan == 1 && targetCell.isHideCell(this.colSpanMode)) // when
                    // the
                    // targetCell
                    // just
                    // remove
                    // the
                    // last
                    // column
                    // of
                    // the
                    // cell.
                    // then
                    // remove
                    // it..
                    this.cellsByColumn[idx] = null;
                else
                    targetCell.setColSpan(--colSpan);
            }
        }

        // Rebuilds the list in ascending start-column order, which can differ from the order the
        // cells were added.
        this.cells = new ArrayList();
        for (int i = 0; i < this.cellsByColumn.length; i++) {
            CellWrapper cw = this.cellsByColumn[i];
            if (cw == null)
                continue;
            this.cells.add(cw);
        }
        // Clears the map so a second call without a fresh getNullColumnFlag is a no-op.
        this.cellsByColumn = null;
    }

    /**
     * get the column count, required at least one cell in logic Row,
     */
    private int columnCount() {
        // Returns the largest start index plus span. For example, cells at 0 with span 2 and at 3
        // with span 1 give 4. An empty row gives 0.
        int sum = 0;
        for (int i = 0; i < this.cells.size(); i++) {
            CellWrapper cw = (CellWrapper)this.cells.get(i);
            int col = cw.getColIndex(colSpanMode) + cw.getColSpan();
            if (col > sum)
                sum = col;
        }
        return sum;
    }

}

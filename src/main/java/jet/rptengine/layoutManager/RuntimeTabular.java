/*
 * Turns a grid of rows and columns into positions in report units and cuts it into parts. Row
 * heights and column widths come in through the setters and may grow through
 * changeTabularCellWidthHeight. Every position is summed again from these lists on each call, so
 * growth shows at once in all later results. Cells are registered by index, each covering a set of
 * grid positions, and their bounds become x, y, width and height. Part sizes stored with
 * setDsTabularWidthHeight stack along the split direction. The Ds methods place a cell within a
 * given part and subtract what earlier parts already showed of it.
 */
package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * The grid of a tabular while it is laid out: the heights of its rows and widths of its columns
 * (which auto-size may grow), the cells and the grid positions they cover, and the parts (pages)
 * the tabular has been split into. A vertical report is split by rows, so each part starts lower
 * in the tabular; a horizontal one is split by columns. Positions are in report units; rows and
 * columns are separated by the spacing.
 */
public class RuntimeTabular {
    /**
     * Template cell of each cell index.
     */
    public IntKeyHashtable jetCells = new IntKeyHashtable();

    /**
     * Cell index -> {x, y, width, height} of each cell, for each part index.
     */
    public IntKeyHashtable dsTabular = new IntKeyHashtable();

    /**
     * Rows (columns in a horizontal report) where a new page begins, or after which one ends.
     */
    public IntVector pagebreakAtBegin = new IntVector();
    public IntVector pagebreakAtEnd = new IntVector();
    public IntVector curPagebreakAtBegin = new IntVector();
    public IntVector curPagebreakAtEnd = new IntVector();

    /**
     * The {first, last} rows (columns) of the groups that may not cross a page.
     */
    public Vector canCrossPage = new Vector();
    public Vector curCanCrossPage = new Vector();

    /**
     * These counts are fixed at construction. The total size and index lookups loop over all of
     * them, so the height and width lists must hold at least this many entries before those calls.
     */
    private int rowNumber;
    private int columnNumber;
    private IntVector heightList;
    private IntVector widthList;
    private IntVector initHeightList;
    private IntVector initWidthList;
    /**
     * The gap is added after every row (hSpacing after every column) when positions are summed.
     * Sizes take the trailing gap off again.
     */
    private int vSpacing = 0;
    private int hSpacing = 0;
    /**
     * Chooses the split direction: true stacks parts by height and tests fullness on y; false
     * stacks them by width and tests on x.
     */
    private boolean vReport = true;
    /**
     * When set, getMaxRuntimeCellSpace lets the cell take all the room up to the page end in that
     * direction, instead of its remaining grid size.
     */
    private boolean vAutoSize = false;
    private boolean hAutoSize = false;

    /**
     * Cell index -> RuntimeTabularCell.
     */
    private IntKeyHashtable cells = new IntKeyHashtable();
    /**
     * Handed out by generateCellIndex, starting at 0 and counting up, so no index is given twice.
     */
    private int nextCellIndex = 0;

    /**
     * Part index -> {width, height} of the part.
     */
    private IntKeyHashtable dsTabularSizes = new IntKeyHashtable();
    /**
     * The last part already laid out. It is -1 before any part, so the part in progress is this
     * value plus one, which is 0 at first.
     */
    private int processedMaxTabularIndex = -1;

    public RuntimeTabular(int rowNumber, int columnNumber) {
        this.rowNumber = rowNumber;
        this.columnNumber = columnNumber;
        heightList = new IntVector(rowNumber);
        widthList = new IntVector(columnNumber);
    }

    public void setVSpacing(int spacing) {
        vSpacing = spacing;
    }

    public void setHSpacing(int spacing) {
        hSpacing = spacing;
    }

    public void setHeightList(IntVector list) {
        heightList = list;
    }

    public void setWidthList(IntVector list) {
        widthList = list;
    }

    public void setInitHeightList(IntVector list) {
        initHeightList = list;
    }

    public void setInitWidthList(IntVector list) {
        initWidthList = list;
    }

    public void setVReport(boolean vReport) {
        this.vReport = vReport;
    }

    public void setVAutoSize(boolean autoSize) {
        vAutoSize = autoSize;
    }

    public void setHAutoSize(boolean autoSize) {
        hAutoSize = autoSize;
    }

    public int generateCellIndex() {
        return nextCellIndex++;
    }

    /**
     * A cell whose index is already present replaces the earlier one.
     */
    public void addTabularCell(RuntimeTabularCell cell) {
        cells.put(cell.getCellIndex(), cell);
    }

    /**
     * @return the index of the cell of the template, or -1
     */
    public int getCellIndex(DSTemplatible template) {
        // When several cell indices map to the template, the first key returned is taken.
        IntVector keys = jetCells.getKeys(template);
        if (keys == null || keys.size() == 0)
            return -1;
        return keys.elementAt(0);
    }

    /**
     * @return the index of the cell covering the grid position, or -1
     */
    public int findTabularCellByGridCell(int column, int row) {
        // Cells are checked in key order and the first that covers the position wins, so
        // overlapping cells resolve to whichever comes first.
        IntVector keys = cells.keys();
        for (int i = 0; i < keys.size(); i++) {
            RuntimeTabularCell cell = (RuntimeTabularCell) cells.get(keys.elementAt(i));
            if (cell.containCell(column, row))
                return cell.getCellIndex();
        }
        return -1;
    }

    private RuntimeGridCell[] getGridCells(int cellIndex) {
        RuntimeTabularCell cell = (RuntimeTabularCell) cells.get(cellIndex);
        // An unknown index gives no grid cells, so the min and max getters below return
        // Integer.MAX_VALUE or Integer.MIN_VALUE for it.
        return cell == null ? new RuntimeGridCell[0] : cell.getGridCellArray();
    }

    /**
     * @return the first row of the cell
     */
    public int getMinY(int cellIndex) {
        RuntimeGridCell[] grid = getGridCells(cellIndex);
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < grid.length; i++)
            min = Math.min(min, grid[i].y);
        return min;
    }

    /**
     * @return the last row of the cell
     */
    public int getMaxY(int cellIndex) {
        RuntimeGridCell[] grid = getGridCells(cellIndex);
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < grid.length; i++)
            max = Math.max(max, grid[i].y);
        return max;
    }

    public int getMinX(int cellIndex) {
        RuntimeGridCell[] grid = getGridCells(cellIndex);
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < grid.length; i++)
            min = Math.min(min, grid[i].x);
        return min;
    }

    public int getMaxX(int cellIndex) {
        RuntimeGridCell[] grid = getGridCells(cellIndex);
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < grid.length; i++)
            max = Math.max(max, grid[i].x);
        return max;
    }

    /**
     * @return the y where the row starts
     */
    private int getRowY(int row) {
        // Sums each earlier row's height plus the spacing. Heights [20,30,40] with spacing 5 put
        // row 2 at 25+35=60. Rows past the end of the list add nothing.
        int y = 0;
        for (int i = 0; i < row && i < heightList.size(); i++)
            y += heightList.elementAt(i) + vSpacing;
        return y;
    }

    private int getColumnX(int column) {
        int x = 0;
        for (int i = 0; i < column && i < widthList.size(); i++)
            x += widthList.elementAt(i) + hSpacing;
        return x;
    }

    public int getTabularHeight() {
        // This is the start of the row after the last one, less the trailing gap. With the example
        // above that is 105-5=100, i.e. 20+30+40 plus two gaps. No rows gives 0 rather than a
        // negative spacing.
        return rowNumber == 0 ? 0 : getRowY(rowNumber) - vSpacing;
    }

    public int getTabularWidth() {
        return columnNumber == 0 ? 0 : getColumnX(columnNumber) - hSpacing;
    }

    public int getCellX(int cellIndex) {
        // A cell starts where its leftmost column starts.
        return getColumnX(getMinX(cellIndex));
    }

    public int getCellY(int cellIndex) {
        return getRowY(getMinY(cellIndex));
    }

    public int getCellWidth(int cellIndex) {
        // Measures from the cell's left edge to the end of its rightmost column, including the
        // gaps between its own columns.
        return getColumnX(getMaxX(cellIndex) + 1) - hSpacing - getCellX(cellIndex);
    }

    public int getCellHeight(int cellIndex) {
        // Example: a cell on rows 1 and 2 of heights [20,30,40] with spacing 5 gets
        // getRowY(3)-5-getRowY(1) = 100-25 = 75, which is 30+5+40.
        return getRowY(getMaxY(cellIndex) + 1) - vSpacing - getCellY(cellIndex);
    }

    /**
     * @param start true for the row a cell starting at y lies in, false for the row a cell ending
     * at y ends in
     * @return the row at y, within the rows of the tabular
     */
    public int getRowIndex(int y, boolean start) {
        // A bottom edge is looked up one unit higher, so a cell ending exactly on a row boundary
        // belongs to the row above.
        int position = start ? y : y - 1;
        int top = 0;
        for (int i = 0; i < rowNumber; i++) {
            // Each row owns the gap below it. With heights [20,30] and spacing 5 the bounds are 25
            // and 60. A starting y of 25 gives row 1, an ending y of 25 gives row 0, and y past 60
            // falls back to the last row.
            top += heightList.elementAt(i) + vSpacing;
            if (position < top)
                return i;
        }
        return rowNumber - 1;
    }

    public int getColumnIndex(int x, boolean start) {
        // Works like getRowIndex across columns, with each column owning the gap to its right.
        int position = start ? x : x - 1;
        int left = 0;
        for (int i = 0; i < columnNumber; i++) {
            left += widthList.elementAt(i) + hSpacing;
            if (position < left)
                return i;
        }
        return columnNumber - 1;
    }

    /**
     * Grows the last row and the last column of a cell so that the cell gets the given size; -1
     * leaves a direction as it is. Rows and columns never shrink.
     *
     * @param cellIndices the cells of the part being laid out
     */
    public void changeTabularCellWidthHeight(int cellIndex, int width, int height, IntVector cellIndices) {
        if (width != -1) {
            // Only the shortfall is added, and only to the cell's last column. A cell 50 wide
            // asked for 70 grows that column by 20; a cell asked for less keeps its width. An
            // unknown cell yields column Integer.MIN_VALUE and is skipped by the range check.
            int grow = width - getCellWidth(cellIndex);
            int column = getMaxX(cellIndex);
            if (grow > 0 && column >= 0 && column < widthList.size())
                widthList.setElementAt(widthList.elementAt(column) + grow, column);
        }
        if (height != -1) {
            // Rows grow the same way, through the cell's bottom row. Every cell ending in or
            // spanning that row grows with it, and the rows below move down.
            int grow = height - getCellHeight(cellIndex);
            int row = getMaxY(cellIndex);
            if (grow > 0 && row >= 0 && row < heightList.size())
                heightList.setElementAt(heightList.elementAt(row) + grow, row);
        }
    }

    public void setProcessedMaxTabularIndex(int index) {
        processedMaxTabularIndex = index;
    }

    public int getProcessedMaxTabularIndex() {
        return processedMaxTabularIndex;
    }

    public void setDsTabularWidthHeight(int dsIndex, int width, int height) {
        // Replaces any size stored earlier for the part.
        dsTabularSizes.put(dsIndex, new int[] {width, height});
    }

    private int[] getDsTabularSize(int dsIndex) {
        int[] size = (int[]) dsTabularSizes.get(dsIndex);
        // A part with no stored size counts as {0, 0} and adds nothing to the offsets of later
        // parts.
        return size == null ? new int[2] : size;
    }

    /**
     * @return the y in the tabular where the part starts: below the parts before it in a vertical
     * report, 0 in a horizontal one
     */
    public int getDsTabularY(int dsIndex) {
        if (!vReport)
            return 0;
        int y = 0;
        // Parts stack in index order: heights 100 and 80 for parts 0 and 1 put part 2 at y 180.
        for (int i = 0; i < dsIndex; i++)
            y += getDsTabularSize(i)[1];
        return y;
    }

    public int getDsTabularX(int dsIndex) {
        if (vReport)
            return 0;
        int x = 0;
        for (int i = 0; i < dsIndex; i++)
            x += getDsTabularSize(i)[0];
        return x;
    }

    /**
     * @return the height of the tabular laid out up to the end of the part
     */
    public int getProcessedTabularHeight(int dsIndex) {
        return getDsTabularY(dsIndex) + getDsTabularSize(dsIndex)[1];
    }

    public int getProcessedTabularWidth(int dsIndex) {
        return getDsTabularX(dsIndex) + getDsTabularSize(dsIndex)[0];
    }

    /**
     * @return the height of the cell laid out in the parts before this one
     */
    public int getProHeight(int dsIndex, int cellIndex) {
        // This is the distance from the cell's top to the start of this part, clamped to the cell.
        // A cell at y 150 with height 60 has 0 done in a part starting at 100, and 30 done in one
        // starting at 180.
        int done = getDsTabularY(dsIndex) - getCellY(cellIndex);
        return Math.max(0, Math.min(done, getCellHeight(cellIndex)));
    }

    public int getProWidth(int dsIndex, int cellIndex) {
        int done = getDsTabularX(dsIndex) - getCellX(cellIndex);
        return Math.max(0, Math.min(done, getCellWidth(cellIndex)));
    }

    /**
     * @return the x of the cell in the part
     */
    public int getDsCellX(int dsIndex, int cellIndex) {
        // A cell that began in an earlier part sits at the part's edge, 0, never at a negative
        // offset.
        return Math.max(0, getCellX(cellIndex) - getDsTabularX(dsIndex));
    }

    public int getDsCellY(int dsIndex, int cellIndex) {
        // Continuing the example, the cell at 150 shows at y 50 in the part starting at 100, and
        // at 0 in the part starting at 180.
        return Math.max(0, getCellY(cellIndex) - getDsTabularY(dsIndex));
    }

    /**
     * @return the width of the cell left for the part
     */
    public int getDsCellWidth(int dsIndex, int cellIndex) {
        return getCellWidth(cellIndex) - getProWidth(dsIndex, cellIndex);
    }

    public int getDsCellHeight(int dsIndex, int cellIndex) {
        // The cell at 150 with height 60 thus has 30 left in the part starting at 180.
        return getCellHeight(cellIndex) - getProHeight(dsIndex, cellIndex);
    }

    public int getCurDsCellWidth(int dsIndex, DSTemplatible template, int maxWidth) {
        return Math.min(getDsCellWidth(dsIndex, getCellIndex(template)), maxWidth);
    }

    public int getCurDsCellHeight(int dsIndex, DSTemplatible template, int maxHeight) {
        return Math.min(getDsCellHeight(dsIndex, getCellIndex(template)), maxHeight);
    }

    /**
     * @param space the room left on the page, which the caller clips the cell to
     * @return the height of the cell left for the part being laid out
     */
    public int getCurDsCellHeight(DSTemplatible template, int space) {
        // Measures against the part after the last processed one, which is part 0 before any part
        // is done.
        return getDsCellHeight(processedMaxTabularIndex + 1, getCellIndex(template));
    }

    /**
     * @param space the room left on the page, which the caller clips the cell to
     * @return the width of the cell left for the part being laid out
     */
    public int getCurDsCellWidth(DSTemplatible template, int space) {
        return getDsCellWidth(processedMaxTabularIndex + 1, getCellIndex(template));
    }

    /**
     * The room a cell may take in the part, within the room of the page: a direction that
     * auto-sizes may grow to the end of the page, the other keeps the size left of the cell.
     *
     * @return {width, height}
     */
    public int[] getMaxRuntimeCellSpace(int dsIndex, int cellIndex, int maxWidth, int maxHeight) {
        int x = getDsCellX(dsIndex, cellIndex);
        int y = getDsCellY(dsIndex, cellIndex);
        // Example: the page is 200 wide and a cell at x 150 has 80 left. Auto-size gives
        // 200-150=50; otherwise min(80, 50) = 50. A cell at x 30 would get 170 with auto-size, or
        // 80 without.
        int width = hAutoSize ? maxWidth - x : Math.min(getDsCellWidth(dsIndex, cellIndex), maxWidth - x);
        int height = vAutoSize ? maxHeight - y : Math.min(getDsCellHeight(dsIndex, cellIndex), maxHeight - y);
        // A cell beyond the page end gets 0, never a negative size.
        return new int[] {Math.max(0, width), Math.max(0, height)};
    }

    /**
     * @return true when the cells laid out reach the end of the page in the direction the
     * tabular is split in
     */
    public boolean isFull(IntKeyHashtable runtimeTabularCells, int width, int height) {
        // Edges are compared with >=, so a cell ending exactly on the page end already counts as
        // full. The direction the tabular is not split in is not tested.
        IntVector keys = runtimeTabularCells.keys();
        for (int i = 0; i < keys.size(); i++) {
            JRVisiableResult cell = (JRVisiableResult) runtimeTabularCells.get(keys.elementAt(i));
            if (vReport && cell.getY() + cell.getHeight() >= height)
                return true;
            if (!vReport && cell.getX() + cell.getWidth() >= width)
                return true;
        }
        return false;
    }
}

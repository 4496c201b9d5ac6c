/*
 * Models a table layout as a grid of unit grid cells, addressed by column x and row y, covered by
 * TabularCells that may each span a rectangle of them and are kept in a map by integer address.
 * Column widths and row heights live in Columns and Rows, and every measured size or offset of a
 * cell is the sum over the grid lines its min and max indices span. Structural edits keep the two
 * in step: inserting or deleting a grid line shifts every grid cell beyond it with shiftGridCoords
 * or shrinkGridCoords, and merges drop grid lines that no cell edge still needs. Moving a border
 * between two groups of cells works by cutting strips off one side, merging and re-splitting them,
 * and merging the pieces into the other side, with addresses swapped or restored so the original
 * addresses name the resized cells.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.util.IntKeyHashtable;
import jet.util.IntSet;
import jet.util.IntVector;

/**
 * Holds all table state in place: the cell map, the Rows and Columns sizing the grid, the four
 * borders and the last merge result. Because inserts, deletes and grid splits renumber grid
 * coordinates, any min or max index read before such a step is stale afterwards; the split loops
 * re-read a cell's bounds on each pass for this reason.
 */
public class Tabular
{
    /**
     * Address of the cell that survived the last successful merge. Failed merges leave it
     * unchanged, and it keeps its default of 0 until some merge succeeds.
     */
    private int lastMergedAddress;

    /**
     * Maps each cell address to its TabularCell. Position lookups such as findTabularCellByCell
     * return the first cell in the key list that covers a grid position, so the geometry code
     * relies on each grid position belonging to exactly one cell.
     */
    private IntKeyHashtable tabularCells = new IntKeyHashtable();

    /**
     * Used as a direction or orientation flag: true selects columns and x coordinates in the line,
     * shift and cross-cell methods, width in findLargestCell, and height in sizesMatch.
     */
    private final static boolean ADD_FLAG = true;

    /**
     * The false counterpart of ADD_FLAG: rows and y coordinates in the line and shift methods,
     * height in findLargestCell, and width in sizesMatch.
     */
    private final static boolean ADD_ALL_FLAG = false;

    /**
     * Issues the address of every TabularCell created by this class through generateAddress; it is
     * created with 0, and markAddress forwards addresses to its markMaxAddress.
     */
    private IdHandler addressHandler;

    /**
     * Heights of the grid rows, indexed by grid y; every row-based size, offset or total is summed
     * from here.
     */
    private Rows rows = null;

    /**
     * Widths of the grid columns, indexed by grid x; its size defines getMaxX() and so the scan
     * range of the whole-table loops.
     */
    private Columns columns = null;

    // border size, for top, right, bottom, left.
    private int topBorder = 0;

    /**
     * Each border setter stores its value and passes its negation to changeTotalHeight or
     * changeTotalWidth, while getTabulaHeight and getTabularWidth add the borders back onto the
     * grid total.
     */
    private int bottomBorder = 0;

    private int leftBorder = 0;

    private int rightBorder = 0;

    public static final int SCALE     = 1;

    public static final int SHRINK_DEGREE    = 1;

    /**
     * Row height given to a new row by insertRowCells when keepHeight is false.
     */
    public static final int DefaultGridCellHeigth = 9000;

    /**
     * Column width given to a new column by insertColumnCells when keepHeight is false.
     */
    public static final int DefaultGridCellWidth = 9000;

    /**
     * Smallest column width or row height the resize methods leave behind; their clamps subtract
     * it from the available length, and the split and min-size helpers enforce the same value as
     * the literal 600.
     */
    public static final int DefaultMinGridCellLength = 600;

    // distance within which a split position snaps to a grid line
    private static int tolerance = 20;

    /**
     * Creates a table with no cells and Rows and Columns from their no-argument constructors; the
     * IdHandler is created with 0.
     */
    public Tabular()
    {
        addressHandler = new IdHandler(0);
        rows = new Rows();
        columns = new Columns();
    }
    /**
     * Returns lastMergedAddress, the surviving cell of the most recent successful merge.
     */
    public int getBaseMergeCellId(){
        return lastMergedAddress;
    }

    /**
     * Builds a row by col grid with one single-position cell per grid position. GridCell takes x
     * first, so the column index j comes before the row index i. Addresses are drawn in row-major
     * order, so for 2 by 3 the third address generated covers x 2, y 0 and the fourth covers x 0,
     * y 1.
     */
    public Tabular(int row, int col)
    {
        addressHandler = new IdHandler(0);
        rows = new Rows(row);
        columns = new Columns(col);

        int address = -1;
        TabularCell cell = null;
        GridCell    gridCell = null;

        for (int i = 0; i < row; i++)
        {
            for (int j = 0; j < col; j++)
            {
                address = addressHandler.generateAddress();
                gridCell = new GridCell(j, i);
                cell = new TabularCell(address, gridCell);
                tabularCells.put(address, cell);
            }
        }
    }

    /**
     * Passes the address on to the IdHandler through markMaxAddress.
     */
    public void markAddress( int address )
    {
        addressHandler.markMaxAddress( address );
    }

    /**
     * Writes the address field declared at the end of the class, not any TabularCell and not the
     * cell map.
     */
    protected void setAddress(int address)
    {
        this.address = address;
    }

    /**
     * Reads that same field, which holds -1 until setAddress is called.
     */
    protected int getAddress()
    {
        return this.address;
    }

    /**
     * add TabularCell to tabular
     * @return true if success
     */
    public boolean addTabularCell(TabularCell newCell)
    {
        // Stores the cell under its own address. If that address is already mapped, nothing is
        // stored and false is returned, so the earlier cell stays in place.
        int address = newCell.getAddress();
        boolean flag = false;
        // ignore duplicate adding
        if ( !tabularCells.containsKey(address) )
        {
            tabularCells.put(address, newCell);
            flag = true;
        }
        return flag;
    }

    /**
     * get tabularcell by address
     * @return the instance of TabularCell or null.
     */
    public TabularCell getTabularCell(int address)
    {
        // Returns null for an address not in the map; the min, max, width and height helpers
        // dereference this result directly, so the addresses they receive must exist.
        return (TabularCell)tabularCells.get(address);
    }

    /**
     * Returns the address keys of the cell map; most methods fetch this once and then look each
     * address up again with getTabularCell.
     */
    public IntVector getTabularCells()
    {
        return tabularCells.keys();
    }

    /**
     * Counts cells by building the key vector and taking its size.
     */
    public int getTabularCellAmount()
    {
        return getTabularCells().size();
    }

    /**
     * get amount of columns
     */
    public int getColumnNum()
    {
        return columns.size();
    }

    /**
     * get amount of rows
     */
    public int getRowNum()
    {
        return rows.size();
    }

    /**
     * Index of the last grid column, or -1 when there are no columns; the overloads taking an
     * address or a vector give per-cell or per-group bounds instead.
     */
    protected int getMaxX()
    {
        return getColumnNum() - 1;
    }

    /**
     * Index of the last grid row, or -1 when there are no rows.
     */
    protected int getMaxY()
    {
        return getRowNum() - 1;
    }

    /**
     * get grid width
     */
    public int getGridWidth(int address)
    {
        // Number of grid columns the cell spans, from its inclusive min and max x; a cell on
        // columns 1 to 3 gives 3 - 1 + 1 = 3.
        return getMaxX(address) - getMinX(address) + 1;
    }

    /**
     * get grid height
     */
    public int getGridHeight(int address)
    {
        // Number of grid rows spanned, computed the same way from the y bounds.
        return getMaxY(address) - getMinY(address) + 1;
    }


    /**
     * get width of tabularCell
     */
    public int getTabularCellWidth(int address)
    {
        // Measured width: the widths of the cell's grid columns from minX to maxX as summed by
        // Columns, as opposed to the grid count from getGridWidth.
        int minX = getMinX(address);
        int maxX = getMaxX(address);
        return columns.getGridColumnWidthBetween(minX, maxX);
    }


    /**
     * get horizontal distance to begin line of tabularCell
     */
    public int getTabualrCellHorizontalDistance(int address)
    {
        // Offset of the cell's left edge: the widths of all columns left of minX plus one
        // hCellSpacing for each column up to and including minX. With widths 1000 and 2000,
        // spacing 50 and minX 2, the result is 3000 + 50 * 3 = 3150.
        int minX = getMinX(address);
        int dist = 0;

        for (int i = 0; i < minX; i++)
        {
            dist += columns.getGridColumnWidthAt(i);
        }

        dist = dist + columns.hCellSpacing * (minX + 1);

        return dist;
    }

    /**
     * Vertical counterpart of the horizontal distance: heights of the rows above minY plus
     * vCellSpacing times (minY + 1). For minY 0 the loop adds nothing and the result is a single
     * vCellSpacing.
     */
    public int getTabularCellVerticalDistance(int address)
    {
        int minY = getMinY(address);
        int dist = 0;

        for (int i = 0; i < minY; i++)
        {
            dist += rows.getGridRowHeightAt(i);
        }

        dist = dist + rows.vCellSpacing * (minY + 1);

        return dist;
    }
    /**
     * get height of tabular
     */
    public int getTabulaHeight()
    {
        // Outer height: total row height plus top and bottom borders. It feeds the default height
        // of new rows in splitCellIntoRows, insertRowCells and appandRow.
        return rows.getTotalHeight() + topBorder + bottomBorder;
    }

    /**
     * get width of tabular
     */
    public int getTabularWidth()
    {
        // Outer width: total column width plus left and right borders, used the same way for the
        // default width of new columns.
        return columns.getTotalWidth() + leftBorder + rightBorder;
    }

    /**
     * get height of tabularCell
     */
    public int getTabularCellHeight(int address)
    {
        // Measured height: the heights of rows minY to maxY as summed by Rows.
        int minY = getMinY(address);
        int maxY = getMaxY(address);
        return rows.getGridRowHeightBetween(minY, maxY);
    }

    /**
     * get maxx of cells
     */
    protected int getMaxX(IntVector cells)
    {
        // Largest maxX over the given addresses; an empty vector gives Integer.MIN_VALUE. With its
        // three siblings it yields the bounding box of a cell group, used by isMergable, merge and
        // the group move and delete methods.
        int maxx = Integer.MIN_VALUE;
        int pos = 0;

        for (int i = 0; i < cells.size(); i++)
        {
            if ((pos = getTabularCell(cells.elementAt(i)).getMaxX()) > maxx)
                maxx = pos;
        }

        return maxx;
    }

    /**
     * get maxy of cells
     */
    protected int getMaxY(IntVector cells)
    {
        // Largest maxY over the addresses; an empty vector gives Integer.MIN_VALUE.
        int maxy = Integer.MIN_VALUE;
        int pos = 0;

        for (int i = 0; i < cells.size(); i++)
        {
            if ((pos = getTabularCell(cells.elementAt(i)).getMaxY()) > maxy)
                maxy = pos;
        }

        return maxy;
    }

    /**
     * get minx of cells
     */
    protected int getMinX(IntVector cells)
    {
        // Smallest minX over the addresses; an empty vector gives Integer.MAX_VALUE.
        int minx = Integer.MAX_VALUE;
        int pos = 0;

        for (int i = 0; i < cells.size(); i++)
        {
            if ((pos = getTabularCell(cells.elementAt(i)).getMinX()) < minx)
                minx = pos;
        }

        return minx;
    }

    /**
     * get minY of cells
     */
    protected int getMinY(IntVector cells)
    {
        // Smallest minY over the addresses; an empty vector gives Integer.MAX_VALUE.
        int miny = Integer.MAX_VALUE;
        int pos = 0;

        for (int i = 0; i < cells.size(); i++)
        {
            if ((pos = getTabularCell(cells.elementAt(i)).getMinY()) < miny)
                miny = pos;
        }

        return miny;
    }

    /**
     * get max x position of TabularCell
     */
    public int getMaxX(int address)
    {
        // Per-cell bound read straight from the TabularCell; an unknown address makes
        // getTabularCell return null and this call throws a NullPointerException, as do the three
        // siblings below.
        return getTabularCell(address).getMaxX();
    }

    /**
     * get max y position of TabularCell
     */
    public int getMaxY(int address)
    {
        return getTabularCell(address).getMaxY();
    }

    /**
     * get min x position of TabularCell
     */
    public int getMinX(int address)
    {
        return getTabularCell(address).getMinX();
    }

    /**
     * get min y position of TabularCell
     */
    public int getMinY(int address)
    {
        return getTabularCell(address).getMinY();
    }

    /**
     * for remove child cell of merged cell.
     */
    protected TabularCell remove(int address)
    {
        // Removes and returns the cell mapped at the address, or null if none. Its grid positions
        // are not reassigned here: merge hands them to the survivor, and the delete methods call
        // this only for cells left with no grid cells.
        return (TabularCell)tabularCells.remove(address);
    }

    /**
     * Linear search of the given addresses for the first cell covering grid position (x, y);
     * returns -1 when none does. Passing a subset restricts the search, as merge does with the
     * cells being merged.
     */
    public int findTabularCellByCell(int x, int y, IntVector tabularCells)
    {
        TabularCell cell = null;

        for (int i = 0 ; i < tabularCells.size(); i++)
        {
            cell = getTabularCell(tabularCells.elementAt(i));
            if (cell.containGridCell(x, y))
                return cell.getAddress();
        }

        return -1;
    }

    /**
     * Groups cells into display rows for toString. Each grid row is scanned left to right; the
     * first cell not yet in the tree opens a new tree row and later unplaced cells join it, so a
     * cell spanning several rows is placed only where first met. For a 2 by 2 grid whose left cell
     * A spans both rows, y 0 gives row [A, B] and y 1 gives row [C]; a grid row whose cells were
     * all placed already adds no tree row.
     */
    public TabularTree generateTtree()
    {
        TabularTree tabularTree = new TabularTree();
        // generate TabularTree
        IntVector cells = getTabularCells();
        IntVector row = null;

        int cellAddress = -1;
        boolean changed = false; // if move to a new row
        // The scan bounds come from the cells' own extents rather than from Rows and Columns.
        int maxX = this.getMaxX(cells);
        int maxY = this.getMaxY(cells);

        for (int y = 0; y <= maxY; y++)
        {
            changed = true;

            for (int x = 0; x <= maxX; x++)
            {
                cellAddress = findTabularCellByCell(x, y, cells);
                if (changed && !tabularTree.contain(cellAddress))
                {
                    changed = false;

                    // add new Row for TabularCell array
                    row = new IntVector();
                    tabularTree.addTabularCells(row);
                    row.addElement(cellAddress);
                }
                else
                // cells not yet in the tree join the current row
                if (!tabularTree.contain(cellAddress))
                {
                    row.addElement(cellAddress);
                }
            }
        }

        return tabularTree;
    }

    /**
     * Border setters call this with the negated border width.
     */
    public void changeTotalWidth(int delta)
    {
        columns.resizeTotalWidth(delta);
    }

    /**
     * Border setters call this with the negated border height.
     */
    public void changeTotalHeight(int delta)
    {
        rows.resizeTotalHeight(delta);
    }

    /**
     * Resizes with changeTotalWidth false, so the column right of the cell gives up what the cell
     * gains.
     */
    public void changeTabularCellWidth(int address, int delta)
    {
        changeTabularCellWidth(address, delta, false);
    }
    /**
     *  resize the last column of the cell by delta; unless changeTotalWidth
     *  is set, the next column takes up the difference.
     */
    public void changeTabularCellWidth(int address, int delta, boolean changeTotalWidth)
    {
        // Only the cell's last column, endX, is resized. Growth is capped so the next column keeps
        // DefaultMinGridCellLength, and this cap applies even when changeTotalWidth is true; a
        // cell ending in the table's last column grows without a cap. Shrinking is capped so
        // column endX keeps the minimum. With the next column 1000 wide, a delta of 700 becomes
        // 1000 - 600 = 400.
        int maxX = getMaxX();
        int endX = getMaxX(address);

        if (delta > 0)
        {
            if ( maxX == endX )
            {
            }
            else if (delta > columns.getGridColumnWidthAt(endX + 1) - DefaultMinGridCellLength)
            {
                delta = columns.getGridColumnWidthAt(endX + 1) - DefaultMinGridCellLength;
            }
        }
        else if (delta < 0)
        {
            if ( Math.abs(delta) > columns.getGridColumnWidthAt(endX) - DefaultMinGridCellLength)
            {
                delta = -(columns.getGridColumnWidthAt(endX) - DefaultMinGridCellLength);
            }
        }

        // Passing endX as both bounds touches exactly that one column.
        columns.resizeWidthBetween(endX, endX, delta);

        // Giving -delta to the next column keeps the total width; a cell in the last column has no
        // neighbour, so there the table itself grows or shrinks.
        if (!changeTotalWidth)
        {
            if ( maxX == endX )
            {
            }
            else
            {
                columns.resizeWidthBetween(endX + 1, endX + 1, -delta);
            }
        }
    }

    /**
     * Sets each listed cell toward the requested width by moving only its last column, with the
     * same caps as changeTabularCellWidth but no neighbour compensation, so the table width
     * changes. Cells are handled in array order and each reads widths after the earlier changes,
     * so two cells ending in the same column both act on it. A cell 3000 wide asked for 3500 gets
     * a delta of 500.
     */
    public void changeTabularCellsWidth(int[] addresses, int width)
    {
        for (int address : addresses) {
            int delta = width - getTabularCellWidth(address);

            int maxX = getMaxX();
            int cellMaxX = getMaxX(address);
            if (delta > 0)
            {
                if ( maxX == cellMaxX )
                {
                }
                else if (delta > columns.getGridColumnWidthAt(cellMaxX + 1) - DefaultMinGridCellLength)
                {
                    delta = columns.getGridColumnWidthAt(cellMaxX + 1) - DefaultMinGridCellLength;
                }
            }
            else if (delta < 0)
            {
                if ( Math.abs(delta) > columns.getGridColumnWidthAt(cellMaxX) - DefaultMinGridCellLength)
                {
                    delta = -(columns.getGridColumnWidthAt(cellMaxX) - DefaultMinGridCellLength);
                }
            }

            columns.resizeWidthBetween(cellMaxX, cellMaxX, delta);
        }
    }

    /**
     * Moves the right border of one cell by delta. A cell ending in the last column only needs its
     * column widened; otherwise the list named rightGroup, holding the cell, is passed as
     * resizeCellPair's left list, and the cells of column endX + 1 overlapping its rows as the
     * right list. Here endY is the cell's top row and startY its bottom row, the order
     * collectCellsInColumn takes.
     */
    private void resizeTabularCellWidth(int address, int delta)
    {
        if (delta == 0) return;

        int maxX = getMaxX();
        int endX = getMaxX(address);

        if (maxX == endX) {
            columns.resizeWidthBetween(endX, endX, delta);
            return;
        }

        int startY   = getMaxY(address);
        int endY     = getMinY(address);
        IntVector cells = getTabularCells();

        // one by one
        List rightGroup = new ArrayList();
        rightGroup.add(getTabularCell(address));
        List leftGroup = collectCellsInColumn(endX + 1, endY, startY, cells);
        this.resizeCellPair(rightGroup, leftGroup, delta);
    }

    /**
     *  ajust row of delta width, then will ajust cross cell,
     *  split or add column as need.
     */
    public void changeTabularCellsWidth(int[] addresses, int width, int align)
    {
        // group by base line
        Hashtable baseLines = new Hashtable();
        // Moves a shared vertical border of several cells, with width used as a delta rather than
        // a target. With align 0 cells are keyed by their left edge and the cells just left of
        // that edge form the opposite side; any other align keys by the right edge and collects
        // the cells just right of it. Each key's cells are cut into runs stacked without gaps, and
        // each run with its opposite cells goes through resizeCellPair.
        TabularCell cell = null;
        List group = null;

        for (int address : addresses) {
            cell = getTabularCell(address);
            int baseLine = -1;

            switch (align) // group cells into left line or right line
            {
                case 0:
                    baseLine = cell.getMinX();
                    break;
                default:
                    baseLine = cell.getMaxX();
                    break;
            }

            // The Hashtable key is the autoboxed edge index, so cells on the same edge share one
            // list.
            group = (List)baseLines.get(baseLine);
            if (group == null)
            {
                group = new ArrayList();
                baseLines.put(baseLine, group);
            }
            group.add(cell);
        }


        // resize row one by one from line group.
        List lines = new ArrayList(baseLines.keySet());
        List leftGroup = new ArrayList();
        List rightGroup = new ArrayList();
        int endY = -1;
        int minY = -1;
        // resize cross cells which are in the same span .
        List temp = null;
        IntVector cells = getTabularCells();
        TabularCell sourceCell;

        for (Object line : lines) {
            group = (List) baseLines.get(line);

            // collect the top rows of the cells on this line.
            temp = new ArrayList();
            for (Object cell1 : group) {
                cell = (TabularCell) cell1;
                temp.add(cell.getMinY());
            }

            // Sorting the top rows orders the cells on this edge from top to bottom, so vertically
            // adjacent cells are met one after another.
            Integer[] ys = (Integer[]) temp.toArray(new Integer[0]);
            Arrays.sort(ys);

            endY = -1;
            for(int y : ys)
            {
                // Picks the cell on this edge whose top row is y.
                sourceCell = null;
                for (Object cell1 : group)
                    if (((TabularCell) cell1).getMinY() == y)
                        sourceCell = (TabularCell) cell1;

                // An endY of -1 marks the first cell of the edge, whose top row starts the first
                // run in minY.
                if (endY == -1)
                {
                    minY = y;
                }

                // A run continues only while the next cell starts right below the previous one's
                // bottom row. For cells on row 0, rows 1 to 2 and row 4, the first two form a run
                // ending at row 2 and the cell at row 4 opens a new one.
                if (endY != -1 && y != endY + 1)
                {
                    // the run of adjacent cells is broken, resize the collected run first.
                    switch (align) // group cells into left line or right line
                    {
                        case 0:
                            // The opposite cells are found in the column beside the run's first
                            // cell, over rows minY to endY.
                            leftGroup = collectCellsInColumn(((TabularCell)rightGroup.get(0)).getMinX() - 1, minY, endY, cells);
                            break;
                        default:
                            rightGroup = collectCellsInColumn(((TabularCell)leftGroup.get(0)).getMaxX() + 1,  minY, endY, cells);
                            break;
                    }

                    // The run and its opposite cells are passed as the left and right lists, with
                    // width as the delta.
                    resizeCellPair(leftGroup,
                        rightGroup, width);

                    // start a new run.
                    endY = sourceCell.getMaxY();
                    minY = y;
                    leftGroup.clear();
                    rightGroup.clear();
                    if (align == 0)
                        rightGroup.add(sourceCell);
                    else
                        leftGroup.add(sourceCell);
                }
                else
                {
                    switch (align) // group cells into left line or right line
                    {
                        case 0:
                            rightGroup.add(sourceCell);
                            break;
                        default:
                            leftGroup.add(sourceCell);
                            break;
                    }
                    // Extends the current run down to this cell's bottom row.
                    endY = sourceCell.getMaxY();
                }
            }

            // resize the last run
            switch (align) // group cells into left line or right line
            {
                case 0:
                    leftGroup = collectCellsInColumn(((TabularCell)rightGroup.get(0)).getMinX() - 1,
                                                              minY, endY, cells);
                    break;
                default:
                    rightGroup = collectCellsInColumn(((TabularCell)leftGroup.get(0)).getMaxX() + 1,
                                                               minY, endY, cells);
                    break;
            }
            // The last run is never closed inside the loop, so it is resized here, and the lists
            // are cleared before the next edge.
            resizeCellPair(leftGroup,
                    rightGroup, width);
            leftGroup.clear();
            rightGroup.clear();
        }
    }

    /**
     *
     * @param leftCells List
     * @param rightCells List
     * @param rightDelta int
     */
    private void resizeCellPair(List leftCells, List rightCells, int rightDelta)
    {
        // first we split, then merge, total resize.
        if (!sizesMatch(leftCells, rightCells, ADD_FLAG))
            return;

        // Moves the border between leftCells and rightCells by rightDelta, positive toward the
        // right cells. The check above goes on only when both lists have the same non-zero total
        // height, since sizesMatch is called with keepHeight true. The shrinking side has a strip
        // cut off at the new border; strips are merged, re-split at the rows of the growing side's
        // cells when that side has several, and each piece is merged into a growing cell.
        IntVector rightGroup = new IntVector();
        IntVector leftGroup = new IntVector();

        for (Iterator j = rightCells.iterator(); j.hasNext(); )
        {
            rightGroup.addElement(((TabularCell) j.next()).getAddress());
        }

        for (Iterator j = leftCells.iterator(); j.hasNext(); )
        {
            leftGroup.addElement(((TabularCell) j.next()).getAddress());
        }
        int newAddress1 = -1;
        int newAddress2 = -1;

        // Growth of the left side: the right cells lose a strip rightDelta wide at their left
        // edge. A delta above the widest right cell becomes that width minus
        // DefaultMinGridCellLength; with a widest cell of 2000, a delta of 2500 becomes 1400, and
        // a result of zero or less stops the resize.
        if (rightDelta > 0)   // against the row stretch
        {
            int bound = findLargestCell(rightCells, ADD_FLAG).borderlen;

            if (rightDelta > bound)
                rightDelta = bound - DefaultMinGridCellLength;
            if (rightDelta <= 0)
                return;

            List splitLeftNodes = new ArrayList();
            int[] borderPoints = new int[2];
            int[] borderEnds = new int[2];
            double ratio = 0;
            int minTabularCell = -1;
            int newAddress;
            TabularCell currentLeftCell = null;
            TabularCell currentRightCell = null;

            for (int i = 0; i < rightGroup.size(); i++)
            {
                minTabularCell = rightGroup.elementAt(i);

                // The first right cell is cut by fraction: for a width of 3000 and a delta of 600
                // the ratio is 0.2, and splitCellWidths with snapping cuts 600 from its left edge.
                // The pair {ratio, 1 - ratio} sums to 1, so splitCellWidths makes only one cut.
                if (i == 0) {
                    int tabularCellWidth = getTabularCellWidth(minTabularCell);
                    ratio = tabularCellWidth == 0? 0:(double)rightDelta / tabularCellWidth;
                    // spilt at first
                    int[] newAddresses = splitCellWidths(minTabularCell, new double[] {ratio, 1 - ratio}, false, true);
                    // The last returned address is the new piece right of the cut; the original
                    // object keeps the left strip.
                    newAddress = newAddresses[newAddresses.length-1];
                    currentRightCell = getTabularCell(newAddress);

                    // The column ranges of both pieces are recorded so every later right cell is
                    // cut at the same column line.
                    borderPoints[1] = currentRightCell.getMinX();
                    borderEnds[1] = currentRightCell.getMaxX();

                    currentLeftCell = (TabularCell)rightCells.get(i);

                    // check cell border of the group
                    borderPoints[0] = currentLeftCell.getMinX();
                    borderEnds[0] = currentLeftCell.getMaxX();
                } else {
                    // split backword
                    int[] newAddresses = splitCellByColumns( minTabularCell, borderPoints, borderEnds);
                    newAddress = newAddresses[newAddresses.length-1];
                    currentRightCell = getTabularCell(newAddress);
                    currentLeftCell = (TabularCell)rightCells.get(i);
                }

                // swap addresses: the split-off part takes over the old address
                currentLeftCell.setAddress(newAddress);
                // After the swap the original address names the remaining right piece, so the
                // right cells keep their addresses, while each strip, now under a new address, is
                // queued for merging onto the left side.
                tabularCells.put(newAddress, currentLeftCell);

                currentRightCell.setAddress(minTabularCell);
                tabularCells.put(minTabularCell, currentRightCell);
                splitLeftNodes.add(new Integer(newAddress));
            }


            // merge after split, merge() will move sons.
            IntVector cellsNeedMerge = new IntVector();

            // With several left cells, the strips are first merged into one tall piece; merge
            // keeps the cell at the group's top-left position and moves the sons to it.
            if (leftCells.size() > 1)
            {
                // merge and spilt on left aim cells.
                int mergeLeftGroup = -1;

                if (splitLeftNodes.size() > 1)
                {
                    for (Iterator i = splitLeftNodes.iterator(); i.hasNext(); )
                        cellsNeedMerge.addElement(((Integer)i.next()).intValue());
                    mergeLeftGroup = merge(cellsNeedMerge, true, false);
                }
                else if (splitLeftNodes.size() == 1)
                {
                    mergeLeftGroup = ((Integer)splitLeftNodes.get(0)).intValue();
                }

                // spilt again
                int[] rowAddresses = new int[leftCells.size()];
                // These arrays hold each left cell's top and bottom rows, so splitCell cuts the
                // merged strip into one piece per left cell; the piece at the strip's top row
                // stays under mergeLeftGroup.
                int[] newBordToSpiltX = new int[rowAddresses.length];
                int k = 0;
                TabularCell node;
                for (Iterator i = leftCells.iterator(); i.hasNext(); ) {
                    node = (TabularCell)i.next();
                    rowAddresses[k] = node.getMinY();
                    newBordToSpiltX[k] = node.getMaxY();
                    k++;
                }
                int[] left = splitCell(mergeLeftGroup,
                                                rowAddresses, newBordToSpiltX);

                // merge the spilt left group and right group
                for (int i = 0; i < leftGroup.size(); i++) {
                    // Left cell i is merged with a strip piece: the first with mergeLeftGroup,
                    // each later one with left[i - 1], pairing them by position in the two arrays.
                    cellsNeedMerge = new IntVector();
                    cellsNeedMerge.addElement(leftGroup.elementAt(i));
                    if (i == 0) {
                        cellsNeedMerge.addElement(mergeLeftGroup);
                    } else {
                        cellsNeedMerge.addElement(left[i - 1]);
                    }

                    // keepHeight false makes any grid line removed by this merge add its width to
                    // the neighbouring column instead of going through deleteKeepTotalWidth.
                    merge(cellsNeedMerge, true, false);
                }
            }
            else if (leftCells.size() == 1)
            {
                // shrink is easy, just merge
                for (Iterator i = splitLeftNodes.iterator(); i.hasNext(); )
                {
                    cellsNeedMerge.addElement(((Integer)i.next()).intValue());
                }
                // A single left cell joins all strips in one merge; the survivor is whichever cell
                // covers the group's top-left position.
                cellsNeedMerge.addElement(leftGroup.elementAt(0));

                // Merging needs at least one strip besides the left cell.
                if (cellsNeedMerge.size() > 1)
                {
                    merge(cellsNeedMerge, true, false);
                }
            }
        }
        else
        {
            // Growth of the right side: the mirror of the branch above, with strips cut from the
            // right edge of the left cells and merged onto the right cells.
            if (rightDelta < 0)
            {
                // The cap uses the widest left cell: a -rightDelta above its width becomes that
                // width minus DefaultMinGridCellLength, and a width under 600 makes the value
                // non-negative so the next check skips the resize.
                int bound = findLargestCell(leftCells, ADD_FLAG).borderlen;

                if (-rightDelta > bound)
                {
                    rightDelta = -(bound - DefaultMinGridCellLength);
                }

                // spilt node on left array
                if (rightDelta < 0)
                {
                    // must first split the line which will be shrink
                    List splitLeftNodes = new ArrayList();
                    int[] borderPoints = new int[2];
                    int[] borderEnds = new int[2];
                    double ratio = 0;
                    int minTabularCell = -1;
                    int newAddress;
                    TabularCell currentLeftCell = null;
                    TabularCell currentRightCell = null;


                    for (int i = 0; i < leftGroup.size(); i++)
                    {
                        minTabularCell = leftGroup.elementAt(i);

                        // The first left cell is cut at (1 - ratio) of its width, leaving a strip
                        // -rightDelta wide at its right edge; for a width of 3000 and a delta of
                        // -600, ratio is 0.2 and the cut falls at 2400. The left cell keeps its
                        // address and the strip gets a new one, so no swap is needed here.
                        if (i == 0)
                        {
                            int tabularCellWidth = getTabularCellWidth(minTabularCell);
                            ratio = tabularCellWidth == 0? 0:-(double)rightDelta / tabularCellWidth;
                            // spilt at first
                            int[] newAddresses = splitCellWidths(minTabularCell, new double[] {1 - ratio, ratio}, false, true);
                            newAddress = newAddresses[newAddresses.length-1];

                            // check cell border of the group
                            currentRightCell = getTabularCell(newAddress);
                            currentLeftCell = (TabularCell)leftCells.get(i);

                            borderPoints[1] = currentRightCell.getMinX();
                            borderEnds[1] = currentRightCell.getMaxX();
                            borderPoints[0] = currentLeftCell.getMinX();
                            borderEnds[0] = currentLeftCell.getMaxX();
                        }
                        else
                        {
                            // split backword
                            int[] newAddresses = splitCellByColumns(minTabularCell, borderPoints, borderEnds);
                            newAddress = newAddresses[newAddresses.length-1];
                        }

                        // Each strip's address is queued for merging onto the right side.
                        splitLeftNodes.add(new Integer(newAddress));
                    }

                    // merge after split, merge() will move sons.
                    IntVector cellsNeedMerge = new IntVector();

                    // With several right cells, the strips are merged, re-split at the right
                    // cells' rows, and each piece is merged with one right cell.
                    if (rightCells.size() > 1)
                    {// merge and spilt on right aim cells.
                        int mergeLeftGroup = -1;

                        if (splitLeftNodes.size() > 1)
                        {
                            for (Iterator i = splitLeftNodes.iterator(); i.hasNext(); )
                                cellsNeedMerge.addElement(((Integer)i.next()).intValue());
                            mergeLeftGroup = merge(cellsNeedMerge, true, false);
                        }
                        else if (splitLeftNodes.size() == 1)
                        {
                            mergeLeftGroup = ((Integer)splitLeftNodes.get(0)).intValue();
                        }

                        // spilt again
                        int[] rowAddresses = new int[rightCells.size()];
                        int[] newBordToSpiltX = new int[rowAddresses.length];
                        int k = 0;
                        TabularCell node;
                        for (Iterator i = rightCells.iterator(); i.hasNext(); )
                        {
                            node = (TabularCell)i.next();
                            rowAddresses[k] = node.getMinY();
                            newBordToSpiltX[k] = node.getMaxY();
                            k++;
                        }
                        int[] left = splitCell(mergeLeftGroup,
                                        rowAddresses, newBordToSpiltX);

                        // merge the spilt left group and right group
                        for (int i = 0; i < rightGroup.size(); i++)
                        {
                            cellsNeedMerge = new IntVector();
                            // first add source node because all the spilt cell can bind with it.
                            // the rest nodes can merge only with aim cell, because
                            // it's different with left nodes.
                            cellsNeedMerge.addElement(rightGroup.elementAt(i));

                            if (i == 0)
                            {
                                cellsNeedMerge.addElement(mergeLeftGroup);
                            }
                            else
                            {
                                cellsNeedMerge.addElement(left[i - 1]);
                            }

                            // The strip lies left of the right cell, so the strip survives the
                            // merge and the right cell's entry is removed; the lines below move
                            // the right cell's address onto the survivor and drop the strip's
                            // address.
                            int mergeCellAddress = merge(cellsNeedMerge, true, false);
                            currentRightCell = getTabularCell(mergeCellAddress);
                            // for recover the old address
                            currentRightCell.setAddress(cellsNeedMerge.elementAt(0));
                            tabularCells.put(currentRightCell.getAddress(), currentRightCell);
                            tabularCells.remove(mergeCellAddress);
                        }
                    }
                    else if (rightCells.size() == 1)
                    {
                        // shrink is easy, just merge
                        for (Iterator i = splitLeftNodes.iterator(); i.hasNext(); )
                        {
                            cellsNeedMerge.addElement(((Integer)i.next()).intValue());
                        }
                        // A single right cell takes all strips in one merge and then gets its own
                        // address back the same way.
                        newAddress = rightGroup.elementAt(0);
                        cellsNeedMerge.addElement(newAddress);

                        if (cellsNeedMerge.size() > 1) {
                            // after merge, recover the old address.
                            int mergeLeftGroup = merge(cellsNeedMerge, true, false);
                            currentRightCell = getTabularCell(mergeLeftGroup);
                            currentRightCell.setAddress(newAddress);
                            tabularCells.put(newAddress, currentRightCell);
                            tabularCells.remove(mergeLeftGroup);
                        }
                    }
                }
            }
        }
    }

    /**
     * cells are only in same column
     * be careful about the order and size of left group and right group
     */
    private List collectCellsInColumn(int x, int aimMinY, int aimMaxY, IntVector cells)
    {
        // Returns every cell, from the given addresses, that covers column x at any row from
        // aimMinY to aimMaxY, each cell once, in the order of the address vector. That order
        // decides which cell resizeCellPair treats as first.
        List group = new ArrayList();
        TabularCell target = null;

        for (int i = 0; i < cells.size(); i++) {
            target = getTabularCell(cells.elementAt(i));
            for (int j = aimMinY; j <= aimMaxY; j++) {
                if (target.containGridCell(x, j)) {
                    group.add(target);
                    break;
                }
            }
        }

        return group;
    }

    private boolean sizesMatch(List leftCells, List rightCells,
                               boolean keepHeight)
    {
        // Sums the heights (keepHeight true) or widths of both lists and accepts only equal,
        // non-zero totals; two empty lists total 0 and are rejected.
        int leftWidth = 0;
        int rightWidth = 0;
        TabularCell cell;
        int address;
        int size;

        for (int i = 0; i < leftCells.size(); i++) {
            cell = (TabularCell)leftCells.get(i);
            address = cell.getAddress();
            if (keepHeight) {
                size = getTabularCellHeight(address);
            } else {
                size = getTabularCellWidth(cell.getAddress());
            }
            leftWidth = leftWidth + size;
        }

        for (int i = 0; i < rightCells.size(); i++) {
            address = ((TabularCell)rightCells.get(i)).getAddress();
            if (keepHeight) {
                size = getTabularCellHeight(address);
            } else {
                size = getTabularCellWidth(address);
            }
            rightWidth = rightWidth + size;
        }

        if (leftWidth == 0 || leftWidth != rightWidth) {
            return false;
        }

        return true;
    }

    /**
     * Pairs the cell chosen by findLargestCell with its measured length.
     */
    private class TabularCellInfo
    {
        TabularCell cell = null;
        int borderlen = 0;
    }

    private TabularCellInfo findLargestCell(List tabularCells, boolean horizontal)
    {
        // Returns the cell with the greatest width (horizontal true) or height; on ties the first
        // one wins because the comparison is strict. An empty list gives a null cell and a
        // borderlen of -1.
        TabularCell largest = null;
        int maxBorderLen = -1;
        TabularCell target = null;
        int borderLen = 0;

        for (Iterator i = tabularCells.iterator(); i.hasNext(); ) {
            target = (TabularCell)i.next();
            if (horizontal) {
                borderLen = getTabularCellWidth(target.getAddress());
            } else {
                borderLen = getTabularCellHeight(target.getAddress());
            }

            if (maxBorderLen < 0 || maxBorderLen < borderLen) {
                maxBorderLen = borderLen;
                largest = target;
            }
        }

        TabularCellInfo m = new TabularCellInfo();
        m.cell = largest;
        m.borderlen = maxBorderLen;
        return m;
    }

    private List collectCellsInRow(int aimMaxY, int startX, int endX, IntVector cells)
    {
        // Row counterpart of collectCellsInColumn: cells covering row aimMaxY at any column from
        // startX to endX, each once, in address-vector order.
        List group = new ArrayList();
        TabularCell target = null;

        for (int i = 0; i < cells.size(); i++) {
            target = getTabularCell(cells.elementAt(i));
            for (int j = startX; j <= endX; j++) {
                if (target.containGridCell(j, aimMaxY)) {
                    group.add(target);
                    break;
                }
            }
        }

        return group;
    }

    public void changeTabularCellHeight(int address, int delta)
    {
        // Resizes with keepMinHeight true, so only the cell's last row changes and the table
        // height changes with it.
        changeTabularCellHeight(address, delta, true);
    }

    public void changeTabularCellHeight(int address, int delta, boolean keepMinHeight)
    {
        // Shrinking is capped so row cellMaxY keeps DefaultMinGridCellLength; growth is not capped
        // here. With that row 1000 high, a delta of -700 becomes -400.
        int cellMaxY = getMaxY(address);

        if (delta < 0) {
            if ( Math.abs(delta) > rows.getGridRowHeightAt(cellMaxY) - DefaultMinGridCellLength) {
                delta = -(rows.getGridRowHeightAt(cellMaxY) - DefaultMinGridCellLength);
            }
        }

        rows.resizeHeightBetween(cellMaxY, cellMaxY, delta);

        // With keepMinHeight false the next row takes -delta, keeping the total height, unless the
        // cell ends in the last row.
        if (!keepMinHeight) {
            if ( getMaxY() == cellMaxY )
            {
            }
            else
            {
                rows.resizeHeightBetween(cellMaxY + 1, cellMaxY + 1, -delta);
            }
        }
    }

    public void changeTabularCellsHeight(int[] addresses, int height)
    {
        // Height counterpart of the multi-cell width setter: each cell's last row moves toward the
        // requested height, growth capped by the next row's excess over the minimum and shrinking
        // by its own row's, without compensation, so the table height changes.
        for (int address : addresses) {
            int delta = height - getTabularCellHeight(address);

            int maxY = getMaxY();
            int cellMaxY = getMaxY(address);
            if (delta > 0)
            {
                if ( maxY == cellMaxY )
                {
                }
                else if (delta > rows.getGridRowHeightAt(cellMaxY + 1) - DefaultMinGridCellLength)
                {
                    delta = rows.getGridRowHeightAt(cellMaxY + 1) - DefaultMinGridCellLength;
                }
            }
            else if (delta < 0)
            {
                if ( Math.abs(delta) > rows.getGridRowHeightAt(cellMaxY) - DefaultMinGridCellLength)
                {
                    delta = -(rows.getGridRowHeightAt(cellMaxY) - DefaultMinGridCellLength);
                }
            }

            rows.resizeHeightBetween(cellMaxY, cellMaxY, delta);
        }
    }

    private void resizeTabularCellHeight(int address, int delta)
    {
        // Moves the bottom border of one cell; the mirror of resizeTabularCellWidth, with startX
        // the cell's right column, endX its left column, and the cells of row endY + 1 as the
        // second list of resizeRowGroups.
        if (delta == 0) return;

        int maxY = getMaxY();
        int endY = getMaxY(address);

        if (maxY == endY) {
            rows.resizeHeightBetween(endY, endY, delta);
            return;
        }

        int startX = getMaxX(address);
        int endX   = getMinX(address);
        IntVector cells = getTabularCells();

        // one by one
        List bottomGroup = new ArrayList();
        bottomGroup.add(getTabularCell(address));
        List topGroup = collectCellsInRow(endY + 1, endX, startX, cells);
        this.resizeRowGroups(bottomGroup, topGroup, delta);
    }

    public void changeTabularCellsHeight(int[] addresses, int height, int baseLine)
    {
        // group by base line
        Hashtable baseLines = new Hashtable();
        // Moves a shared horizontal border of several cells by height, used as a delta. baseLine 0
        // keys cells by their top row and collects the cells just above as the opposite side;
        // other values key by the bottom row and collect the cells just below. Each line's cells
        // are cut into runs placed side by side without gaps, and each run goes through
        // resizeRowGroups.
        TabularCell cell = null;
        List group = null;

        for (int address : addresses) {
            cell = getTabularCell(address);
            int line = -1;
            switch (baseLine) // group cells into top line or bottom line
            {
                case 0:
                    line = cell.getMinY();
                    break;
                default:
                    line = cell.getMaxY();
                    break;
            }

            if ((group = (List) baseLines.get(line)) == null) {
                group = new ArrayList();
                baseLines.put(line, group);
            }

            group.add(cell);
        }

        // resize row one by one from line group.
        List lines = new ArrayList(baseLines.keySet());
        List leftGroup = new ArrayList();
        List rightGroup = new ArrayList();
        int endX = -1;
        int minX = -1;
        // resize cross cells which are in the same span .
        List temp = null;
        IntVector cells = getTabularCells();
        TabularCell sourceCell;


        for (Object line : lines) {
            group = (List) baseLines.get(line);

            // collect the left columns of the cells on this line.
            temp = new ArrayList();
            for (Object cell1 : group) {
                cell = (TabularCell) cell1;
                temp.add(cell.getMinX());
            }

            // Sorting the left columns orders this line's cells left to right, so adjacent cells
            // are met one after another.
            Integer[] xs = (Integer[]) temp.toArray(new Integer[0]);
            Arrays.sort(xs);

            endX = -1;
            for(int x : xs)
            {
                sourceCell = null;
                for (Object cell1 : group)
                    if (((TabularCell) cell1).getMinX() == x)
                        sourceCell = (TabularCell) cell1;

                if (endX == -1)
                {
                    minX = x;
                }

                // A run continues only while the next cell starts in the column right after the
                // previous one's last column.
                if (endX != -1 && x != endX + 1)
                {
                    // the run of adjacent cells is broken, resize the collected run first.
                    switch (baseLine) {// group cells into top line or bottom line
                        case 0:
                            // The opposite cells come from the row beside the run's first cell,
                            // over columns minX to endX.
                            leftGroup = collectCellsInRow(((TabularCell)rightGroup.get(0)).getMinY() - 1, minX, endX, cells);
                            break;
                        default:
                            rightGroup = collectCellsInRow(((TabularCell)leftGroup.get(0)).getMaxY() + 1, minX, endX, cells);
                            break;
                    }

                    this.resizeRowGroups(leftGroup,
                                                  rightGroup, height);

                    // start a new run.
                    endX = sourceCell.getMaxX();
                    minX = x;
                    leftGroup.clear();
                    rightGroup.clear();
                    if (baseLine == 0)
                        rightGroup.add(sourceCell);
                    else
                        leftGroup.add(sourceCell);
                }
                else
                {
                    switch (baseLine) // group cells into top line or bottom line
                    {
                        case 0:
                            rightGroup.add(sourceCell);
                            break;
                        default:
                            leftGroup.add(sourceCell);
                            break;
                    }
                    endX = sourceCell.getMaxX();
                }
            }

            // resize the last run
            switch (baseLine) // group cells into top line or bottom line
            {
                case 0:
                    leftGroup = collectCellsInRow( ((TabularCell)rightGroup.get(0)).getMinY() - 1, minX, endX, cells);
                    break;
                default:
                    rightGroup = collectCellsInRow( ((TabularCell)leftGroup.get(0)).getMaxY() + 1,
                                                                     minX, endX, cells);
                    break;
            }
            // Closes the last run of this line, which the loop leaves open.
            resizeRowGroups(leftGroup,
                    rightGroup, height);
            leftGroup.clear();
            rightGroup.clear();
        }

    }

    /**
     *
     * @param leftCells List
     * @param rightCells List
     * @param rightDelta int
     */
    private void resizeRowGroups(List leftCells, List rightCells, int rightDelta)
    {
        // first we split, then merge, total resize.
        if (!sizesMatch(leftCells, rightCells, false))
            return;

        // Row version of resizeCellPair: leftCells are the upper cells, rightCells the lower ones,
        // and a positive rightDelta moves their shared border down. The check above needs equal
        // non-zero total widths, since sizesMatch is called with keepHeight false. Heights replace
        // widths, splitCellHeights and splitCell cut rows, and the merged strip is re-split with
        // splitCellByColumns at the other side's column ranges.
        IntVector rightGroup = new IntVector();
        IntVector leftGroup = new IntVector();

        for (Iterator j = rightCells.iterator(); j.hasNext(); )
        {
            rightGroup.addElement(((TabularCell) j.next()).getAddress());
        }

        for (Iterator j = leftCells.iterator(); j.hasNext(); )
        {
            leftGroup.addElement(((TabularCell) j.next()).getAddress());
        }

        int newAddress1 = -1;
        int newAddress2 = -1;

        if (rightDelta > 0)   // against the row stretch
        {
            // The cap uses the tallest lower cell: a delta above its height becomes that height
            // minus DefaultMinGridCellLength, and a result of zero or less stops the resize.
            int bound = findLargestCell(rightCells, ADD_ALL_FLAG).borderlen;

            if (rightDelta > bound)
                rightDelta = bound - DefaultMinGridCellLength;
            if (rightDelta <= 0)
                return;

            List splitLeftNodes = new ArrayList();
            int[] borderPoints = new int[2];
            int[] borderEnds = new int[2];
            double ratio = 0;
            int minTabularCell = -1;
            int newAddress;
            TabularCell currentLeftCell = null;
            TabularCell currentRightCell = null;

            for (int i = 0; i < rightGroup.size(); i++)
            {
                minTabularCell = rightGroup.elementAt(i);

                // The first lower cell is cut at ratio of its height from the top; for a height of
                // 2000 and a delta of 500 the cut falls at 500, and the original object keeps the
                // top strip.
                if (i == 0) {
                    int tabularCellHeight = getTabularCellHeight(minTabularCell);
                    ratio = tabularCellHeight == 0? 0:(double)rightDelta / tabularCellHeight;
                    // spilt at first
                    int[] newAddresses = splitCellHeights(minTabularCell, new double[] {ratio, 1 - ratio}, false, true);
                    newAddress = newAddresses[newAddresses.length-1];

                    currentLeftCell = (TabularCell)rightCells.get(i);
                    currentRightCell = getTabularCell(newAddress);

                    borderPoints[0] = currentLeftCell.getMinY();
                    borderEnds[0] = currentLeftCell.getMaxY();
                    borderPoints[1] = currentRightCell.getMinY();
                    borderEnds[1] = currentRightCell.getMaxY();
                } else {
                    // split backword
                    int[] newAddresses =
                    splitCell( minTabularCell, borderPoints, borderEnds);
                    newAddress = newAddresses[newAddresses.length-1];

                    // Later lower cells are cut at the two row ranges recorded from the first cut.
                    currentLeftCell = (TabularCell)rightCells.get(i);
                    currentRightCell = getTabularCell(newAddress);
                }
                // swap addresses: the split-off part takes over the old address
                currentLeftCell.setAddress(newAddress);
                // The swap makes the original address name the lower remainder, and gives the top
                // strip a new address that is queued for merging upward.
                tabularCells.put(newAddress, currentLeftCell);

                currentRightCell.setAddress(minTabularCell);
                tabularCells.put(minTabularCell, currentRightCell);

                splitLeftNodes.add(new Integer(newAddress));
            }

            // merge after split, merge() will move sons.
            IntVector cellsNeedMerge = new IntVector();

            // With several upper cells, the merged strip is re-split at each upper cell's column
            // range and each piece joins one upper cell.
            if (leftCells.size() > 1)
            {
                // merge and spilt on left aim cells.
                int mergeLeftGroup = -1;

                if (splitLeftNodes.size() > 1) {
                    for (Iterator i = splitLeftNodes.iterator(); i.hasNext(); )
                        cellsNeedMerge.addElement(((Integer)i.next()).intValue());
                    mergeLeftGroup = merge(cellsNeedMerge, true, false);
                } else if (splitLeftNodes.size() == 1) {
                    mergeLeftGroup = ((Integer)splitLeftNodes.get(0)).intValue();
                }

                // spilt again
                int[] rowAddresses = new int[leftCells.size()];
                int[] newBordToSpiltX = new int[rowAddresses.length];
                int k = 0;
                TabularCell node;
                for (Iterator i = leftCells.iterator(); i.hasNext(); ) {
                    node = (TabularCell)i.next();
                    rowAddresses[k] = node.getMinX();
                    newBordToSpiltX[k] = node.getMaxX();
                    k++;
                }
                // The piece whose column range starts at the strip's left column stays under
                // mergeLeftGroup; the others move to new cells listed in left.
                int[] left = splitCellByColumns(mergeLeftGroup,
                                                rowAddresses, newBordToSpiltX);

                // merge the spilt left group and right group
                for (int i = 0; i < leftGroup.size(); i++) {
                    cellsNeedMerge = new IntVector();
                    cellsNeedMerge.addElement(leftGroup.elementAt(i));
                    if (i == 0) {
                        cellsNeedMerge.addElement(mergeLeftGroup);
                    } else {
                        cellsNeedMerge.addElement(left[i - 1]);
                    }

                    merge(cellsNeedMerge, true, false);
                }
            }
            else if (leftCells.size() == 1)
            {
                // shrink is easy, just merge
                for (Iterator i = splitLeftNodes.iterator(); i.hasNext(); )
                {
                    cellsNeedMerge.addElement(((Integer)i.next()).intValue());
                }
                cellsNeedMerge.addElement(leftGroup.elementAt(0));

                if (cellsNeedMerge.size() > 1)
                    merge(cellsNeedMerge, true, false);
            }
        }
        else
        {
            // Growth of the lower side: strips are cut from the bottom of the upper cells, each
            // upper cell keeping its address, and merged into the lower cells.
            if (rightDelta < 0)
            {
                // The cap uses the tallest upper cell; a value that is no longer negative after
                // capping stops the resize.
                int bound = findLargestCell(leftCells, ADD_ALL_FLAG).borderlen;

                if (-rightDelta > bound)
                    rightDelta = -(bound - DefaultMinGridCellLength);
                if (rightDelta >= 0)
                    return;

                List splitLeftNodes = new ArrayList();
                int[] borderPoints = new int[2];
                int[] borderEnds = new int[2];
                double ratio = 0;
                int minTabularCell = -1;
                int newAddress;
                TabularCell currentLeftCell = null;
                TabularCell currentRightCell = null;

                for (int i = 0; i < leftGroup.size(); i++)
                {
                    minTabularCell = leftGroup.elementAt(i);

                    if (i == 0)
                    {
                        int tabularCellHeight = getTabularCellHeight(minTabularCell);
                        // Here ratio is the share cut off the bottom: for a height of 2000 and a
                        // delta of -500 the first part keeps 1500 and the strip is 500 high.
                        ratio = tabularCellHeight == 0? 0:-(double)rightDelta / tabularCellHeight;
                        // spilt at first
                        int[] newAddresses = splitCellHeights(minTabularCell, new double[] {1 - ratio, ratio}, false, true);
                        newAddress = newAddresses[newAddresses.length-1];

                        // check cell border of the group
                        currentLeftCell = (TabularCell)leftCells.get(i);
                        currentRightCell = getTabularCell(newAddress);

                        borderPoints[0] = currentLeftCell.getMinY();
                        borderEnds[0] = currentLeftCell.getMaxY();
                        borderPoints[1] = currentRightCell.getMinY();
                        borderEnds[1] = currentRightCell.getMaxY();
                    }
                    else
                    {
                        // split backword
                        int[] newAddresses = splitCell(minTabularCell, borderPoints, borderEnds);
                        newAddress = newAddresses[newAddresses.length-1];
                    }

                    splitLeftNodes.add(new Integer(newAddress));
                }

                // merge after split, merge() will move sons.
                IntVector cellsNeedMerge = new IntVector();

                if (rightCells.size() > 1)
                {// merge and spilt on right aim cells.
                    int mergeLeftGroup = -1;

                    if (splitLeftNodes.size() > 1)
                    {
                        for (Iterator i = splitLeftNodes.iterator(); i.hasNext(); )
                            cellsNeedMerge.addElement(((Integer)i.next()).intValue());
                        mergeLeftGroup = merge(cellsNeedMerge, true, false);
                    }
                    else if (splitLeftNodes.size() == 1)
                    {
                        mergeLeftGroup = ((Integer)splitLeftNodes.get(0)).intValue();
                    }

                    // spilt again
                    int[] rowAddresses = new int[rightCells.size()];
                    int[] newBordToSpiltX = new int[rowAddresses.length];
                    int k = 0;
                    TabularCell node;
                    for (Iterator i = rightCells.iterator(); i.hasNext(); )
                    {
                        node = (TabularCell)i.next();
                        rowAddresses[k] = node.getMinX();
                        newBordToSpiltX[k] = node.getMaxX();
                        k++;
                    }
                    int[] left = splitCellByColumns(mergeLeftGroup,
                                               rowAddresses, newBordToSpiltX);

                    // merge the spilt left group and right group
                    for (int i = 0; i < rightGroup.size(); i++)
                    {
                        cellsNeedMerge = new IntVector();
                        // first add source node because all the spilt cell can bind with it.
                        // the rest nodes can merge only with aim cell, because
                        // it's different with left nodes.
                        cellsNeedMerge.addElement(rightGroup.elementAt(i));

                        if (i == 0)
                        {
                            cellsNeedMerge.addElement(mergeLeftGroup);
                        }
                        else
                        {
                            cellsNeedMerge.addElement(left[i - 1]);
                        }

                        // The strip sits above the lower cell and survives the merge; the lines
                        // below move the lower cell's address back onto it and remove the strip's
                        // address.
                        int mergeCellAddress =
                                merge(cellsNeedMerge, true, false);

                        currentRightCell = getTabularCell(mergeCellAddress);
                        // for recover the old address
                        currentRightCell.setAddress(cellsNeedMerge.elementAt(0));
                        tabularCells.put(currentRightCell.getAddress(), currentRightCell);
                        tabularCells.remove(mergeCellAddress);
                    }
                }
                else if (rightCells.size() == 1)
                {
                    // shrink is easy, just merge
                    for (Iterator i = splitLeftNodes.iterator(); i.hasNext(); ) {
                        cellsNeedMerge.addElement(((Integer)i.next()).intValue());
                    }
                    // Holds the single lower cell's address so it can be restored after the merge.
                    newAddress1 = rightGroup.elementAt(0);
                    cellsNeedMerge.addElement(newAddress1);

                    if (cellsNeedMerge.size() > 1) {
                        // after merge, recover the old address.
                        int mergeLeftGroup = merge(cellsNeedMerge, true, false);
                        currentRightCell = getTabularCell(mergeLeftGroup);
                        currentRightCell.setAddress(newAddress1);
                        tabularCells.put(newAddress1, currentRightCell);
                        tabularCells.remove(mergeLeftGroup);
                    }
                }
            }
        }
    }

    /**
     * find TabularCell whose columns span exactly from x to endX.
     */
    private int findCellWithColumns(int[] cells, int x, int endX)
    {
        // Returns the first listed address whose cell spans exactly columns x to endX; addresses
        // no longer in the map are skipped, and -1 means no match.
        for (int cellAddress : cells) {
            TabularCell cell = getTabularCell(cellAddress);
            if (cell == null)
                continue;
            if (cell.getMinX() == x && cell.getMaxX() == endX)
                return cellAddress;
        }
        return -1;
    }

    /**
     * find TabularCell whose rows span exactly from y to endY.
     */
    private int findCellWithRows(int[] cells, int y, int endY)
    {
        // Returns the first listed address whose cell spans exactly rows y to endY; missing
        // addresses are skipped, and -1 means no match.
        for (int cellAddress : cells) {
            TabularCell cell = getTabularCell(cellAddress);
            if (cell == null)
                continue;
            if (cell.getMinY() == y && cell.getMaxY() == endY)
                return cellAddress;
        }
        return -1;
    }

    /**
     * whether the grid cells of TabularCells form a full rectangle.
     */
    public boolean isMergable(IntVector tabularCells)
    {
        // Counts the grid positions the cells cover and compares that with their bounding-box
        // area. Two 1 by 2 cells side by side give 4 = 2 * 2 and pass; an L of three single cells
        // gives 3 against 4 and fails.
        int amount = 0;

        for (int i = 0; i < tabularCells.size(); i++)
        {
            amount += getTabularCell(tabularCells.elementAt(i)).getGridCellAmount();
        }

        if ( amount == (getMaxX(tabularCells) - getMinX(tabularCells) + 1) *
                         (getMaxY(tabularCells) - getMinY(tabularCells) + 1))
        {
            return true;
        }

        return false;
    }

    /**
     * if mergable, then merge
     */
    public int merge(IntVector tabularCells)
    {
        // Merges with grid-line removal on and keepHeight true.
        return merge(tabularCells, true);
    }

    /**
     * merge TabularCells' grid cells, and remove redundant grid lines if "remove" is true.
     */
    public int merge(IntVector tabularCells, boolean remove)
    {
        // keepHeight true makes each removed grid line's size go through deleteKeepTotalWidth or
        // deleteKeepTotalHeight instead of being added to its neighbour.
        return merge(tabularCells, remove, true);
    }

    /**
     * merge TabularCells' grid cells, and remove redundant grid lines if "remove" is true.
     */
    public int merge(IntVector tabularCells, boolean remove, boolean keepHeight)
    {
         // The survivor is the listed cell covering the bounding box's top-left position; every
         // other cell hands it its sons and grid cells and leaves the map. For a block A B over C
         // D, A survives and covers all four positions, and with remove on, lines inside A that no
         // other cell's edge uses are dropped. A set that is not a full rectangle returns -1 and
         // changes nothing.
         if (isMergable(tabularCells))
         {
             TabularCell father = getTabularCell(
                    findTabularCellByCell(getMinX(tabularCells),
                                getMinY(tabularCells), tabularCells));

             if (father != null)
             {
                 // the top left tabularCell takes the grid cells of all others.
                 for (int i = 0; i < tabularCells.size(); i++)
                 {
                     if (tabularCells.elementAt(i) != father.getAddress())
                     {
                         moveSons(father,
                                  getTabularCell(tabularCells.elementAt(i)));

                         GridCell[] rs = remove(tabularCells.elementAt(i)).getGridCellArray();
                         for (int j = 0; j < rs.length; j++)
                         {
                             father.addGridCell(rs[j]);
                         }
                     }
                 }

                 if (remove)
                     removeGridLines(keepHeight);

                 // Recorded for getBaseMergeCellId.
                 lastMergedAddress = father.getAddress();
                 return father.getAddress();
             }
             else
                 return -1;
         }

         return -1;
    }

    /**
     * gather cells by common span into row groups.
     */
    public ArrayList getRowGroup()
    {
        // Collects bands of whole grid rows: cells met while scanning rows top to bottom
        // accumulate until together they form a full rectangle, which is stored, and a new band
        // starts. A cell spanning rows 0 to 1 keeps row 0's band open, so rows 0 and 1 form one
        // band. Each band lists its cells once, in scan order.
        ArrayList group = new ArrayList();
        int maxx = getMaxX();
        int maxy = getMaxY();
        IntVector columnGroup = new IntVector();
        IntVector cells = getTabularCells();
        int cellAddress;

        for (int y = 0; y <= maxy; y++)
        {
             // search for new row group

            for (int x = 0; x <= maxx; x++) {
                cellAddress = findTabularCellByCell(x, y, cells);
                if (columnGroup.indexOf(cellAddress) != -1)
                    continue;
                columnGroup.addElement(cellAddress);
            }

            // save row group
            if (isMergable(columnGroup)) {
                group.add(columnGroup);
                columnGroup = new IntVector();
            }
        }

        return group;
    }

    /**
     * gather cells by common span into column groups.
     */
    public ArrayList getColumnGroup()
    {
        // Same banding over columns, scanning each column top to bottom from left to right.
        ArrayList group = new ArrayList();
        int maxx = getMaxX();
        int maxy = getMaxY();
        IntVector columnGroup = new IntVector();
        IntVector cells = getTabularCells();
        int cellAddress;

        for (int x = 0; x <= maxx; x++)
        {
             // search for new column group

            for (int y = 0; y <= maxy; y++) {
                cellAddress = findTabularCellByCell(x, y, cells);
                if (columnGroup.indexOf(cellAddress) != -1)
                    continue;
                columnGroup.addElement(cellAddress);
            }

            if (isMergable(columnGroup))
            {
                group.add(columnGroup);
                columnGroup = new IntVector();
            }
        }

        return group;
    }

    /**
     * move the column group to the place of the target group.
     */
    public void moveColumnGroup(IntVector align, IntVector target)
    {
        // Moves the cells of align to where the target group starts and shifts the cells in
        // between by align's width, changing grid x coordinates only. Column widths in Columns
        // stay at their indices, so moved cells take the widths of their new columns.
        int alignMinX = getMinX(align);
        int alignMaxX = getMaxX(align);
        int targetMinX = getMinX(target);
        int targetMaxX = getMaxX(target);
        int maxy = this.getMaxY();
        IntVector between = new IntVector();

        // Moving left: between holds the target cells plus every cell in columns targetMaxX + 1 to
        // alignMinX - 1. With the target on columns 0 to 1 and align on column 3, align shifts
        // left by 3 onto column 0 and the others shift right by 1 onto columns 1 to 3.
        if (alignMinX > targetMinX)
        {
             // shrink x coordinate for offset
            between.addElements(target, ADD_ALL_FLAG);
            //-----------collect cells between source group and aim group--------
            for (int y = 0; y <= maxy; y++)
            {
                 for (int x = targetMaxX + 1; x < alignMinX; x++)
                 {
                     int findCellByCell = findTabularCellByCell(x, y, this.getTabularCells());
                     if (between.indexOf(findCellByCell) == -1)
                           between.addElement(findCellByCell);
                 }
             }

            int deltaMinus = alignMinX - targetMinX;

            int interval = 0;
            TabularCell cell = null;
            for (int i = 0; i < align.size(); i++)
            {
                cell = getTabularCell(align.elementAt(i));
                cell.decreaseAllGridOnX(deltaMinus);
            }

            interval = alignMaxX - alignMinX + 1;
            for (int i = 0; i < between.size(); i++)
            {
                cell = getTabularCell(between.elementAt(i));
                cell.increaseAllGridOnX(interval);
            }
        }
        else
        {
             // shrink x coordinate for offset
            between.addElements(target, ADD_ALL_FLAG);
            // Moving right: between holds the target plus the cells in columns alignMaxX + 1 to
            // targetMinX - 1. With align on column 0 and the target on columns 2 to 3, align
            // shifts right by 3 - 0 = 3 onto column 3 and the rest shift left by 1 onto columns 0
            // to 2.
            for (int y = 0; y <= maxy; y++)
            {
                for (int x = alignMaxX + 1; x < targetMinX; x++)
                {
                    int findCellByCell = findTabularCellByCell(x, y, this.getTabularCells());
                     if (between.indexOf(findCellByCell) == -1)
                           between.addElement(findCellByCell);
                }
             }

             int deltaMinus = targetMaxX - alignMaxX;

            int interval = 0;
            TabularCell cell = null;
            for (int i = 0; i < align.size(); i++)
            {
                cell = getTabularCell(align.elementAt(i));
                cell.increaseAllGridOnX(deltaMinus);
            }

            interval = alignMaxX - alignMinX + 1;
            for (int i = 0; i < between.size(); i++)
            {
                cell = getTabularCell(between.elementAt(i));
                cell.decreaseAllGridOnX(interval);
            }
        }
    }

     /**
      * move the row group to the place of the target group.
      */
    public void moveRowGroup(IntVector align, IntVector target)
    {
        // Row counterpart of moveColumnGroup, changing grid y only. Moving up matches the column
        // version: with the target on rows 0 to 1 and align on row 3, align goes to row 0 and the
        // rest move down by 1.
        int alignMinY = getMinY(align);
        int alignMaxY = getMaxY(align);
        int targetMinY = getMinY(target);
        int targetMaxY = getMaxY(target);
        int maxx = this.getMaxX();
        IntVector between = new IntVector();

        if (alignMinY > targetMinY)
        {
             // shrink Y coordinate for offset
            between.addElements(target, ADD_ALL_FLAG);
            //-----------collect cells between source group and aim group--------
            for (int x = 0; x <= maxx; x++)
            {
                 for (int y = targetMaxY + 1; y < alignMinY; y++)
                 {
                    int findCellByCell = findTabularCellByCell(x, y, this.getTabularCells());
                    if (between.indexOf(findCellByCell) == -1)
                      between.addElement(findCellByCell);
                 }
             }

             int deltaMinus = alignMinY - targetMinY;

            int interval = 0;
            TabularCell cell = null;
            for (int i = 0; i < align.size(); i++)
            {
                cell = getTabularCell(align.elementAt(i));
                cell.decreaseAllGridOnY(deltaMinus);
             }

            interval = alignMaxY - alignMinY + 1;
            for (int i = 0; i < between.size(); i++)
            {
                cell = getTabularCell(between.elementAt(i));
                cell.increaseAllGridOnY(interval);
            }
        }
        else
        {
             // shrink Y coordinate for offset
            for (int x = 0; x <= maxx; x++)
            {
                for (int y = alignMaxY + 1; y < targetMinY; y++)
                {
                     int findCellByCell = findTabularCellByCell(x, y, this.getTabularCells());
                    if (between.indexOf(findCellByCell) == -1)
                        between.addElement(findCellByCell);
                }
             }

             // Moving down, the target cells are not collected: only rows alignMaxY + 1 to
             // targetMinY - 1 are, and align shifts by targetMinY - alignMaxY - 1. With align on
             // row 0 and the target on rows 3 to 4, align lands on row 2, rows 1 to 2 move up to 0
             // to 1, and the target stays where it is.
             int deltaMinus = targetMinY - alignMaxY - 1;

            int interval = 0;
             TabularCell cell = null;
             for (int i = 0; i < align.size(); i++)
             {
                cell = getTabularCell(align.elementAt(i));
                cell.increaseAllGridOnY(deltaMinus);
             }

             interval = alignMaxY - alignMinY + 1;
             for (int i = 0; i < between.size(); i++)
             {
                cell = getTabularCell(between.elementAt(i));
                cell.decreaseAllGridOnY(interval);
            }
        }
    }

    /**
     * split a cell into the given number of rows and columns.
     */
    public int[] split(int address, int rows, int columns)
    {
        // Splits the cell into rows first, then each resulting row cell into columns, and returns
        // every resulting address except the original, which keeps the top-left part. Splitting
        // into 2 rows and 3 columns yields six cells and returns five addresses. Where a part is
        // only one grid line wide, new grid lines are inserted and the cells beside it are widened
        // into them.
        IntSet newAddresses = new IntSet();

        // build rows.
        int[] rs = splitCellIntoRows(address, rows).toArray();

        IntSet newRs = null;
        for (int i = 0; i < rs.length; i++)
        {
            newRs = splitCellIntoColumns(rs[i], columns);
            newAddresses.addAll(newRs.toArray());
        }

        newAddresses.remove(address);
        return newAddresses.toArray();
    }

    /**
     * split cells into parts by proportion,
     */
    public int[] split(int address, double[] widthes, double[] heights)
    {
        // Splits by proportions: widths first, with keepColumnWidth on and no snapping, then
        // heights of the original cell; each width piece is then cut at the row ranges of the
        // original and its height pieces, so all pieces line up. A fraction list needs one entry
        // per part, because the split stops once the running sum reaches 1: {0.5, 0.5} cuts once.
        // The original address is not in the result.
        IntSet newAddresses = new IntSet();
        int[] xRs = null, rs = null;
        if (widthes != null)
        {
            xRs = splitCellWidths(address, widthes, true, false);
            newAddresses.addAll(xRs);
        }
        // rs captures only the width pieces, taken before any height piece is added.
        rs = newAddresses.toArray();
        if (heights != null)
        {
            int[] yRs = splitCellHeights(address, heights, true, false);
            newAddresses.addAll(yRs);
            // minXs and maxXs hold row bounds: index 0 the original cell's rows after the height
            // split, then one entry per height piece.
            int[] minXs = new int[yRs.length + 1];
            int[] maxXs  = new int[yRs.length + 1];

            TabularCell cell = getTabularCell(address);
            minXs[0] = cell.getMinY();
            maxXs[0] = cell.getMaxY();

            TabularCell tmp;
            for (int i = 0; i < yRs.length; i++)
            {
                tmp = getTabularCell(yRs[i]);
                minXs[i + 1] = tmp.getMinY();
                maxXs[i + 1] = tmp.getMaxY();
            }
            for (int i = 0; i < rs.length ; i ++)
            {
                newAddresses.addAll(splitCell(rs[i], minXs, maxXs));
            }
        }

        return newAddresses.toArray();
    }

    private int[] splitCell(int targetCell, int[] rowAddresses, int[] newBordToSpiltX)
    {

        // Cuts a cell at the given inclusive row ranges: its grid cells are grouped by which range
        // holds their y, and each group except the one whose range starts at the cell's top row
        // moves to a new cell added to the table. Ranges holding none of its grid cells are
        // skipped and grid cells in no range stay. Returns the new addresses.
        IntSet newAddresses = new IntSet();
        TabularCell[] cells = new TabularCell[rowAddresses.length];
        TabularCell cell = getTabularCell(targetCell);
        cells[0] = cell;
        Hashtable rowGroup = groupCellsByY(cell.getGridCellArray(), rowAddresses, newBordToSpiltX);
        // the group at the cell's top row stays in the cell
        int minY = cell.getMinY();

        for (int i = 0; i < rowAddresses.length; i++) {
            if (rowAddresses[i] == minY)
                continue;
            List group = (List) rowGroup.get(rowAddresses[i]);
            if (group == null)
                continue;
            GridCell tab;
            TabularCell newTab = new TabularCell(addressHandler.generateAddress());
            addTabularCell(newTab);
            for (Iterator j = group.iterator(); j.hasNext(); )
            {
                tab = (GridCell) j.next();
                cell.removeGridCell(tab);
                newTab.addGridCell(tab);
            }
            newAddresses.add(newTab.getAddress());
        }

        return newAddresses.toArray();
    }

    private int[] splitCellByColumns(int targetCell, int[] rowAddresses, int[] newBordToSpiltX)
    {

        // Column version of splitCell: grid cells are grouped by x ranges, and the group whose
        // range starts at the cell's left column stays put.
        IntSet newAddresses = new IntSet();
        TabularCell[] cells = new TabularCell[rowAddresses.length];
        TabularCell cell = getTabularCell(targetCell);
        cells[0] = cell;
        Hashtable rowGroup = groupCellsByX(cell.getGridCellArray(), rowAddresses, newBordToSpiltX);
        // the group at the cell's left column stays in the cell
        int minX = cell.getMinX();
        for (int i = 0; i < rowAddresses.length; i++)
        {
            if (rowAddresses[i] == minX)
                continue;
            List group = (List) rowGroup.get(rowAddresses[i]);
            if (group == null)
                continue;
            GridCell tab;
            TabularCell newTab = new TabularCell(addressHandler.generateAddress());
            addTabularCell(newTab);
            for (Iterator j = group.iterator(); j.hasNext(); )
            {
                tab = (GridCell) j.next();
                cell.removeGridCell(tab);
                newTab.addGridCell(tab);
            }
            newAddresses.add(newTab.getAddress());
        }

        return newAddresses.toArray();
    }


    /**
     * group grid cells by the row ranges they fall into, keyed by range start.
     */
    private Hashtable groupCellsByY(GridCell[] cellGroup,
                            int[] rowAddresses, int[] newBordToSpiltX)
    {
        // Maps each range start to the grid cells whose y lies in that inclusive range; a grid
        // cell in two overlapping ranges is listed under both, and a range with no grid cell gets
        // no key.
        Hashtable group = new Hashtable();

        for (int i = 0; i < cellGroup.length; i++)
        {
            for (int j = 0; j < rowAddresses.length; j++)
            {
                if (rowAddresses[j] <= cellGroup[i].y
                    && cellGroup[i].y <= newBordToSpiltX[j])
                {
                    List point = (List) group.get(rowAddresses[j]);

                    if (point == null)
                    {
                        point = new ArrayList();
                        group.put(rowAddresses[j], point);
                    }
                    point.add(cellGroup[i]);
                }
            }
        }

        return group;
    }

    private Hashtable groupCellsByX(GridCell[] cellGroup,
                            int[] rowAddresses, int[] newBordToSpiltX)
    {
        // Same grouping on the x coordinate.
        Hashtable group = new Hashtable();

        for (int i = 0; i < cellGroup.length; i++)
        {
            for (int j = 0; j < rowAddresses.length; j++)
            {
                if (rowAddresses[j] <= cellGroup[i].x
                    && cellGroup[i].x <= newBordToSpiltX[j])
                {
                    List point = (List) group.get(rowAddresses[j]);

                    if (point == null)
                    {
                        point = new ArrayList();
                        group.put(rowAddresses[j], point);
                    }
                    point.add(cellGroup[i]);
                }
            }
        }

        return group;
    }

    private int[] splitCellWidths(int targetCell, double[] widthPercent,
                                  boolean keepColumnWidth, boolean snapToGrid)
    {
        // Cuts a cell left to right into parts of the given width fractions. Only positive
        // fractions count and the running sum must stay below 1, so the last part is implied:
        // {0.25, 0.25, 0.5} cuts at a quarter and at a half. A cut landing inside a grid column
        // splits that column first. Returns the new cells' addresses; the original keeps the
        // leftmost part.
        IntSet newAddresses = new IntSet();
        TabularCell cell = getTabularCell(targetCell);
        int minX = cell.getMinX();
        int maxX = cell.getMaxX();
        Columns hr = getColumns();
        double width = hr.getGridColumnWidthBetween(minX, maxX);
        double startX = minX;
        double endX = 0, sum = 0;

        // collect the widths of the parts
        List remandWidthes = new ArrayList();
        if (widthPercent != null)
        {
            for (int i = 0; i < widthPercent.length; i++)
            {
                if (widthPercent[i] <= 0)
                    continue;

                sum += widthPercent[i];
                if (sum >= 1)
                {
                    // no new cell.
                    break;
                }
                remandWidthes.add(new Double(width * widthPercent[i]));
            }
        }

        // From here startX is the target width of the current part and endX the running sum of
        // column widths.
        startX = 0;
        endX = 0;
        Double[] correctWidthes = (Double[])remandWidthes.toArray(new Double[0]);
        int selectedCell = targetCell;
        int minY = minX;
        int address = 0;
        double correction = 0; // distance between the grid line and the split position
        double currentWidth = 0;

        Vector minColumns = new Vector();
        GridColumn minColumn;

        // After each cut, cell is the new right piece, so the next part is measured from its left
        // edge; the bounds are re-read because a column split shifts indices.
        for (int i = 0; i < correctWidthes.length; i++)
        {
            // split from left to right; the left part keeps the old address,
            // the next part is split from the new right cell.
            address = cell.getAddress();
            minX = cell.getMinX();
            maxX = cell.getMaxX();

            startX = correctWidthes[i];
            endX = 0;
            // Columns are added until the running width reaches the part's width. With snapping on
            // and a grid line within tolerance (20), the cut moves onto that line and the
            // difference is added to the next part.
            for (int j = minX; j <= maxX; j++)
            {
                currentWidth = hr.getGridColumnWidthAt(j);
                endX += currentWidth;

                correction = endX - startX;
                if (snapToGrid && Math.abs(correction) <= tolerance)
                {
                    startX = endX;
                    if (i < correctWidthes.length - 1)
                        correctWidthes[i + 1] += correction;
                }

                // test whether the correct border is on the grid line
                if (endX < startX)
                {

                }
                else if (endX == startX) // just split cell
                {
                    // The cut falls on a grid line, so the cell is split after column j with no
                    // change to the grid.
                    cell = splitCellHorizontally(address, j);
                    if (cell != null)
                    {
                        newAddresses.add(cell.getAddress());
                    }
                    break;
                }
                else  // must split grid line
                {
                    // The cut falls inside column j, which is split so its left part is
                    // currentWidth - correction wide. With columns of 1000 and 1000 and a part of
                    // 1500, j 1 gives a correction of 500 and a fraction of 0.5, leaving columns
                    // of 1000, 500 and 500, and the cell is then split after column 1.
                    splitGridColumn(j, (currentWidth - correction) / currentWidth, false);
                    cell = splitCellHorizontally(address, j);

                    // collect new column
                    minColumn = hr.getGridColumn(j);
                    // Both halves are recorded as column objects, because later inserts change
                    // their indices; the indices are looked up only after all cuts.
                    if (!minColumns.contains(minColumn))
                    {
                        minColumns.add(minColumn);
                    }

                    minColumn = hr.getGridColumn(j + 1);
                    if (!minColumns.contains(minColumn))
                    {
                        minColumns.add(minColumn);
                    }

                    if (cell != null)
                    {

                        newAddresses.add(cell.getAddress());
                    }
                    break;
                }
            }

        }

        // With keepColumnWidth, cells crossing any split column are raised to the 600 minimum.
        if (keepColumnWidth)
        {
            // enforce the minimal width on cells crossing the split columns.
            Vector indexes = new Vector();
            for (Object rd : minColumns) {
                indexes.add(hr.indexOf((GridColumn) rd));
            }

            adjustMinColumnWidths(indexes);
        }

        return newAddresses.toArray();
    }

    /**
     * split the cell after the given column; grid cells right of it move
     * into a new TabularCell, which is added to the Tabular.
     */
    private TabularCell splitCellHorizontally(int address, int minX)
    {
        // The parameter minX is the last column left in the source; grid cells right of it move to
        // the new cell. Null comes back when that column is outside the cell or is its last
        // column, as nothing would move.
        int maxX = getMaxX(address);
        int minCellX = getMinX(address);
        if ( minX < minCellX || minX >= maxX)
            return null;

        TabularCell source = getTabularCell(address);
        TabularCell target = new TabularCell(addressHandler.generateAddress());

        GridCell[] gridCells = source.getGridCellArray();
        for (int i = 0; i < gridCells.length; i++)
        {
            if (gridCells[i].x >= minX + 1)
            {
               source.removeGridCell(gridCells[i]);
               target.addGridCell(gridCells[i]);
            }
        }

        addTabularCell(target);
        return target;
    }

    /**
     * the old grid column at the left of split line keep it's address.
     */
    private GridColumn splitGridColumn(int column, double percent, boolean adjustMinWidth)
    {
        // A percent of 0 or at least 1 makes no split and returns null.
        if (percent == 0 || percent >= 1 )
        {
            return null;
        }
        Columns hr = getColumns();
        GridColumn rd = hr.getGridColumn(column);
        double width = rd.getDoubleWidth();
        double newWidth = width * percent;
        double remandWidth = width - newWidth;

        // A column is inserted right of column and every cell crossing column is extended into it,
        // so no cell loses coverage; its width is set below.
        insertGridColumnOnly(column, false);
        rd = hr.getGridColumn(column + 1);
        // With adjustMinWidth each half is raised to 600, which can make the halves exceed the old
        // width. A 2000-wide column at 0.25 gives 500 and 1500, or 600 and 1500 when adjusted. The
        // new right column is returned.
        if (adjustMinWidth)
        {
            if (newWidth < 600)
                newWidth = 600;
        }
        // adjust grid column width.
        GridColumn rd2 = hr.getGridColumn(column);
        rd2.setDoubleWidth(newWidth);

        if (adjustMinWidth)
        {
            if (remandWidth < 600)
                remandWidth = 600;
        }

        rd.setDoubleWidth(remandWidth);

        return rd;
    }

    private void adjustMinColumnWidths(List minColumns)
    {
        // For each listed column index, the cells crossing it are checked; the first one narrower
        // than 600 gets its last column set so the cell totals 600, and the rest of that column's
        // cells are not checked. A cell over columns of 200 and 150 is 350 wide; its last column
        // becomes 600 - 200 = 400.
        Hashtable groups = groupCellsByRange(minColumns, true);
        for (Iterator i = minColumns.iterator(); i.hasNext(); )
        {
            int column = ((Integer)i.next()).intValue();
            List group = (List) groups.get(column);
            for (Iterator j = group.iterator(); j.hasNext(); ) {

                TabularCell cell = (TabularCell)j.next();

                int cellMinWidth = getTabularCellWidth(cell.getAddress());
                if (cellMinWidth < 600)
                {
                    int minX =
                              getMinX(cell.getAddress());
                    int maxX =
                              getMaxX(cell.getAddress());

                    int oldWidht = 600;
                    oldWidht -= columns.getGridColumnWidthBetween(minX, maxX - 1);
                    GridColumn rd = columns.getGridColumn(maxX);
                    rd.setDoubleWidth(oldWidht);
                    break;
                }
            }
        }
    }

    /**
     * the old grid row at the top of split line keep it's address.
     */
    private int[] splitCellHeights(int targetCellAddress, double[] heightsPercent,
                                   boolean keepRowHeight, boolean snapToGrid)
     {
         // Row version of splitCellWidths: parts of the given height fractions are cut top to
         // bottom, a row is split when a cut lands inside it, and the original keeps the top part.
         IntSet newAddresses = new IntSet();

         TabularCell cell = getTabularCell(targetCellAddress);
         int minY = cell.getMinY();
         int maxY = cell.getMaxY();
         Rows hr = getRows();
         double height = hr.getGridRowHeightBetween(minY, maxY);
         double startY = minY;
         double endY = 0, sum = 0;

         // collect the heights of the parts
         List remandHeights = new ArrayList();
         if (heightsPercent != null)
         {
             for (int i = 0; i < heightsPercent.length; i++)
             {
                 if (heightsPercent[i] <= 0)
                     continue;

                 sum += heightsPercent[i];
                 if (sum >= 1)
                 {
                     // no new cell.
                     break;
                 }
                 remandHeights.add(new Double(height * heightsPercent[i]));
             }
         }

         // From here startY is the target height of the current part and endY the running sum of
         // row heights.
         startY = 0;
         endY = 0;
         Double[] correctHeights = (Double[])remandHeights.toArray(new Double[0]);
         int selectedCell = targetCellAddress;
         int address = 0;
         double correction = 0; // distance between the grid line and the split position
         double currentHeight = 0;


         GridRow rd;
         Vector minRows = new Vector();

         for (int i = 0; i < correctHeights.length; i++)
          {
             // split from top to bottom; the top part keeps the old address,
             // the next part is split from the new lower cell.
             address = cell.getAddress();
             minY = cell.getMinY();
             maxY = cell.getMaxY();

             startY = correctHeights[i];
             endY = 0;
             // Snapping and the carried correction work as in splitCellWidths, with the same
             // tolerance of 20.
             for (int j = minY; j <= maxY; j++)
             {
                 currentHeight = hr.getGridRowHeightAt(j);
                 endY += currentHeight;

                 correction = endY - startY;

                 if (snapToGrid && Math.abs(correction) <= tolerance)
                 {
                     startY = endY;
                     if (i < correctHeights.length - 1)
                         correctHeights[i + 1] += correction;
                 }

                 // test whether the correct border is on the grid line
                 if (endY < startY)
                 {

                 }
                 else if (endY == startY) // just split cell
                 {
                     cell = splitCellVertically(address, j);
                     if (cell != null)
                     {
                         newAddresses.add(cell.getAddress());
                     }
                     break;
                 }
                 else  // must split grid line
                 {
                     // Row j is split so its top part is currentHeight - correction high; for rows
                     // of 800 and 800 and a part of 1000, j 1 gives a correction of 600 and a
                     // fraction of 0.25, so the row becomes 200 and 600.
                     splitGridRow(j, (currentHeight - correction) / currentHeight, false);
                     cell = splitCellVertically(address, j);

                     // collect new row
                     rd = hr.getGridRow(j);
                     // Row objects are recorded so their indices can be looked up after all
                     // inserts.
                     if (!minRows.contains(rd))
                     {
                         minRows.add(rd);
                     }

                     rd = hr.getGridRow(j + 1);
                     if (!minRows.contains(rd))
                     {
                         minRows.add(rd);
                     }

                     if (cell != null)
                     {
                         newAddresses.add(cell.getAddress());
                     }
                     break;
                 }
             }
         }

         // With keepRowHeight, cells crossing any split row are raised to the 600 minimum.
         if (keepRowHeight)
         {
             // enforce the minimal height on cells crossing the split rows.
             Vector indexes = new Vector();
             for (Object rd2 : minRows) {
                 indexes.add(hr.indexOf((GridRow) rd2));
             }

             adjustMinRowHeights(indexes);
         }

         return newAddresses.toArray();
     }

     private Hashtable groupCellsByRange(List ranges, boolean horizontal)
     {
         // Maps each listed index to the cells whose column span (horizontal true) or row span
         // contains it. A cell spanning several listed indices is in each of their lists, and an
         // index no cell spans gets no key, so a lookup for it returns null.
         Hashtable pairs = new Hashtable();
         IntVector cells = getTabularCells();

        int minX, maxX, min, max, address;
        TabularCell cell;
         for (Iterator i = ranges.iterator(); i.hasNext(); )
         {
             minX = ((Integer)i.next()).intValue();
             for (int j = 0; j < cells.size(); j++)
             {
                address = cells.elementAt(j);
                 cell = getTabularCell(address);
                 if (horizontal)
                 {
                     min = getMinX(address);
                     max = getMaxX(address);
                 }
                 else
                 {
                     min = getMinY(address);
                     max = getMaxY(address);
                 }

                 if (minX >= min && minX <= max)
                 {
                    List cellGroup = (List)pairs.get(minX);

                    if (cellGroup == null)
                    {
                        cellGroup = new ArrayList();
                        pairs.put(minX, cellGroup);
                    }

                    cellGroup.add(cell);
                }
             }
         }

         return pairs;
     }

     /**
      * split the cell below the given row; grid cells under it move
      * into a new TabularCell, which is added to the Tabular.
      */
    private TabularCell splitCellVertically(int address, int maxY)
    {
        // The parameter maxY is the last row left in the source; grid cells below it move to the
        // new cell. Null comes back when that row is outside the cell or is its bottom row.
        int topY = getMaxY(address);
        int oldMinY = getMinY(address);
        if ( maxY < oldMinY || maxY >= topY)
            return null;

        TabularCell source = getTabularCell(address);
        TabularCell target = new TabularCell(addressHandler.generateAddress());

        GridCell[] gridCells = source.getGridCellArray();
        for (int i = 0; i < gridCells.length; i++)
        {
            if (gridCells[i].y >= maxY + 1)
            {
               source.removeGridCell(gridCells[i]);
               target.addGridCell(gridCells[i]);
            }
        }

        addTabularCell(target);
        return target;
     }

    /**
     * the old grid row at the top of split line keep it's address.
     */
     private GridRow splitGridRow(int row, double percent, boolean adjustMinHeight)
     {
         // Same contract as splitGridColumn: no split for a percent of 0 or at least 1; otherwise
         // the new row goes below row and the crossing cells extend into it.
         if (percent == 0 || percent >= 1 )
         {
             return null;
         }

        Rows rows = getRows();
        GridRow rd = rows.getGridRow(row);
        double height = rd.getDoubleHeight();
        double newHeight = height * percent;
         double remandHeight = height - newHeight;

         insertGridRowOnly(row, false);
        rd = rows.getGridRow(row + 1);
        if (adjustMinHeight)
        {
         if (newHeight < 600)
          newHeight = 600;
        }
         // adjust grid row height.
        GridRow rd2 = rows.getGridRow(row);
        rd2.setDoubleHeight(newHeight);

        if (adjustMinHeight)
        {
         if (remandHeight < 600)
          remandHeight = 600;
        }

        // The new lower row takes the remainder and is returned; with adjustMinHeight either part
        // is raised to 600.
        rd.setDoubleHeight(remandHeight);

        return rd;
     }

     private void adjustMinRowHeights(Vector minRows)
     {
         // Row version of adjustMinColumnWidths: the first cell crossing each listed row that is
         // lower than 600 has its bottom row set so the cell totals 600. For rows of 300 and 100
         // the bottom row becomes 600 - 300 = 300.
         Hashtable groups = groupCellsByRange(minRows, false);
         for (Iterator i = minRows.iterator(); i.hasNext(); )
         {
             int column = ((Integer)i.next()).intValue();
             List group = (List) groups.get(column);
             for (Iterator j = group.iterator(); j.hasNext(); ) {
                 TabularCell cell = (TabularCell)j.next();
                 int cellMinHeight = getTabularCellHeight(cell.getAddress());
                 if (cellMinHeight < 600)
                 {
                     GridRow rd = rows.getGridRow(
                      getMaxY(cell.getAddress()));
                     int oldHeight = 600;
                     oldHeight -= rows.getGridRowHeightBetween(
                      getMinY(cell.getAddress()),
                      getMaxY(cell.getAddress()) - 1);

                     rd.setDoubleHeight(oldHeight);
                     break;
                 }
             }
         }
     }

     private IntSet splitCellIntoRows(int address, int splitRows)
     {
          // Splits one cell into splitRows parts and returns the original's address plus every new
          // one. A cell several rows high gives its bottom grid row to a new cell on each pass; a
          // cell one row high gets a new grid row inserted right below it for the new cell, while
          // every other cell in that row is extended into it so the row stays covered. A cell on
          // rows 0 to 2 split into 3 gives cells on rows 2, 1 and 0; split into 4, the last pass
          // inserts a row.
          IntSet newAddresses = new IntSet();
          // the source cell is part of the result.
          newAddresses.add(address);

          TabularCell source = getTabularCell(address);
          TabularCell target, pf;
          GridCell[] tab;

          int maxY, minY;
          while (splitRows > 1)
          {
             maxY = getMaxY(address);
              minY = getMinY(address);

              target = new TabularCell(addressHandler.generateAddress());
              tab = source.getGridCellArray();
              if (maxY - minY == 0)
              {
                  // The new row's height is the outer height over the current row count, plus 1;
                  // 27000 over 3 rows gives 9001. Grid cells from row maxY + 1 down are shifted
                  // first so the new row starts empty.
                  rows.addKeepTotalHeight(maxY + 1, getTabulaHeight() / rows.size() + 1);
                  shiftGridCoords(false,  maxY + 1, 1);

                  // fill all cell in the new row
                  for (int i = 0; i <= getMaxX(); i++) {
                      // Position (i, maxY) is untouched by the shift, so it still tells which cell
                      // owns the new position below it.
                      int targetCell =
                              findTabularCellByCell(i, maxY, getTabularCells());
                      if (targetCell != address) {
                          pf = getTabularCell(targetCell);
                          pf.addGridCell(new GridCell(i, maxY + 1));
                      } else {
                          target.addGridCell(new GridCell(i, maxY + 1));
                      }
                  }
              }
              else
              {
                  for (int i = 0; i < tab.length; i++)
                  {
                      if (tab[i].y == maxY)
                      {
                          source.removeGridCell(tab[i]);
                          target.addGridCell(tab[i]);
                      }
                  }
              }

              addTabularCell(target);
              newAddresses.add(target.getAddress());
              splitRows--;
          }

          return newAddresses;
     }

     private IntSet splitCellIntoColumns(int address, int splitColumn)
     {
          // Column version: a multi-column cell gives its right column to a new cell each pass, a
          // single-column cell gets a new column inserted to its right, the other cells in that
          // column are extended into it, and the new width is the outer width over the column
          // count, plus 1.
          IntSet newAddresses = new IntSet();
          // the source cell is part of the result.
          newAddresses.add(address);

          TabularCell source = getTabularCell(address);
          TabularCell target, pf;
          GridCell[] tab;

          int maxX, minX;
          while (splitColumn > 1)
          {
              maxX = getMaxX(address);
              minX = getMinX(address);

              target = new TabularCell(addressHandler.generateAddress());
              tab = source.getGridCellArray();
              if (maxX - minX == 0)
              {
                  columns.addKeepTotalWidth(maxX + 1, getTabularWidth() / columns.size() + 1);
                  shiftGridCoords(true, maxX + 1, 1);

                  // fill all cell in the new column
                  for (int i = 0; i <= getMaxY(); i++) {
                      int targetCell =
                              findTabularCellByCell(maxX, i, getTabularCells());
                      if (targetCell != address) {
                          pf = getTabularCell(targetCell);
                          pf.addGridCell(new GridCell(maxX + 1, i));
                      } else {
                          target.addGridCell(new GridCell(maxX + 1, i));
                      }
                  }
              }
              else
              {
                  for (int i = 0; i < tab.length; i++)
                  {
                      if (tab[i].x == maxX)
                      {
                          source.removeGridCell(tab[i]);
                          target.addGridCell(tab[i]);
                      }
                  }
              }

              addTabularCell(target);
              newAddresses.add(target.getAddress());
              splitColumn--;
          }

          return newAddresses;
     }

    /**
     * go through the whole Tabular, remove unnecessary vertical/horizontal grid lines.
     */
    private void removeGridLines(boolean keepHeight)
    {
        // Removes redundant columns first, then rows, each repeated until none is found.
        removeGridLine(ADD_FLAG, keepHeight);
        removeGridLine(ADD_ALL_FLAG, keepHeight);
    }

    private void removeGridLine(boolean direction, boolean keepHeight)
    {
        // After each removal the indices shift, so the search restarts from index 0; the recursion
        // is as deep as the number of lines removed.
        int sameLine = findRemovableLine(direction);

        if (sameLine != -1)
        {
            removeGridLineAt(direction, sameLine, keepHeight);
            // still find next adjacent line to delete.
            removeGridLine(direction, keepHeight);
        }
    }

    private int findRemovableLine(boolean direction)
    {
        // Returns the first column (direction true) or row index that isRemovableLine accepts,
        // judged from the set of distinct cells covering that line, or -1 when none is.
        int maxY = getMaxY();
        int maxX = getMaxX();
        IntSet sameMerge = new IntSet();
        // store span info, to determine which line can be removed.

        if (direction)
        {
            //--------find removable vertical line----------
            TabularCell tab = null;
            for (int i = 0; i <= maxX; i++)
            {
                sameMerge.clear();
                for (int j = 0; j <= maxY; j++)
                {
                    tab = getTabularCell(findTabularCellByCell(i, j, getTabularCells()));
                    sameMerge.add(tab.getAddress());
                }

                if (isRemovableLine(direction, sameMerge))
                {
                    return i;
                }
            }
        }
        else
        {
            //--------find removable horizontal line----------
            TabularCell tab = null;
            for (int j = 0; j <= maxY; j++)
            {
                sameMerge.clear();
                for (int i = 0; i <= maxX; i++)
                {
                    tab = getTabularCell(findTabularCellByCell(i, j, getTabularCells()));
                    sameMerge.add(tab.getAddress());
                }

                if (isRemovableLine(direction, sameMerge))
                {
                    return j;
                }
            }
        }

        return -1;
    }

    private boolean isRemovableLine(boolean direction, IntSet cells)
    {
        // A column can go only when every cell covering it spans at least two columns and all of
        // them share more than one column index, so the line between those shared columns is no
        // cell's edge. If every cell on column 0 spans columns 0 to 1, the shared span is {0, 1}
        // and column 0 is removable; one cell limited to column 0 blocks it. Rows follow the same
        // rule.
        int[] crossCells = cells.toArray();

        for (int i = 0; i < crossCells.length; i++)
        {
            if (direction)
            {
                if (getMaxX(crossCells[i]) - getMinX(crossCells[i]) == 0)
                {
                    return false;
                }
            }
            else
            {
                if (getMaxY(crossCells[i]) - getMinY(crossCells[i]) == 0)
                {
                    return false;
                }
            }
        }

        if (countCommonSpan(cells, direction) > 1)
            return true;

        return false;
    }

    /**
     * return common span of the cells in amount.
     */
    private int countCommonSpan(IntSet cells, boolean isVertical)
    {
        // Intersects the column ranges (isVertical true) or row ranges of all the cells and
        // returns how many indices remain; ranges 0 to 2 and 1 to 3 leave {1, 2}, so 2. The first
        // cell's range seeds the set, so the set needs at least one address.
        int[] crossCells = cells.toArray();
        int step = 0;
        IntSet baseSet = null;
        IntSet rightSet = null;

        if (isVertical)
        {
            baseSet = rangeSet( getMinX(crossCells[0]), getMaxX(crossCells[0]));

            for (int i = 1; i < crossCells.length; i++)
            {
                rightSet = rangeSet( getMinX(crossCells[i]), getMaxX(crossCells[i]));
                baseSet.retainAll(rightSet.toArray());
            }
        }
        else // horizontal removing
        {
            baseSet = rangeSet( getMinY(crossCells[0]), getMaxY(crossCells[0]));

            for (int i = 1; i < crossCells.length; i++)
            {
                rightSet = rangeSet( getMinY(crossCells[i]), getMaxY(crossCells[i]));
                baseSet.retainAll(rightSet.toArray());
            }
        }

        return baseSet.size();
    }

    private IntSet rangeSet(int startY, int endY)
    {
        // Inclusive range as a set: start 2 and end 4 give {2, 3, 4}.
        IntSet set = new IntSet(endY - startY + 1);

        for (int i = startY; i <= endY; i++)
        {
            set.add(i);
        }

        return set;
    }

    /**
     * by which to merge the two adjacent columns (or rows)
     */
    private void removeGridLineAt(boolean direction, int removed, boolean keepHeight)
    {
        // Folds grid line removed into the next one: each cell drops its grid cells at that index,
        // the line's size is either taken out keeping the total (keepHeight true) or added to the
        // line at removed + 1, and higher coordinates move down by one. A cell on columns 3 to 4
        // ends on column 3.
        IntVector cellGroup = getTabularCells();
        TabularCell cell = null;

        for (int i = 0; i < cellGroup.size(); i++)
        {
            cell = getTabularCell(cellGroup.elementAt(i));
            if (direction)
                cell.removeGridCellX(removed);
            else
                cell.removeGridCellY(removed);
        }

        if (direction)
        {
            if (keepHeight)
                columns.deleteKeepTotalWidth(removed);
            else
            {
                int width = columns.getGridColumn(removed).getWidth();
                GridColumn rd = columns.getGridColumn(removed + 1);
                rd.setWidth(rd.getWidth() + width);

                columns.delete(removed);
            }

            shrinkGridCoords(direction, removed + 1, 1);
        }
        else
        {
            if (keepHeight)
                rows.deleteKeepTotalHeight(removed);
            else
            {
                int height = rows.getGridRow(removed).getHeight();
                GridRow rd = rows.getGridRow(removed + 1);
                rd.setHeight(rd.getHeight() + height);

                rows.delete(removed);
            }

            shrinkGridCoords(direction, removed + 1, 1);
        }
    }

    /**
     * substract for all the grid cells after the removed grid row or column.
     */
    private void shrinkGridCoords(boolean direction, int start, int offset)
    {
        // Decrements by offset every coordinate at or beyond start, changing the GridCell objects
        // from each cell's array in place; direction true means x.
        IntVector cellGroup = getTabularCells();
        TabularCell tab = null;

        for (int i = 0; i < cellGroup.size(); i++)
        {
            tab = getTabularCell(cellGroup.elementAt(i));
            GridCell[] gcs = tab.getGridCellArray();
            for (int j = 0; j < gcs.length; j++)
            {
                if (direction)
                {
                    if (gcs[j].x >= start)
                        gcs[j].x = gcs[j].x - offset;
                }
                else
                {
                    if (gcs[j].y >= start)
                        gcs[j].y = gcs[j].y - offset;
                }
            }
        }
    }

    /**
     * add offset for all the grid cells from the inserted grid row or column on.
     */
    private void shiftGridCoords(boolean direction, int start, int offset)
    {
        // Increments by offset every coordinate at or beyond start, leaving the line at start
        // empty for the insert methods to fill.
        IntVector cellGroup = getTabularCells();
        TabularCell tab = null;

        for (int i = 0; i < cellGroup.size(); i++)
        {
            tab = getTabularCell(cellGroup.elementAt(i));
            GridCell[] gcs = tab.getGridCellArray();
            for (int j = 0; j < gcs.length; j++)
            {
                if (direction)
                {
                    if (gcs[j].x >= start)
                        gcs[j].x = gcs[j].x + offset;
                }
                else
                {
                    if (gcs[j].y >= start)
                        gcs[j].y = gcs[j].y + offset;
                }
            }
        }
    }

    /**
     * move sons of source cell to father cell
     */
    private void moveSons(TabularCell father, TabularCell source)
    {
        // Appends the source's sons to the father's list and empties the source's list, so no son
        // is held by both.
        father.getSons().addAll(source.getSons());
        source.getSons().removeAllElements();
    }

    /**
     * cross vector means the tabular cells to be crossed by
     * the grid row or column
     * line means the location of the row or column, 0-indexed
     */
    public int[] getCrossTabularCells(boolean direction, int line)
    {
        // Returns the distinct cells covering grid column line in any row (direction true) or grid
        // row line in any column. A cell spanning several of those positions appears once, and a
        // position covered by no cell contributes -1.
        int pos = 0;
        IntVector cells = getTabularCells();
        TabularCell tab = null;
        IntSet crossCells = new IntSet();

        if (direction) // cells crossed by grid column 'line'
        {
            for (int i = 0; i < rows.size(); i++)
                crossCells.add(findTabularCellByCell(line, i, cells));
        }
        else  // cells crossed by grid row 'line'
        {
            for (int i = 0; i < columns.size(); i++)
                crossCells.add(findTabularCellByCell(i, line, cells));
        }

        return crossCells.toArray();
    }

    public Rows getRows()
    {
        return rows;
    }

    public Columns getColumns()
    {
        return columns;
    }

    /**
     * insert a column at the left or right side of the cell.
     */
    public int[] insertColumn(int address, boolean left)
    {
        // Inserts with keepWidth true.
        return insertColumn(address, left, true);
    }

    /**
     * insert a column at the left or right side of the cell.
     */
    public int[] insertColumn(int address, boolean left, boolean keepWidth)
    {
        // The new column goes next to the cell's left column when left is true, otherwise next to
        // its right column.
        int pos = 0;

        if (left)
            pos = getMinX(address);
        else
            pos = getMaxX(address);

        return insertColumnCells(pos, left, keepWidth);
    }

    /**
     * insert a column next to the given grid column.
     * @param index grid column next to which the new column is inserted.
     */
    public int[] insertGridColumn(int index, boolean left)
    {
        // Inserts next to a grid column index directly, keeping the total width.
        return insertColumnCells(index, left, true);
    }

    // size is larger by 1
    private int[] insertColumnCells(int pos, boolean left, boolean keepHeight)
    {
        // Adds a column beside grid column pos and fills it. The cells crossing pos are found
        // before the insert; after the shift, a crossing cell that straddles the new column is
        // widened into it, and each other crossing cell gets a new one-column cell over its own
        // rows, so the new column copies the row split at pos. Returns the new cells' addresses.
        IntSet newCells = new IntSet();
        int insertLine = pos;
        int[] crossCells = getCrossTabularCells(ADD_FLAG, insertLine);
        int minY = 0;
        int maxY = 0;
        int minX = 0;
        int maxX = 0;

        if (!left)
            insertLine = insertLine + 1;

        // add new column
        if (keepHeight)
        {
            // New column width: the outer width over the current column count, plus 1; 27000 over
            // 3 columns gives 9001.
            columns.addKeepTotalWidth(insertLine, getTabularWidth() / columns.size() + 1);
        }
        else
        {
            columns.add(insertLine, DefaultGridCellWidth);
        }
        // shift the following grid cells
        shiftGridCoords(Tabular.ADD_FLAG, insertLine, 1);

        TabularCell newCell;
        TabularCell target;

        for (int i = 0; i < crossCells.length; i++)
        {
            target = getTabularCell(crossCells[i]);
            minY = getMinY(crossCells[i]);
            maxY = getMaxY(crossCells[i]);
            minX = getMinX(crossCells[i]);
            maxX = getMaxX(crossCells[i]);

            // Bounds are read after the shift. A cell on columns 2 to 4 with a new column at 3 now
            // holds 2, 4 and 5, so 2 < 3 < 5 and it is widened; a new column at its left edge 2
            // leaves it on 3 to 5, and a new cell fills column 2.
            if (minX < insertLine && insertLine < maxX)
            {
                for (int j = minY; j <= maxY; j++)
                {
                    target.addGridCell(new GridCell(insertLine, j));
                }
            }
            else
            {
                newCell = new TabularCell(addressHandler.generateAddress());
                for (int j = minY; j <= maxY; j++)
                {
                    newCell.addGridCell(new GridCell(insertLine, j));
                    // addTabularCell ignores an address already present and the IntSet keeps each
                    // address once, so repeating these calls for each row still adds the cell
                    // once.
                    addTabularCell(newCell);
                    newCells.add(newCell.getAddress());
                }
            }
        }

        return newCells.toArray();
    }

    // size is larger by 1
    private void insertGridColumnOnly(int pos, boolean left)
    {
        // Inserts a 9000-wide column at pos, or pos + 1 when left is false, and extends every cell
        // crossing pos into it over its rows without creating cells; splitGridColumn then sets the
        // real width.
        int insertLine = pos;

        if (!left)
            insertLine = insertLine + 1;

        int[] crossCells = getCrossTabularCells(ADD_FLAG, pos);
        int minY = 0;
        int maxY = 0;

        columns.add(insertLine, 9000);

        // shift the following grid cells
        shiftGridCoords(Tabular.ADD_FLAG, insertLine, 1);

        //------- extend the crossed cells into the new column --------

        TabularCell target = null;

        for (int i = 0; i < crossCells.length; i++)
        {
            target = getTabularCell(crossCells[i]);
            minY = getMinY(crossCells[i]);
            maxY = getMaxY(crossCells[i]);

            for (int j = minY; j <= maxY; j++)
            {
                target.addGridCell(new GridCell(insertLine, j));
            }
        }
    }

    /**
     * Inserts with keepHeight true.
     */
    public int[] insertRow(int address, boolean top)
    {
        return insertRow(address, top, true);
    }

    /**
     * The new row goes next to the cell's top row when top is true, otherwise next to its bottom
     * row.
     */
    public int[] insertRow(int address, boolean top, boolean keepHeight)
    {
        int pos = 0;

        if (top)
            pos = getMinY(address);
        else
            pos = getMaxY(address);

        return insertRowCells(pos, top, keepHeight);
    }

    /**
     * Inserts next to a grid row index directly, keeping the total height.
     */
    public int[] insertGridRow(int index, boolean top)
    {
        return insertRowCells(index, top, true);
    }

    // size is larger by 1
    private int[] insertRowCells(int pos, boolean above, boolean keepHeight)
    {
        // Row version of insertColumnCells: a cell straddling the new row is extended into it, and
        // each other cell crossing row pos gets a new one-row cell across its columns.
        IntSet newCells = new IntSet();
        int insertLine = pos;

        if (!above)
            insertLine = insertLine + 1;

        int[] crossCells = getCrossTabularCells(ADD_ALL_FLAG, pos);
        int minX = 0;
        int maxX = 0;
        int minY = 0;
        int maxY = 0;

        // adding new row
        if (keepHeight)
        {
            // Here the new height is the outer height over the row count plus one, with no 1
            // added: 27000 over 3 rows gives 6750.
            rows.addKeepTotalHeight(insertLine, getTabulaHeight() / (rows.size() + 1));
        }
        else
        {
            rows.add(insertLine, DefaultGridCellHeigth);
        }
        // shift the following grid cells
        shiftGridCoords(Tabular.ADD_ALL_FLAG, insertLine, 1);


        TabularCell newCell = null;
        TabularCell target = null;

        for (int i = 0; i < crossCells.length; i++)
        {
            target = getTabularCell(crossCells[i]);
            minX = getMinX(crossCells[i]);
            maxX = getMaxX(crossCells[i]);
            minY = getMinY(crossCells[i]);
            maxY = getMaxY(crossCells[i]);

            if (minY < insertLine && insertLine < maxY)
            {
                for (int j = minX; j <= maxX; j++)
                {
                    target.addGridCell(new GridCell(j, insertLine));
                }
            }
            else
            {
                newCell = new TabularCell(addressHandler.generateAddress());

                for (int j = minX; j <= maxX; j++)
                {
                    newCell.addGridCell(new GridCell(j, insertLine));
                    addTabularCell(newCell);
                    newCells.add(newCell.getAddress());
                }
            }
        }

        return newCells.toArray();
    }

    // size is larger by 1
    private void insertGridRowOnly(int pos, boolean above)
    {
         // Row version of insertGridColumnOnly; splitGridRow then sets the real height.
         int insertLine = pos;

        if (!above)
            insertLine = insertLine + 1;

        int[] crossCells = getCrossTabularCells(ADD_ALL_FLAG, pos);
        int minX = 0;
        int maxX = 0;

        rows.add(insertLine, 9000);
        // shift the following grid cells
        shiftGridCoords(Tabular.ADD_ALL_FLAG, insertLine, 1);

        //------- extend the crossed cells into the new row --------

        TabularCell target = null;

        for (int i = 0; i < crossCells.length; i++)
        {
            target = getTabularCell(crossCells[i]);
            minX = getMinX(crossCells[i]);
            maxX = getMaxX(crossCells[i]);

            for (int j = minX; j <= maxX; j++)
            {
                target.addGridCell(new GridCell(j, insertLine));
            }
        }
    }

    /**
     * append a row to the Tabular.
     */
    public void appandRow()
    {
        // Adds one grid row after the current last row and fills it with one single-position cell
        // per column, so no existing cell spans it. The height given is the outer height over the
        // row count, plus 1.
        int maxY = getMaxY();
        TabularCell newCell;

        rows.addKeepTotalHeight(-1, getTabulaHeight() / rows.size() + 1);
        maxY = maxY + 1;

        for (int i = 0; i <= getMaxX(); i++) {
            newCell = new TabularCell(addressHandler.generateAddress());
            newCell.addGridCell(new GridCell(i, maxY));
            addTabularCell(newCell);
        }
    }

    /**
     * append a column to the Tabular.
     */
    public void appandColumn()
    {
        // Adds one grid column after the last one, filled with one single-position cell per row;
        // the width given is the outer width over the column count, plus 1.
        int maxX = getMaxX();
        TabularCell newCell;

        columns.addKeepTotalWidth( -1, getTabularWidth() / columns.size() + 1);
        maxX = maxX + 1;

        for (int i = 0; i <= getMaxY(); i++) {
            newCell = new TabularCell(addressHandler.generateAddress());
            newCell.addGridCell(new GridCell(maxX, i));
            addTabularCell(newCell);
        }
    }

    /**
     * Deletes only the cell's left grid column; the other columns of a wider cell remain.
     */
    public void deleteColumn(int address)
    {
        deleteGridColumn(getMinX(address));
    }

    /**
     * Deletes only the cell's top grid row; the other rows of a taller cell remain.
     */
    public void deleteRow(int address)
    {
        deleteGridRow(getMinY(address));
    }

   /**
    * delete columns of cells
    */
    public void deleteColumnGroup(IntVector cells)
    {
        // Deletes every column from the group's left to its right, going from the right end down,
        // because each delete shifts later columns left and going upward would skip columns.
        // Deleting stops having effect once one column is left.
        int start = getMinX(cells);
        int end   = getMaxX(cells);

        for (int i = end; i >= start; i --)
        {
            deleteGridColumn(i);
        }
    }

   /**
     * delete rows of cells
     */
    public void deleteRowGroup(IntVector cells)
    {
        // Deletes the group's rows from the bottom up for the same reason; the last remaining row
        // is kept.
        int start = getMinY(cells);
        int end   = getMaxY(cells);

        for (int i = end; i >= start; i --)
        {
            deleteGridRow(i);
        }
    }

    public void deleteGridRow(int pos)
    {
        // Refuses to delete the only row. Otherwise it drops the row's height while keeping the
        // total, removes that row's grid cells from each crossing cell, removes cells left with
        // none, then moves the rows below up by one. A cell on rows 2 to 4 losing row 3 ends on
        // rows 2 and 3.
        if (getRowNum() == 1)
            return;

        int deleteLine = pos;
        int[] crossCells = null;
        TabularCell tab = null;
        rows.deleteKeepTotalHeight(deleteLine);
        // Crossing cells are found by scanning every column at deleteLine, which the row delete
        // above does not change.
        crossCells = getCrossTabularCells(ADD_ALL_FLAG, deleteLine);

        for (int i = 0; i < crossCells.length; i++)
        {
            tab = getTabularCell(crossCells[i]);
            tab.removeGridCellY(deleteLine);
            if (tab.getGridCellAmount() == 0)
                remove(crossCells[i]);
        }

        // delete grid
        shrinkGridCoords(ADD_ALL_FLAG, deleteLine, 1);
    }

    public void deleteGridColumn(int pos)
    {
        // Column counterpart of deleteGridRow; a one-column table is left as it is.
        if (getColumnNum() == 1)
                return;

        int deleteLine = pos;
        int[] crossCells = null;
        TabularCell tab = null;

        columns.deleteKeepTotalWidth(deleteLine);
        crossCells = getCrossTabularCells(ADD_FLAG, deleteLine);

        for (int i = 0; i < crossCells.length; i++)
        {
            tab = getTabularCell(crossCells[i]);
            tab.removeGridCellX(deleteLine);
            if (tab.getGridCellAmount() == 0)
                remove(crossCells[i]);
        }

        // delete grid
        shrinkGridCoords(ADD_FLAG, deleteLine, 1);
    }

    public int getBottomBorder()
    {
        return bottomBorder;
    }

    public void setBottomBorder(int bottomBorder)
    {
        // Stores the border and shrinks the grid's total height by it.
        this.bottomBorder = bottomBorder;
        changeTotalHeight(-bottomBorder);
    }

    public int getLeftBorder()
    {
        return leftBorder;
    }

    public void setLeftBorder(int leftBorder)
    {
        // Stores the border and shrinks the grid's total width by it.
        this.leftBorder = leftBorder;
        changeTotalWidth(-leftBorder);
    }

    public int getRightBorder()
    {
        return rightBorder;
    }

    public void setRightBorder(int rightBorder)
    {
        // Stores the border and shrinks the grid's total width by it.
        this.rightBorder = rightBorder;
        changeTotalWidth(-rightBorder);
    }

    public int getTopBorder()
    {
        return topBorder;
    }

    public void setTopBorder(int topBorder)
    {
        // Stores the border and shrinks the grid's total height by it.
        this.topBorder = topBorder;
        changeTotalHeight(-topBorder);
    }

    @Override
    public String toString()
    {
        // Prints the row and column counts, then one line per TabularTree row with each cell's
        // text and its measured width and height.
        TabularTree tree = generateTtree();

        String result = "row :: " + getRowNum() + "    column :: " + getColumnNum() + "\n";

        IntVector vector;
        for (int i = 0; i < tree.getRowSize(); i++)
        {
            vector = tree.getRow(i);

            for (int j = 0; j < vector.size(); j++)
            {
                result += getTabularCell(vector.elementAt(j)).toString();
                result += "(w = " + getTabularCellWidth(vector.elementAt(j))
                          + " ,h = " + getTabularCellHeight(vector.elementAt(j)) + ")";
                result += " -- ";
            }

            result += "\n";
        }
        return result;
        
    }

    /**
     * The plain value behind setAddress and getAddress; it starts at -1 and is not a key in the
     * cell map.
     */
    int address = -1;
}

/*
 * Describes one placed item on a sheet: its top-left row and column, how many rows and columns it
 * spans, and a payload. The payload is either given directly with a ParentInfo or, through the
 * second constructor, is a FormulaInfo paired with a CellStyle.
 */
package jet.export.excel.type1;

import jet.export.excel.api.CellStyle;

public class ExcelCell implements Comparable {
    public int row;
    public int col;
    public int rowSpan;
    public int colSpan;
    public Object object;
    private CellStyle cellStyle;
    private ParentInfo parentInfo;
    /**
     * IMAGE is 1, CHART 2 and SHAPE 3.
     */
    public static final int CELL = 0;
    public static final int IMAGE = CELL + 1;
    public static final int CHART = IMAGE + 1;
    public static final int SHAPE = CHART + 1;

    public ExcelCell(int row, int col, int rowSpan, int colSpan, Object object,
                     ParentInfo parentInfo) {
        this.row = row;
        this.col = col;
        this.object = object;
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
        this.parentInfo = parentInfo;

    }

    /**
     * Leaves parentInfo null and sets cellStyle, the reverse of the first constructor, which
     * leaves cellStyle null.
     */
    public ExcelCell(int row, int col, int rowSpan, int colSpan,
                     CellStyle cellStyle, FormulaInfo formulaInfo) {
        this(row, col, rowSpan, colSpan, (Object) formulaInfo, null);
        this.cellStyle = cellStyle;
    }

    /**
     *
     * @return ParentInfo : the parent object info
     */
    public ParentInfo getParentInfo() {
        return parentInfo;
    }


    CellStyle getCellStyle() {
        return cellStyle;
    }


    /**
     * Places this cell before any ExcelImageCell and ties with everything else, never returning a
     * positive number; row and column are not compared.
     */
    @Override
    public int compareTo(Object object) {
        if (object instanceof ExcelImageCell) {
            return -1;
        }

        return 0;
    }

}

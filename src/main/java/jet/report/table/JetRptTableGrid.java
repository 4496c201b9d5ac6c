package jet.report.table;

import java.util.Vector;

import jet.report.JetRptContainer;
import jet.report.JetRptObject;

/**
 * The table grid.
 */
public class JetRptTableGrid extends JetRptContainer {

    /**
     * Constructs a <CODE>JetRptTableGrid</CODE> object.
     */
    public JetRptTableGrid() {
    }

    /**
     * Gets a table column.
     * @param colIndex 
     * column index
     * @return 
     * a table column
     */
    public JetRptTableColumn getTableColumn(int colIndex) {
        // This fails when the grid has no colgroup, before colIndex is checked; an index out of
        // range returns null.
        Vector vColGroup = getTableColGroup().getChildren();
        if (colIndex >= 0 && colIndex < getTableColumnNum()) {
            return (JetRptTableColumn) vColGroup.elementAt(colIndex);
        }
        return null;
    }

    /**
     * Removes a table colgroup with a specified object.
     * @param jro 
     * the table colgroup to remove
     * @return  
     * a table colgroup
     */
    public JetRptTableColGroup removeTableColGroup(JetRptTableColGroup jro) {
        return (JetRptTableColGroup) remove(jro);
    }

    /**
     * Gets a vector holding the first table colgroup.
     * @return 
     * a vector of table colgroups
     */
    private Vector getTableColGroups() {
        // The loop stops at the first match, so the result holds at most one colgroup, and column
        // counts cover only that group.
        Vector vResult = new Vector();
        Vector vChildren = getChildren();

        for (int i = 0; i < vChildren.size(); i++) {
            JetRptObject jro = (JetRptObject) vChildren.elementAt(i);
            if (jro instanceof JetRptTableColGroup) {
                vResult.add((JetRptTableColGroup) jro);
                break;
            }
        }
        return vResult;
    }

    /**
     * Gets the first table colgroup.
     * @return 
     * a table colgroup
     */
    public JetRptTableColGroup getTableColGroup() {
        Vector schGroups = getTableColGroups();

        // Throws ArrayIndexOutOfBoundsException when the grid has no colgroup.
        return (JetRptTableColGroup) schGroups.elementAt(0);
    }

    /**
     * Gets the table colgroup which the specified table cell is in.
     * @param cell 
     * a table cell
     * @return 
     * a table colgroup
     */
    public JetRptTableColGroup getTableColGroup(JetRptTableCell cell) {
        // Both ends of the range are inclusive: a first group of 3 columns matches xIndex 0 to 3,
        // and the next would start at 4. Returns null when nothing matches.
        int colGroupStartIndex = 0;
        int colGroupEndIndex = 0;
        int cellIndex = cell.getXIndex();
        Vector schGroups = getTableColGroups();

        for (int i = 0; i < schGroups.size(); i++) {
            JetRptTableColGroup colGroup = (JetRptTableColGroup) schGroups.elementAt(i);
            colGroupEndIndex += colGroup.getColumnNum(); //must before colGroupStartIndex
            if (cellIndex >= colGroupStartIndex && cellIndex <= colGroupEndIndex) {
                return colGroup;
            }
            colGroupStartIndex = colGroupEndIndex + 1;
        }
        return null;
    }

    /**
     * Gets the table colgroup which the specified table column is in.
     * @param col
     * a table column
     * @return 
     * a table colgroup
     */
    public JetRptTableColGroup getTableColGroup(JetRptTableColumn col) {
        // The column's parent has to be a colgroup, otherwise the cast throws.
        return (JetRptTableColGroup) col.getParent();
    }

    /**
     * Gets all the table rowgroups.
     * @return 
     * a vector of table rowgroups
     */
    private Vector getTableRowGroups() {
        // Unlike the colgroup lookup, this collects every row group, in child order.
        Vector vResult = new Vector();
        Vector vChildren = getChildren();

        for (int i = 0; i < vChildren.size(); i++) {
            JetRptObject jro = (JetRptObject) vChildren.elementAt(i);
            if (jro instanceof JetRptTableRowGroup) {
                vResult.add((JetRptTableRowGroup) jro);
            }
        }
        return vResult;
    }

    /**
     * Gets the number of table columns.
     * @return 
     * the number of table columns
     */
    public int getTableColumnNum() {
        Vector vColGroup = getTableColGroups();
        int colNum = 0;
        for (int i = 0; i < vColGroup.size(); i++) {
            JetRptTableColGroup colGroup = (JetRptTableColGroup) vColGroup.elementAt(i);
            colNum += colGroup.getColumnNum();
        }
        return colNum;
    }

    /**
     * Gets the number of table rows.
     * @return 
     * the number of table rows
     */
    public int getRowNum() {
        Vector vRowGroup = getTableRowGroups();
        int rowNum = 0;
        for (int i = 0; i < vRowGroup.size(); i++) {
            JetRptTableRowGroup rowGroup = (JetRptTableRowGroup) vRowGroup.elementAt(i);
            rowNum += rowGroup.getRowNum();
        }
        return rowNum;
    }

    public String getInstancePrefix() {
        return "TableGrid";
    }

    public boolean canBeBrowse() {
        return false;
    }
}

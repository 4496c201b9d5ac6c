package jet.report.table;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * This implements Jet4ReportObject interface to act as
 * the table colgroup object in FMTT engine.
 */
public class JetRptTableColGroup extends JetRptContainer {

    //add table column
    public JetRptTableColumn addColumn(JetRptTableColumn column) {
        // The cast throws ClassCastException unless the container hands back the column that was
        // added.
        return (JetRptTableColumn) add(column);
    }
    //insert table column
    public JetRptTableColumn insertColumn(JetRptTableColumn column, int index) {
        return (JetRptTableColumn) add(column, index);
    }
    //delete table column
    public JetRptTableColumn deleteColumn(JetRptTableColumn column) {
        return (JetRptTableColumn) remove(column);
    }

    public Vector getColumns() {
        return getChildren();
    }

    /**
     * get the total number of columns
     * @return the number of columns in this colgroup
     */
    public int getColumnNum() {
        return getChildren().size();
    }

    /**
     * get the position (starting 0) of this column inside this colgroup
     * that the column holds as the child
     * @param column the column to lookup
     * @return the internal colnum value, if not found return -1
     */
    public int getColIndex(JetRptTableColumn column) {
        return getChildren().indexOf(column);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for an index outside 0..getColumnNum()-1, and
     * ClassCastException if the child there is not a column.
     */
    public JetRptTableColumn getIndex(int i) {
        return (JetRptTableColumn) getChildren().get(i);
    }

    public String getInstancePrefix() {
        return "TableColGroup";
    }
}

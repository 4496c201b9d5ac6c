/*
 * Holds table rows as container children, with add, insert and remove methods that pass through to
 * the inherited container operations.
 */
package jet.report.table;

import java.util.Vector;

import jet.report.JetRptContainer;

public class JetRptTableRowGroup extends JetRptContainer
{
    public void addTableRow(JetRptTableRow row)
    {
        add(row);
    }

    public void insertTableRow(JetRptTableRow row, JetRptTableRow refrow)
    {
        // Inserts at the current position of refrow; getRowIndex returns -1 when refrow is not a
        // child or the child list is null.
        add(row, getRowIndex(refrow));
    }

    public void insertTableRow(JetRptTableRow row, int index)
    {
        add(row, index);
    }

    protected int getRowIndex(JetRptTableRow row)
    {
        Vector list = getChildren();
        if (list != null) return list.indexOf(row);
        return -1;
    }

    public JetRptTableRow removeTableRow(JetRptTableRow row)
    {
        return (JetRptTableRow) remove(row);
    }

    public JetRptTableRow getTableRow(String refHeaderId)
    {

        return null;
    }

    public int getRowNum()
    {
        // Counts every child, not only JetRptTableRow instances, and requires getChildren to
        // return non-null.
        return getChildren().size();
    }

    public String getInstancePrefix()
    {
        return "TableRowGroup";
    }
}

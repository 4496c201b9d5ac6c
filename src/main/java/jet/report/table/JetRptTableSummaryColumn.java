/*
 * A table column bound by name to a data column, reporting column type code 4.
 */
package jet.report.table;

public class JetRptTableSummaryColumn extends JetRptTableColumn
{
    public JetRptTableSummaryColumn()
    {
        this("");
    }

    public JetRptTableSummaryColumn(String bindColumnName)
    {
        setBindDataName(bindColumnName);
    }

    public String getInstancePrefix()
    {
        return "TableSummaryColumn";
    }
    
    public int getTableColumnType()
    {
        // A fixed type code that identifies this column kind.
        return 4;
    }
}

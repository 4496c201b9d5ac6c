/*
 * Gathers the settings used when a column is added to a report table: the universe, report and
 * table it belongs to, a reference column index and a direction relative to it, the label and
 * field objects, the width, the column type and an optional group. The report and table are fixed
 * at construction. The other fields have setters for callers to fill in before the object is
 * handed on.
 */
package jet.reportLogic.objectInfo;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.universe.JetUUniverse;

public class TableColumnParamsInfo
{
    /**
     * Direction codes 99 and 98 carry the same values as the direction constants in
     * TableGroupParamsInfo.
     */
    public static final int DIRECTION_FORESIDE = 99;
    public static final int DIRECTION_BACKSIDE = 98;

    /**
     * Column type codes run from 0 to 3; a new instance starts as COLUMN_TYPE_COMMON.
     */
    public static final int COLUMN_TYPE_GROUP = 0;
    public static final int COLUMN_TYPE_DETAIL = 1;
    public static final int COLUMN_TYPE_SUMMARY = 2;
    public static final int COLUMN_TYPE_COMMON = 3;

    private JetUUniverse universe;
    private IReport report;
    private JetRptNewTable table;

    /**
     * Has no initializer, so it starts at 0 until setRefColumnIndex is called.
     */
    private int refColumnIndex; // reference column index.
    private int direction = DIRECTION_FORESIDE; // render direction definition.
    private Object label;
    private Object field;

    private int columnwidth;
    private boolean increaseTable;
    private boolean increasePanel;
    private boolean autoResetPageType;
    private int columnType = COLUMN_TYPE_COMMON;
    /**
     * Stays null unless setGcGroup is called.
     */
    private JetRptTableGroup gcGroup = null;

    public TableColumnParamsInfo(JetUUniverse unv, IReport report,
        JetRptNewTable table)
    {
        this.universe = unv;
        this.report = report;
        this.table = table;
        // The starting width comes from the table's default column width, so the table passed in
        // must not be null.
        columnwidth = table.getDefaultColumnWidth();
    }

    public boolean isAuotResetPageType()
    {
        return autoResetPageType;
    }

    public void setAuotResetPageType(boolean autoResetPageType)
    {
        this.autoResetPageType = autoResetPageType;
    }

    public JetRptTableGroup getGcGroup()
    {
        return gcGroup;
    }

    public void setGcGroup(JetRptTableGroup gcGroup)
    {
        this.gcGroup = gcGroup;
    }

    public int getColumnType()
    {
        return columnType;
    }

    public void setColumnType(int columnType)
    {
        this.columnType = columnType;
    }

    public int getDirection()
    {
        return direction;
    }

    public void setDirection(int direction)
    {
        this.direction = direction;
    }

    public Object getField()
    {
        return field;
    }

    public void setField(Object field)
    {
        this.field = field;
    }

    public boolean isIncreasePanel()
    {
        return increasePanel;
    }

    public void setIncreasePanel(boolean increasePanel)
    {
        this.increasePanel = increasePanel;
    }

    public boolean isIncreaseTable()
    {
        return increaseTable;
    }

    public void setIncreaseTable(boolean increaseTable)
    {
        this.increaseTable = increaseTable;
    }

    public Object getLabel()
    {
        return label;
    }

    public void setLabel(Object label)
    {
        this.label = label;
    }

    public int getRefColumnIndex()
    {
        return refColumnIndex;
    }

    public void setRefColumnIndex(int refColumnIndex)
    {
        this.refColumnIndex = refColumnIndex;
    }

    public IReport getReport()
    {
        return report;
    }

    public JetRptNewTable getTable()
    {
        return table;
    }

    public JetUUniverse getUniverse()
    {
        return universe;
    }

    /**
     * Only the universe can be swapped after construction; the report and table have no setters.
     */
    public void setUnv(JetUUniverse unv)
    {
        this.universe = unv;
    }

    public int getColumnwidth()
    {
        return columnwidth;
    }

    public void setColumnwidth(int columnwidth)
    {
        this.columnwidth = columnwidth;
    }

}

/*
 * Carries the settings used when a group is added to a report table. These cover the owning
 * universe, report and table, a reference group with a direction, the group's by and bl names, and
 * the indent size. For the group columns it also holds whether to create them, where the group
 * name sits, a reference location with its own direction, and a title. The getters mostly return
 * fields as set, apart from getGcTitleName, which falls back to the by name.
 */
package jet.reportLogic.objectInfo;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.universe.JetUUniverse;

/**
 * Helper class used by table group
 */
public class TableGroupParamsInfo
{
    /**
     * Same codes as the direction constants in TableColumnParamsInfo: 99 and 98.
     */
    public static final int DIRECTION_FORESIDE = 99;
    public static final int DIRECTION_BACKSIDE = 98;

    /**
     * the group name above the group columns
     */
    public static final int GROUP_NAME_LOCATION_ABOVE = 0;

    /**
     * the group name besides the group columns
     */
    public static final int GROUP_NAME_LOCATION_LEFT = 1;
    /**
     * Value 2 matches TableInfo.CREATE_TABLE_WAY_GROUP_LEFT_ABOVE, which repeats it as a literal.
     */
    public static final int GROUP_NAME_LOCATION_LEFT_ABOVE = 2;

    private JetUUniverse universe;
    private IReport report;
    private JetRptNewTable table;

    private JetRptTableGroup refGroup;
    /**
     * Both this and gcRefLocDirection default to DIRECTION_FORESIDE.
     */
    private int direction = DIRECTION_FORESIDE;
    private String byName;
    private String blName;

    /**
     * Starts at -1 until a caller sets a size.
     */
    private int indentSize = -1;

    // record group column creation info.
    private boolean createGC = true;

    // record group name location info.
    private int gpNameLocation = 0;

    // reference location for the group columns.
    private int gcRefLocation = -1;
    // the relative direction of reference location index.
    private int gcRefLocDirection = DIRECTION_FORESIDE;

    /**
     * Starts as an empty string, so getGcTitleName returns byName until a non-blank title is set.
     */
    private String gcTitleName = "";

    // the flag to denote whether it's invoked in studio env
    private boolean studioEnv = false;

    /**
     * The constructor only stores the three context objects; every other field keeps its declared
     * default.
     */
    public TableGroupParamsInfo(JetUUniverse unv, IReport report,
        JetRptNewTable table)
    {
        this.universe = unv;
        this.report = report;
        this.table = table;
    }

    public int getDirection()
    {
        return direction;
    }

    public void setDirection(int direction)
    {
        this.direction = direction;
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

    public void setUnv(JetUUniverse unv)
    {
        this.universe = unv;
    }

    public String getBlName()
    {
        return blName;
    }

    public void setBlName(String blName)
    {
        this.blName = blName;
    }

    public String getByName()
    {
        return byName;
    }

    public void setByName(String byName)
    {
        this.byName = byName;
    }

    public int getIndentSize()
    {
        return indentSize;
    }

    public void setIndentSize(int indentSize)
    {
        this.indentSize = indentSize;
    }

    public JetRptTableGroup getRefGroup()
    {
        return refGroup;
    }

    public void setRefGroup(JetRptTableGroup refGp)
    {
        this.refGroup = refGp;
    }

    public boolean isCreateGC()
    {
        return createGC;
    }

    public void setCreateGC(boolean createGC)
    {
        this.createGC = createGC;
    }

    public int getGpNameLocation()
    {
        return gpNameLocation;
    }

    public void setGpNameLocation(int gpNameLocation)
    {
        this.gpNameLocation = gpNameLocation;
    }

    public int getGcRefLocation()
    {
        return gcRefLocation;
    }

    public void setGcRefLocation(int gcRefLocation)
    {
        this.gcRefLocation = gcRefLocation;
    }

    public int getGcRefLocDirection()
    {
        return gcRefLocDirection;
    }

    public void setGcRefLocDirection(int gcRefLocDirection)
    {
        this.gcRefLocDirection = gcRefLocDirection;
    }

    public String getGcTitleName()
    {
        // if group column title name not set, fall back to the group by name
        if (gcTitleName == null || gcTitleName.trim().length() == 0)
        {
            // Text made only of whitespace also counts as unset. If byName was never set either,
            // the result is null.
            return byName;
        }
        return gcTitleName;
    }

    public void setGcTitleName(String gcTitleName)
    {
        this.gcTitleName = gcTitleName;
    }

    public boolean isStudioEnv()
    {
        return studioEnv;
    }

    public void setStudioEnv(boolean studioEnv)
    {
        this.studioEnv = studioEnv;
    }
}

package jet.rptservice.engine.infocenter;

import java.util.Map;

/**
 * InnerDrillPathInfo holds some internal drill action information about the current
 * drill operation.
 */

public class InnerDrillPathInfo {
    private int actionOp;
    private Map actionValue;
    private String dataContainerName;
    private String[] groupPanelInstNames;
    private String[] groupByDisplayNames;
    private String[] groupByNames;

    /**
     * groupByNames comes before groupByDisplayNames in the argument list. The map and arrays are
     * stored as given, so the getters return the caller's own objects.
     */
    public InnerDrillPathInfo(String dataContainerName,
                         int actionOp,
                         Map actionValue,
                         String[] groupPanelInstNames,
                         String[] groupByNames,
                         String[] groupByDisplayNames) {
        this.actionOp = actionOp;
        this.actionValue = actionValue;
        this.dataContainerName = dataContainerName;
        this.groupPanelInstNames = groupPanelInstNames;
        this.groupByNames = groupByNames;
        this.groupByDisplayNames = groupByDisplayNames;
    }

    /**
     * return Drill action operation
     *
     * @return int values indicates the detail action operation
     */
    public int getActionOp() {
        return actionOp;
    }

    /**
     * returns detailed action result.
     *
     * @return Map containing detail value pairs
     */
    public Map getActionValue() {
        return actionValue;
    }

    /**
     *
     * returns data container instance name
     *
     * @return the name of data container instance
     */
    public String getDataContainerName() {
        return dataContainerName;
    }

    /**
     * returns components instance names.
     *
     * @return components instance names array
     */
    public String[] getGroupPanelInstNames() {
        // Instance names, group-by names and display names are separate arrays. Nothing here
        // checks that their lengths match.
        return groupPanelInstNames;
    }

    /**
     *
     * returns an array contains display names of the groupbys
     *
     * @return String array containing displayNames
     */
    public String[] getGroupByDisplayNames() {
        return groupByDisplayNames;
    }

    /**
     *
     * returns an array of groupby names
     *
     * @return String array containing groupby names
     */
    public String[] getGroupByNames() {
        return groupByNames;
    }
}

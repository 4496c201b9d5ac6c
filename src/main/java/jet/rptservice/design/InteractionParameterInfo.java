/*
 * Describes a parameter by name, with a group-by flag, a data source name and a query name that
 * code in this package fills in through package-private setters.
 */
package jet.rptservice.design;

public class InteractionParameterInfo {

    private String paramName;

    /**
     * Defaults to false until setGroupBy is called.
     */
    private boolean groupBy;

    private String dataSourceName;

    private String queryName;

    public InteractionParameterInfo(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }

    void setGroupBy(boolean groupBy) {
        this.groupBy = groupBy;
    }

    public boolean isGroupBy() {
        return groupBy;
    }

    /**
     * The data source name is stored here, but no getter in this class returns it.
     */
    void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    void setQueryName(String queryName) {
        this.queryName = queryName;
    }
    
    public String getQueryName() {
        return queryName;
    }
}

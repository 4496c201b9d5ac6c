/*
 * Identifies a query by catalog, data source, query and BL name, with an equality test.
 */
package jet.icontrols;

public interface QueryInfo {

    public String getCatalogName();
    public String getDatasourceName();
    public String getQueryName();
    public String getBLName();
    public int getDataResoureType();
    public boolean isEquals(QueryInfo that);

}

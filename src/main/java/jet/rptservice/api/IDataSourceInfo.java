/*
 * Names a data source, query and BL, along with a data resource type.
 */
package jet.rptservice.api;

public interface IDataSourceInfo {
    public String getDataSourceName();

    public String getQueryName();

    public String getBLName();
    
	public int getDataResourceType();
}

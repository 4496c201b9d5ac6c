/*
 * Identifies a resource by report name, keyword, data source, query, BL name and a resource type
 * code.
 */
package jet.rptservice.api;

public interface FlyResourceScope {
	public static final int RESOURCE_TYPE_BUSINESS_VIEW = 2;

	public String getReportName();

	public String getKeyword();

	public String getDataSourceName();

	public String getQueryName();

	public String getBLName();

	/**
	 * @return one of RESOURCE_TYPE_*
	 */
	public int getResourceType();

}

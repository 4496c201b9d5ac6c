/*
 * Gives only the names of the views that belong to one report.
 */
package jet.rptservice.api.infocenter;

public interface IReportCenter {
	
	/**
	 * @return 视图名称列表
	 */
	public String[] getViewNames();
}

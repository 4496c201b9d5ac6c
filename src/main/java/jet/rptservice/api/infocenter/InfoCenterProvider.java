package jet.rptservice.api.infocenter;

/**
 * Entry point for all centers; each lookup is by name, and a view center needs both the report
 * name and the view name.
 */
public interface InfoCenterProvider {
	
	/**
	 * 返回报表集信息中心
	 * 
	 * @return 报表集信息中心
	 */
	public IReportSetCenter getRptSetCenter();

	/**
	 * 返回汇总表信息中心
	 * 
	 * @param dataSetName 汇总表名称
	 * @return 汇总表信息中心
	 */
	public IDataSetCenter getDataSetCenter(String dataSetName);

	/**
	 * 返回报表信息中心
	 * (如需要，可根据reportName从报表集里获取到该report.)
	 * 
	 * @param reportName 报表名称
	 * @return 报表信息中心
	 */
	public IReportCenter getReportCenter(String reportName);
	
	/**
	 * 返回Report View信息中心,可根据报表名称,返回一个命令式或者互动式报表,
	 * 用来存储用户身份,进入参数,进入涉及的结构等数据信息
	 * @param reportName
	 * @param viewName
	 * @return
	 */
	public IReportViewCenter getReportViewCenter(String reportName,String viewName);
}

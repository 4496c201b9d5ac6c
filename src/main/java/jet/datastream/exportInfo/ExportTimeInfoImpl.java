/*
 * Creates the chart and security export info objects lazily on first get, so the getters never
 * return null. clear only reaches the chart info, and only if it was created.
 */
package jet.datastream.exportInfo;

public class ExportTimeInfoImpl implements ExportTimeInfo {

	ChartExportInfo chartExportInfos = null;
	public void clear() {
		if(chartExportInfos != null)
			chartExportInfos.clear();
	}

	public ChartExportInfo getChartExportTimeInfo() {
		if(chartExportInfos == null)
			chartExportInfos = new ChartExportInfoImpl();
		
		return chartExportInfos;
	}
	
	private SecurityExportInfo securityExportInfo = null;
	public SecurityExportInfo getSecurityExportInfo(){
		if(securityExportInfo == null)
			securityExportInfo = new SecurityExportInfoImply();
		
		return securityExportInfo;
	}

}

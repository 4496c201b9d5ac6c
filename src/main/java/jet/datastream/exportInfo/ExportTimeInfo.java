/*
 * Interface giving access to a report's chart export info and security export info, with a clear
 * method.
 */
package jet.datastream.exportInfo;

public interface ExportTimeInfo {

	public ChartExportInfo getChartExportTimeInfo();
	
	public void clear();
	
	//对于security control信息的处理。
	public SecurityExportInfo getSecurityExportInfo();
}

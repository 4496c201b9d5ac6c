/*
 * Decides whether a bound column's data may be shared, and exposes session and report ids.
 */
package jet.rptservice.api;

public interface IShareInfoProvider {
	public abstract boolean forbidShareData(String reportViewName, String dataSetName, String bindColumnName);

	public abstract String getSessionId();

	public abstract String getReportId();
}

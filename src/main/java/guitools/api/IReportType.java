/*
 * Lets callers ask whether a report is web, LC or page-based.
 */
package guitools.api;

public interface IReportType {
	public boolean isWebReport();
	public boolean isLC();
	public boolean isPageReport();
}

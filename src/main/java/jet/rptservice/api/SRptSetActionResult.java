/*
 * Collects the per-report action results of a report set.
 */
package jet.rptservice.api;

public interface SRptSetActionResult {

  public SReportActionResult[] getReportResults();

}

/*
 * Holds one report's name and its per-component action results.
 */
package jet.rptservice.api;

public interface SReportActionResult {

  public String getReportName();
  public SComponentActionResult[] getComponentResults();
}

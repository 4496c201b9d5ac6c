/*
 * Callback that receives the JetRptReportPanel whose report changed.
 */
package jet.report;

public interface JReportChangeListener {
    public void reportChanged(JetRptReportPanel jetRptReportPanel);
}

/*
 * Returns one report set with no argument, while ReportSetProvider takes the report.
 */
package jet.rptservice.api;

import jet.reportset.JetRptReportSet;

public interface ReportSetProvidor {
    public JetRptReportSet getReportSet();
}

/*
 * Returns the report set for a given report object.
 */
package jet.rptservice.api;

import jet.reportset.JetRptReportSet;

/**
 * 报表集提供者
 *
 */
public interface ReportSetProvider {
    public JetRptReportSet getReportSet(Object rpt);
}

/*
 * Builds a one-step action that adds a report to a report set.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportAction;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class InsertReportActionBuilder extends InsertingActionBuilder {
    private JetRptReportSet    reportSet;
    private JetRptReport       report;

    public InsertReportActionBuilder(Object reportSet, Object report) {
        this.reportSet = (JetRptReportSet) reportSet;
        this.report = (JetRptReport) report;
    }

    public Action build() {
        ReportAction action = new ReportAction();
        // Passes -1 as the position argument, so no explicit index is chosen here.
        action.prepareToInsert(reportSet, report, -1);
        getAction().addAtomicAction(action);
        return getAction();
    }
}

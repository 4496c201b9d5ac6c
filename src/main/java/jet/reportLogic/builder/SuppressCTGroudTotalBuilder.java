/*
 * Builds one composite action holding a single crosstab action that applies the all and groupTotal
 * suppression flags to a crosstab. Only the given crosstab is edited, with no second edit on
 * another copy, and build never reads the report field.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

/**
 * Set group or group total suppressed
 *
 */
public class SuppressCTGroudTotalBuilder extends EditingActionBuilder {
    
    private JetRptReport report;
    private JetRptCTCrossTab crossTab;
    private boolean all;
    private boolean groupTotal;

    public SuppressCTGroudTotalBuilder(Object report, Object crossTab,
                                       boolean all, boolean groupTotal) {
        // A direct cast with no null guard, so any non-null report that is not a JetRptReport
        // fails here with a ClassCastException.
        this.report = (JetRptReport) report;
        this.crossTab = (JetRptCTCrossTab) crossTab;
        this.all = all;
        this.groupTotal = groupTotal;
    }

    @Override
    public Action build() {
        CrosstableAction action = new CrosstableAction();
        action.prepareToSuppressGroudTotal(crossTab, all, groupTotal);
        getAction().addAtomicAction(action);
        return getAction();
    }
}

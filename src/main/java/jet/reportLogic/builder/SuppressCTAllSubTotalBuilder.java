/*
 * Builds one composite action holding a single crosstab action that applies the all and subTotal
 * suppression flags to a crosstab. No edit is made on any other copy of the crosstab, and build
 * never reads the stored report.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;

/**
 * Set all or subtotal suppressed
 *
 */
public class SuppressCTAllSubTotalBuilder extends EditingActionBuilder {

    private JetRptReport report;
    private JetRptCTCrossTab crossTab;
    private boolean all;
    private boolean subTotal;

    public SuppressCTAllSubTotalBuilder(Object report, Object crossTab,
                                        boolean all, boolean subTotal) {
        // A direct cast with no null guard, so any non-null report that is not a JetRptReport
        // fails here with a ClassCastException.
        this.report = (JetRptReport) report;
        this.crossTab = (JetRptCTCrossTab) crossTab;
        this.all = all;
        this.subTotal = subTotal;
    }

    @Override
    public Action build() {
        CrosstableAction action = new CrosstableAction();
        action.prepareToSuppressSubTotal(crossTab, all, subTotal);
        getAction().addAtomicAction(action);
        return getAction();
    }

}

/*
 * Builds cross-tab actions: rotating the whole cross tab when no pivot headers were given, or
 * pivoting each named header. Every action is prepared with the universe and the cross tab, and
 * the headers are processed from last to first.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

public class PivotCrossTabActionBuilder extends PivotingActionBuilder {
    private IReport report;
    private JetUUniverse universe;
    private JetRptCTCrossTab crossTab;
    private String[] extraPivotHeaders;
    private String[] pivotHeaders;
    private int pivotMode;
    public PivotCrossTabActionBuilder(Object rpt, Object uni, Object ct, String rowPivotHeader, int pivotMode) {
        // A single header is wrapped in a one-element array, so build() treats it the same as a
        // list.
        this(rpt, uni, ct, new String[] { rowPivotHeader }, pivotMode);
    }

    public PivotCrossTabActionBuilder(Object rpt, Object uni, Object ct, String[] rowPivotHeader, int pivotMode) {
        super();
        // The second argument is cast to IReport here, and the first argument to JetUUniverse
        // below, so callers of the two five-argument constructors must pass them in that order.
        this.report = uni == null ? null : (IReport) uni;
        this.crossTab = (JetRptCTCrossTab) ct;
        this.pivotHeaders = rowPivotHeader;
        // Empty here, so the second loop in build() adds nothing for these constructors.
        this.extraPivotHeaders = new String[0];
        this.pivotMode = pivotMode;
        this.universe = (JetUUniverse) rpt;

    }

    /**
     * Leaves pivotHeaders null, which makes build() rotate instead of pivoting; extraPivotHeaders
     * also stays null but is not read on that path.
     */
    public PivotCrossTabActionBuilder(Object univ, Object rpt, Object ct) {
        super();
        this.report = (JetRptReport) rpt;
        this.crossTab = (JetRptCTCrossTab) ct;
        this.universe = (JetUUniverse) univ;

    }

    /**
     * 
     * Return the action constructed by the Builder.
     */
    @Override
    public Action build() {
        CrosstableAction action = null;
        // Without pivot headers the cross tab is rotated.
        if (null == pivotHeaders) {
            action = new CrosstableAction();
            action.prepareToRotate(this.universe, crossTab);
            getAction().addAtomicAction(action);
        } else {
            // Headers are queued in reverse: for ["A","B"] the pivot of "B" is added first, then
            // "A".
            for (int i = pivotHeaders.length - 1; i >= 0; i--) {
                action = new CrosstableAction();
                action.prepareToPivotHeader(this.universe, crossTab, pivotHeaders[i], pivotMode);
                getAction().addAtomicAction(action);
            }
            for (int i = extraPivotHeaders.length - 1; i >= 0; i--) {
                action = new CrosstableAction();
                action.prepareToPivotHeader(this.universe, crossTab, extraPivotHeaders[i], pivotMode);
                getAction().addAtomicAction(action);
            }
        }
        return getAction();
    }
}

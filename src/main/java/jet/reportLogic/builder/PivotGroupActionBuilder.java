/*
 * Builds the action that pivots a group panel against a target group panel in the given mode. The
 * constructor resolves both panels' counterparts in the original data model. build() queues the
 * pivot on the current panels, and repeats it on those counterparts when both are distinct
 * instances.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptGroupPanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GroupPanelAction;

public class PivotGroupActionBuilder extends PivotingActionBuilder {
    private IReport report;
    private JetRptGroupPanel groupPanel; // current group Panel
    private JetRptGroupPanel originalGroupPanel; // group panel from original datamodel;
    private JetRptGroupPanel targetGroupPanel; // Group to be pivoted.
    private JetRptGroupPanel originalTargetGroupPanel; // target group panel from original datamodel;
    private int pivotMode;

    public PivotGroupActionBuilder(Object rpt, Object groupPanel, Object targetGroupPanel, int pivoteMode) {
        super();
        this.report = rpt == null ? null : (IReport) rpt;
        this.groupPanel = (JetRptGroupPanel) groupPanel;
        this.targetGroupPanel = (JetRptGroupPanel) targetGroupPanel;
        // Both counterparts are looked up by identity through the same report, and build()
        // compares them with the current panels.
        this.originalGroupPanel = (JetRptGroupPanel) getOriginalObject(this.report, this.groupPanel);
        this.originalTargetGroupPanel = (JetRptGroupPanel) getOriginalObject(this.report, this.targetGroupPanel);
        this.pivotMode = pivoteMode;
    }

    /**
     * Return the action constructed by the Builder.
     */
    @Override
    public Action build() {
        GroupPanelAction pivotGrp;
        pivotGrp = new GroupPanelAction();
        pivotGrp.prepareToPivot(this.groupPanel, targetGroupPanel, pivotMode);
        getAction().addAtomicAction(pivotGrp);
        // The second pivot is queued only when both the panel and the target differ from their
        // originals; if either lookup returned the same instance, only the current pivot runs.
        if (groupPanel != this.originalGroupPanel && targetGroupPanel != this.originalTargetGroupPanel) {
            pivotGrp = new GroupPanelAction();
            pivotGrp.prepareToPivot(this.originalGroupPanel, this.originalTargetGroupPanel, pivotMode);
            getAction().addAtomicAction(pivotGrp);
        }
        return getAction();
    }
}

/*
 * Builds the action that places a subreport in a container. It queues X and Y property edits, then
 * an insert with type 67. It then works out how far the subreport's right and bottom edges pass
 * the container's width and height, and hands that to resetContainerSize.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSubReport;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.universe.JetUUniverse;

public class InsertSubReportActionBuilder extends InsertingActionBuilder {
    private IReport         report;
    private JetContainable  container;
    private JetRptSubReport subReport;
    private int             index;
    /**
     * Kept as strings so they can be passed directly as property values, then parsed back in
     * build().
     */
    private String          x;
    private String          y;
    private boolean         insertFlag = false;

    private JetUUniverse universe;

    public InsertSubReportActionBuilder(Object universe, 
                                        Object report,
                                        Object container,
                                        Object subReport,
                                        int index,
                                        int x,
                                        int y) {
        // Defaults insertFlag to false.
        this(universe, report, container, subReport, index, x, y, false);
    }

    public InsertSubReportActionBuilder(Object universe, 
                                        Object report,
                                        Object container,
                                        Object subReport,
                                        int index,
                                        int x,
                                        int y,
                                        boolean insertFlag) {
        this.report = (report == null) ? null : (IReport) report;
        this.container = (JetContainable) container;
        this.subReport = (JetRptSubReport) subReport;
        this.index = index;
        this.x = String.valueOf(x);
        this.y = String.valueOf(y);
        this.insertFlag = insertFlag;

        this.universe=(JetUUniverse)universe;
    }

    public Action build() {
        JetRptView currentViewObj = (JetRptView) getCurrentViewObj(report);
        OtherObjectAction insertAction;
        PropertyAction propertyAction;

        propertyAction = new PropertyAction();
        propertyAction.prepareToEditProperty(universe, currentViewObj, subReport, "X", x, false);
        getAction().addAtomicAction(propertyAction);

        propertyAction = new PropertyAction();
        propertyAction.prepareToEditProperty(universe, currentViewObj, subReport, "Y", y, false);
        getAction().addAtomicAction(propertyAction);

        insertAction = new OtherObjectAction();
        // The index and insertFlag are passed to the insert unchanged.
        insertAction.prepareToInsert(universe, 67, report, container, subReport, index, insertFlag);
        getAction().addAtomicAction(insertAction);

        // The overrun is the position plus the subreport's size, minus the container's size. With
        // x 30, subreport width 300 and container width 250 this gives 80. The container must be a
        // JRObjectTemplate, or the cast throws.
        int x = Integer.parseInt(this.x) + subReport.width.getUnit() - ((JRObjectTemplate) container).width.getUnit();
        int y = Integer.parseInt(this.y) + subReport.height.getUnit() - ((JRObjectTemplate) container).height.getUnit();

        // The two overrun values go to resetContainerSize after the insert is queued, so the
        // resize is the last step in the composite.
        resetContainerSize(report, container, x, y);
        return getAction();
    }
}

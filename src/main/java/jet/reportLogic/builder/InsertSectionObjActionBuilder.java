/*
 * Builds the action that inserts a section object into a container at a given position. It then
 * asks for the container to be resized if the object overruns it. The X and Y property edits are
 * queued before the insert, and the insert uses type 19. The overrun is the object's own width and
 * height, plus one separator width for each visible, unsuppressed section, minus the container's
 * size. That overrun is passed to resetContainerSize.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

public class InsertSectionObjActionBuilder extends InsertingActionBuilder {
    private IReport             report;
    private JetContainable      container;
    private JetRptSectionObject sectionObject;
    private int                 index;
    /**
     * Coordinates are kept as strings because they are passed straight to the property edits.
     * build() turns them back into numbers with Integer.parseInt.
     */
    private String              x;
    private String              y;
    private boolean             forceInsert = false;

    private JetUUniverse universe;

    public InsertSectionObjActionBuilder(Object universe, 
                                        Object report,
                                         Object container,
                                         Object sectionObject,
                                         int index,
                                         int x,
                                         int y) {
        // Defaults forceInsert to false.
        this(universe, report, container, sectionObject, index, x, y, false);
    }

    public InsertSectionObjActionBuilder(Object universe, 
                                        Object report,
                                         Object container,
                                         Object sectionObject,
                                         int index,
                                         int x,
                                         int y,
                                         boolean forceInsert) {
        this.universe = (JetUUniverse) universe;
        this.report = (report == null) ? null : (IReport) report;
        this.container = (JetContainable) container;
        this.sectionObject = (JetRptSectionObject) sectionObject;
        this.index = index;
        this.x = String.valueOf(x);
        this.y = String.valueOf(y);
        this.forceInsert = forceInsert;
    }

    public Action build() {
        OtherObjectAction insertAction;
        PropertyAction propertyAction;
        JetRptView currentViewObj = (JetRptView) getCurrentViewObj(report);

        propertyAction = new PropertyAction();
        propertyAction.prepareToEditProperty(universe, currentViewObj, sectionObject, "X", x, false);
        getAction().addAtomicAction(propertyAction);

        propertyAction = new PropertyAction();
        propertyAction.prepareToEditProperty(universe, currentViewObj, sectionObject, "Y", y, false);
        getAction().addAtomicAction(propertyAction);

        insertAction = new OtherObjectAction();
        // The index and forceInsert are passed through to the insert unchanged.
        insertAction.prepareToInsert(universe, 19, report, container, sectionObject, index, forceInsert);
        getAction().addAtomicAction(insertAction);

        int x;
        int y;
        int[] sectionObjectWidthHeight;
        Vector sections;
        JetRptSection rptSection;
        sectionObjectWidthHeight = ObjectLogicFactory.getSectionObjectLogic().getSectionObjectWidthHeight(sectionObject);
        int count = 0;

        sections = sectionObject.getSections();
        int size = sections.size();
        // Adds one separatorWidth for each section that is neither invisible nor suppressed. For
        // example, four sections with one hidden and a separatorWidth of 2 give a count of 6.
        for (int i = 0; i < size; i++)
        {
            rptSection = (JetRptSection) sections.get(i);
            if (rptSection.invisible.booleanValue() || rptSection.suppressed.booleanValue())
                continue;
            count = count + SectionObjectInfo.separatorWidth;
        }

        // For a horizontal object the separators add to its width; otherwise they add to its
        // height. With x 10, width 200, count 6 and container width 180, the horizontal case gives
        // 10 + 200 + 6 - 180 = 36. The container must be a JRObjectTemplate, or the cast throws.
        if (sectionObject.horizontal.booleanValue()) {
            x = Integer.parseInt(this.x) + sectionObjectWidthHeight[0] + count - ((JRObjectTemplate) container).width.getUnit();
            y = Integer.parseInt(this.y) + sectionObjectWidthHeight[1] - ((JRObjectTemplate) container).height.getUnit();
        } else {
            x = Integer.parseInt(this.x) + sectionObjectWidthHeight[0] - ((JRObjectTemplate) container).width.getUnit();
            y = Integer.parseInt(this.y) + sectionObjectWidthHeight[1] + count - ((JRObjectTemplate) container).height.getUnit();
        }

        // x and y here are the amounts by which the object extends past the container's width and
        // height, not absolute sizes.
        resetContainerSize(report, container, x, y);
        return getAction();
    }
}

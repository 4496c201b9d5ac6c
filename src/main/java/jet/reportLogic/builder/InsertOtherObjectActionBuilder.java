/*
 * Builds one composite undoable action that inserts one or more report objects into a container at
 * an offset. For each object, build() picks a numeric insert type, queues property edits that
 * shift the object's x and y by the offset, and then queues the insert itself. For template
 * objects it also keeps the largest coordinates that checkObjectCoordinate returns. After the loop
 * it can grow the parent container to fit them. Every atomic action goes into the single composite
 * from getAction(), so objects are placed and inserted in vector order.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.editor.JetGuideline;
import jet.datastream.DSTemplatible;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptForm;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.geomap.JetRptGeoMap;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.exportoption.JetRptExportOption;
import jet.universe.JetUUniverse;

public class InsertOtherObjectActionBuilder extends InsertingActionBuilder {
    private IReport           report;
    private JetContainable    container;
    /**
     * Objects to insert, in order. The single-object constructors wrap their argument in a new
     * one-element Vector. The Vector constructors keep the caller's Vector itself.
     */
    private Vector            objects;
    /**
     * Passed unchanged to OtherObjectAction.prepareToInsert as its coordinate-check argument. It
     * is a separate thing from the checkObjectCoordinate method called in build().
     */
    private int               checkObjectCoordinate;
    /**
     * Replaced on every placeObject call, so after build() it holds the insert action for the last
     * object.
     */
    private AtomicAction      insertAction;
    /**
     * Offset added to each object's current X unit value. It is also passed to
     * checkObjectCoordinate.
     */
    private int               x;
    private int               y;
    /**
     * Only the ten-argument constructor can set this to false. Every other constructor path leaves
     * it true, so build() calls increaseParent.
     */
    private boolean           increaseParentEnabled = true;  // 是否增大容器
    /**
     * Only forwarded to increaseParent.
     */
    private boolean currentViewObjOnly;
    /**
     * Forwarded to prepareToInsert. Only the Vector constructors can set it, so the single-object
     * paths always insert with false.
     */
    private boolean withName=false;

    private JetUUniverse universe;

    /**
     * Single-object form that delegates with currentViewObjOnly set to false.
     */
    public InsertOtherObjectActionBuilder(Object universe,
                                          Object report,
                                          Object container,
                                          Object object,
                                          int checkObjectCoordinate,
                                          int x,
                                          int y) {
        this(universe, report, container, object, checkObjectCoordinate, x, y, false);
    }

    /**
     * The casts throw ClassCastException when the arguments are not an IReport, a JetContainable
     * and a JetRptObject.
     */
    public InsertOtherObjectActionBuilder(Object universe,
                                          Object report,
                                          Object container,
                                          Object object,
                                          int checkObjectCoordinate,
                                          int x,
                                          int y,
                                          boolean currentViewObjOnly) {
        this.report = (IReport) report;
        this.container = (JetContainable) container;
        this.objects = new Vector(1);
        this.objects.add((JetRptObject)object);
        this.checkObjectCoordinate = checkObjectCoordinate;
        this.x = x;
        this.y = y;
        this.currentViewObjOnly = currentViewObjOnly;

        this.universe=(JetUUniverse)universe;
    }
    
    /**
     * Delegates with increaseParentEnabled set to true, so the parent can always grow on this
     * path.
     */
    public InsertOtherObjectActionBuilder(Object universe,
                                          Object report,
                                          Object container,
                                          Vector objects,
                                          int checkObjectCoordinate,
                                          int x,
                                          int y,
                                          boolean currentViewObjOnly,boolean withName) {
        this(universe, report, container, objects, checkObjectCoordinate, x, y, true, currentViewObjOnly,withName);
    }

    public InsertOtherObjectActionBuilder(Object universe,
                                          Object report,
                                          Object container,
                                          Vector objects,
                                          int checkObjectCoordinate,
                                          int x,
                                          int y,
                                          boolean increaseParentEnabled,
                                          boolean currentViewObjOnly,boolean withName) {
        this.report = (IReport) report;
        this.container = (JetContainable) container;
        this.objects = objects;
        this.checkObjectCoordinate = checkObjectCoordinate;
        this.x = x;
        this.y = y;
        this.increaseParentEnabled = increaseParentEnabled;
        this.currentViewObjOnly = currentViewObjOnly;
        this.withName=withName;

        this.universe=(JetUUniverse)universe;
    }

    /**
     * maxX and maxY start at 0, so a result below 0 never lowers them. If the objects are [120,40]
     * and [80,90], increaseParent gets 120 and 90. An empty vector or one with no template objects
     * passes 0 and 0.
     */
    public Action build() {
        int maxX = 0;
        int maxY = 0;
        int[] srcCoordinate;
        int objectType;
        JetObject object;

        for (int i = 0; i < objects.size(); i++) {
            object = (JetObject) objects.get(i);
            objectType = getObjectType(object);
            // Placement runs before the coordinate check, and both use the same x and y offset.
            placeObject(x, y, objectType, object);
            if (object instanceof JRObjectTemplate) {
                srcCoordinate = checkObjectCoordinate((JRObjectTemplate) object, objectType, x, y);
                maxX = (maxX < srcCoordinate[0]) ? srcCoordinate[0] : maxX;
                maxY = (maxY < srcCoordinate[1]) ? srcCoordinate[1] : maxY;
            }
        }

        if (increaseParentEnabled)
            increaseParent(report, container, maxX, maxY, currentViewObjOnly);
        return getAction();
    }

    /**
     * The move edits are queued ahead of the insert, so in the composite each object gets its new
     * X and Y before it is inserted. The new value is the current unit plus the offset: X unit 50
     * with relatedX 20 becomes "70". When report is null or the object is not a template, no move
     * is queued, but the insert still is.
     */
    private void placeObject(int relatedX, int relatedY, int objectType, Object object) 
    {
        if (report != null && (object instanceof JRObjectTemplate))
        {
            // The edit is queued only if the object exposes a property under the X field's name,
            // and likewise for Y below.
            if (((JetObject)object).nameToProperty(((JRObjectTemplate) object).x.getName()) != null) 
            {
                PropertyAction action = new PropertyAction();
                action.prepareToEditProperty(universe, getCurrentViewObj(report), object,
                                             ((JRObjectTemplate) object).x.getName(),
                                             String.valueOf(((JRObjectTemplate) object).x.getUnit() + relatedX),
                                             false);
                getAction().addAtomicAction(action);
            }

            if (((JetObject)object).nameToProperty(((JRObjectTemplate) object).y.getName()) != null) 
            {
                PropertyAction action = new PropertyAction();
                action.prepareToEditProperty(universe, getCurrentViewObj(report), object,
                                             ((JRObjectTemplate) object).y.getName(),
                                             String.valueOf(((JRObjectTemplate) object).y.getUnit() + relatedY),
                                             false);
                getAction().addAtomicAction(action);
            }
        }

        // Each object gets its own new OtherObjectAction, because the composite holds every one of
        // them.
        insertAction = new OtherObjectAction();
        ((OtherObjectAction) insertAction).prepareToInsert(universe, objectType, report, container,
                                                           object, checkObjectCoordinate,withName);
        getAction().addAtomicAction(insertAction);
    }

    // 返回对象对应的插入动作类型
    private int getObjectType(Object object) 
    {
        // The first matching instanceof wins, so a type that matches an earlier test never reaches
        // a later one. Any template not matched above gets 67, and so does a DSTemplatible. An
        // object that matches nothing makes build() fail with an ActionBuilderException that wraps
        // a ClassCastException.
        if (object instanceof JetRptTextField)
            return 37;
        else if (object instanceof JetRptDBField)
            return 26;
        else if (object instanceof JetRptSystemField)
            return 30;
        else if (object instanceof JetRptRefParameterField)
            return 73;
        else if (object instanceof JetRptNewTable)
            return 23;
        else if (object instanceof JetRptCTCrossTab)
            return 22;
        else if (object instanceof JetRptChartPlatform)
            return 24;
        else if (object instanceof JetRptTabular)
            return 25;
        else if (object instanceof JetRptSectionObject)
            return 19;
        else if (object instanceof JetRptParagraph)
            return 35;
        else if (object instanceof JetRptPicture)
            return 45;
        else if (object instanceof JetRptMap)
            return 46;
        else if (object instanceof JetRptTextBox)
            return 50;
        else if (object instanceof JetRptForm)
            return 51;
        else if (object instanceof JetRptMultiValueContainer)
            return 52;
        else if (object instanceof JetRptDHTMLView)
            return 54;
        else if (object instanceof JetRptCategoryNode)
            return 55;
        else if (object instanceof JetRptBLNameNode)
            return 56;
        else if (object instanceof JetRptGroupControlImg)
            return 53;
        else if ((object instanceof JRObjectTemplate))
            return 67;
        else if ((object instanceof DSTemplatible))
            return 67;
        else if (object instanceof JetGuideline)
            return 49;
        else if (object instanceof JetRptExportOption)
        	return 69;
        else if(object instanceof JetRptGeoMap)
        	return 84;
        else
            throw new ActionBuilderException(new ClassCastException());
    }
}

/*
 * Builds the action that inserts a geometric shape into a container and then applies a map of
 * property values to it. The constructor picks the insert type from the shape's class. build()
 * queues the insert first and then one property edit for each map entry, so the properties are set
 * on a shape that has already been inserted.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptArcShape;
import jet.report.JetRptGTBox;
import jet.report.JetRptLine;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPolyLine;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.universe.JetUUniverse;

public class InsertShapeActionBuilder extends InsertingActionBuilder {
    private IReport             report;
    private JetContainable      container;
    private JetRpt2DGeometryObject geometry;
    /**
     * Property name to value. Each key must be a String, and each entry becomes one
     * PropertyAction.
     */
    private Hashtable           properties;
    /**
     * Set by the instanceof chain in the constructor. A geometry that matches none of the listed
     * classes leaves it at the int default of 0.
     */
    private int                 shapeType;
    private boolean             insertFlag = false;

    private JetUUniverse universe;

    public InsertShapeActionBuilder(Object universe, Object report,
                                    Object container,
                                    Object geometry,
                                    Hashtable properties) {
        // Defaults insertFlag to false.
        this(universe, report, container, geometry, properties, false);
    }

    public InsertShapeActionBuilder(Object universe, Object report,
                                    Object container,
                                    Object geometry,
                                    Hashtable properties,
                                    boolean insertFlag) {
        this.report = (report == null) ? null : (IReport) report;
        this.container = (JetContainable) container;
        this.geometry = (JetRpt2DGeometryObject) geometry;
        this.properties = properties;
        // 按图形类别确定插入动作类型
        if (geometry instanceof JetRptLine)
            shapeType = 41;
        else if (geometry instanceof JetRptGTBox)
            shapeType = 40;
        else if (geometry instanceof JetRptOvalShape)
            shapeType = 42;
        else if (geometry instanceof JetRptArcShape)
            shapeType = 39;
        else if (geometry instanceof JetRptRoundBoxShape)
            shapeType = 43;
        else if(geometry instanceof JetRptPolyLine)
        	shapeType = 70;
        this.insertFlag = insertFlag;

        this.universe=(JetUUniverse)universe;
    }

    public Action build() {
        OtherObjectAction insertAction;
        PropertyAction propertyAction;
        JetRptView currentViewObj =(JetRptView) getCurrentViewObj(report);
        insertAction = new OtherObjectAction();
        // The shape is inserted with index -1, unlike the section and subreport builders, which
        // pass a caller-given index.
        insertAction.prepareToInsert(universe,shapeType, report, container, geometry, -1, insertFlag);
        getAction().addAtomicAction(insertAction);

        // properties must be non-null. Hashtable gives no defined key order, so the order of the
        // property edits inside the composite is not fixed.
        Enumeration propertyKeys = properties.keys();
        String key;
        while (propertyKeys.hasMoreElements()) {
            key = (String) propertyKeys.nextElement();
            propertyAction = new PropertyAction();
            propertyAction.prepareToEditProperty(universe, currentViewObj, geometry, key,
                                                 properties.get(key), false);
            getAction().addAtomicAction(propertyAction);
        }
        return getAction();
    }
}

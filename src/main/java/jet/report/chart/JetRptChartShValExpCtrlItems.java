/*
 * Holds the ordered list of expression rules for a chart's show-value fill function, together with
 * default property controls. Its children are JetRptChartShValExpCtrlItem rules and
 * JetRptChartConditionCtrlProp defaults. setChartValFillIExpressionProperties syncs those children
 * from a ChartValFillIExpressionProperties object, and getChartValFillIExpressionProperties builds
 * one back from them. Each rule's conversion is delegated to the item's own setter or getter, with
 * the same propertyName passed through.
 */
package jet.report.chart;

import chart.properties.control.ChartValFillIExpressionProperties;
import chart.properties.control.ChartValFillIExpressionProperty;

import java.util.Iterator;

import jet.controls.JetObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptChartShValExpCtrlItems extends JetRptChartShValConditionalCtrl {

    public JetRptChartShValExpCtrlItems() {
        super();
    }

    @Override
    public String getInstancePrefix() {
        return "ChartShValExpCtrlItems";
    }
    

    protected void setChartValFillIExpressionProperties(int propertyName, ChartValFillIExpressionProperties property)  {
        java.util.Vector children = this.getChildren();
        java.util.List expprops = new java.util.Vector();
        java.util.List propprops = new java.util.Vector();
        // Splits the children by type, and each group keeps its child order, which is the order
        // the rules are matched by index.
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (element instanceof JetRptChartShValExpCtrlItem) {
                expprops.add((JetRptChartShValExpCtrlItem)element);
            } else if (element instanceof JetRptChartConditionCtrlProp) {
                propprops.add((JetRptChartConditionCtrlProp)element);
            }
        }
        //处理DefaultPropctrl
        this.enableCustomizedDefaultLabel(property.getIsUseCustomizeLabel());
        this.setCustomizedDefaultLabel(property.getCutomizeLabel());
        // The default property controls are reset by the inherited helper before any rule is
        // touched.
        this.resetDefaultPropControls(propprops, propertyName, property);
        java.util.List it = property.getValFillExpressions();
        int inscount = it.size();
        int ctrlsize = expprops.size();
        int min = Math.min(inscount, ctrlsize);
        // Existing rule items are reused by position, so the incoming rule at index i overwrites
        // the item at index i.
        for (int i = 0; i < min; ++i) {
            ((JetRptChartShValExpCtrlItem)expprops.get(i)).setChartValueFillIExpressionProperty(propertyName, 
                (ChartValFillIExpressionProperty)it.get(i));
        }
        // Equal counts also take this branch and remove nothing. With 5 existing items and 2
        // incoming rules, 2 items are updated and 3 removed; with 3 existing and 5 incoming, 3 are
        // updated and 2 created.
        if (min == inscount) {
            for (int i = min; i < ctrlsize; ++i) {
                 ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)expprops.get(i));
            }
        } else {
            for (int i = min; i < inscount; ++i) {
                JetRptChartShValExpCtrlItem expprop = new JetRptChartShValExpCtrlItem();
                expprop.setEditable();
                // Each new item is filled before it is attached to this node.
                expprop.setChartValueFillIExpressionProperty(propertyName, 
                        (ChartValFillIExpressionProperty)it.get(i));
                ObjectLogicFactory.getBasicComponentLogic().add(this, expprop);
            }
        }
    }
    
    public ChartValFillIExpressionProperties getChartValFillIExpressionProperties(int propertyName)  {
        //初始化ChartValFillIExpressionProperties
        ChartValFillIExpressionProperties properties = new ChartValFillIExpressionProperties();
        // 遍历Children
        java.util.Vector children = this.getChildren();
        java.util.List expprops = new java.util.Vector();
        java.util.List propprops = new java.util.Vector();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (element instanceof JetRptChartShValExpCtrlItem) {
                expprops.add((JetRptChartShValExpCtrlItem)element);
            } else if (element instanceof JetRptChartConditionCtrlProp) {
                propprops.add((JetRptChartConditionCtrlProp)element);
            }
        }
        //处理DefaultPropctrl
        properties.setIsUseCustomizeLabel(this.isCustomizedDefaultLabel());
        properties.setCutomizeLabel(this.getCustomizedDefaultLabel());
        this.fillDefaultPropCtrlsToFillProperties(propprops, propertyName, properties);
        //处理ValFillExpressions
        java.util.List it = new java.util.Vector(expprops.size());
        for (Iterator iter = expprops.iterator(); iter.hasNext();) {
            JetRptChartShValExpCtrlItem element = (JetRptChartShValExpCtrlItem) iter.next();
            it.add(element.getChartValueFillIExpressionProperty(propertyName));
        }
        properties.setValFillExpressions(it);
        return properties;
    }
    
}

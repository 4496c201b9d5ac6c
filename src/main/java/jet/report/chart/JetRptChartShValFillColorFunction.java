/*
 * Container node for a chart's show-value fill colour function. It stores the active fill type and
 * the graph property it applies to, and holds a settings child that is either a range rule list or
 * an expression rule list. Each setFillColorFunction overload records both numbers and removes
 * every child not of its own settings type. It then drops the settings child when the fill type is
 * 0, or creates it if absent and passes the properties on. getFillColorFunctionSetting hands back
 * the first child as the settings node.
 */
package jet.report.chart;

import chart.properties.control.ChartValFillIExpressionProperties;
import chart.properties.control.ChartValFillRangeProperties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.report.JetRptContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptChartShValFillColorFunction extends JetRptContainer implements ChartExtenalFunction {

    /**
     * 0：无
     */
    private JetNumber fillColorType;
    /**
     * Holds the propertyName last passed to setFillColorFunction.
     */
    private JetNumber graphFillType;
    
    public JetRptChartShValFillColorFunction() {
        // Runs before the two properties are created; getIndecialMap lists only FillColorType and
        // GraphFillType, with no inherited entries.
        this.removePropertiesAndGroups();
        this.fillColorType = new JetNumber(this, "FillColorType", 0);
        this.fillColorType.enableAllChangeBys(false);
        
        this.graphFillType = new JetNumber(this, "GraphFillType", 0);
        this.graphFillType.enableAllChangeBys(false);
    }
    
    @Override
    public boolean canBeBrowse() {
        return false;
    }
    
    private static HashMap cachedIndecialMap = null;

    @Override
    public HashMap getIndecialMap() {
        if (JetRptChartShValFillColorFunction.cachedIndecialMap == null) {
            synchronized (getClass()) {
                if (cachedIndecialMap == null) {
                    HashMap indexMap = new HashMap();
                    int index = 0;
                    // Unlike the expression item, no parent entries are merged in, so the indexes
                    // start at 0.
                    indexMap.put("FillColorType", index ++);
                    indexMap.put("GraphFillType", index ++);
                    JetRptChartShValFillColorFunction.cachedIndecialMap = indexMap;
                }
            }
        }
        return JetRptChartShValFillColorFunction.cachedIndecialMap;
    }

    @Override
    public String getInstancePrefix() {
        return "ChartShowValueFillColorFunc";
    }
    
    /* (non-Javadoc)
     * @see jet.report.chart.ChartExtenalFunction#getExtenalFunctionType()
     */
    @Override
    public final int getExtenalFunctionType() {
        return 3;
    }
    
    public int getFillColorType() {
        return this.fillColorType.intValue();
    }
    
    public int getGraphFillType() {
        return this.graphFillType.intValue();
    }
    
    /**
     * 返回 Chart中 ShowValueFillColorFunction 设置父类
     * JetRptChartShValRangeCtrlItems 或者 JetRptChartShValExpCtrlItems
     * 
     * @return Chart中 ShowValueFillColorFunction 设置父类
     */
    public JetRptChartShValConditionalCtrl getFillColorFunctionSetting() {
        // With no children, the fill type is reset to 0 before null is returned, so this getter
        // can change state.
        Vector children = this.getChildren();
        if (children == null || children.size() == 0) {
            this.fillColorType.set(0);
            return null;
        }
        // The first child must be a JetRptChartShValConditionalCtrl such as the range or
        // expression list; any other type would raise ClassCastException here.
        return (JetRptChartShValConditionalCtrl) children.get(0);
    }
    
    protected void setFillColorFunction(int propertyName, int fillType, ChartValFillRangeProperties properties) {
        this.graphFillType.set(propertyName);
        this.fillColorType.set(fillType);
        Vector it = this.getChildren();
        JetRptChartShValRangeCtrlItems ctrlitems = null;
        Vector other = new Vector();
        // Keeps the last range list found and collects every child of another type, including an
        // expression list left over from the other mode, for removal below.
        for (Iterator iter = it.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (element instanceof JetRptChartShValRangeCtrlItems) {
                ctrlitems = (JetRptChartShValRangeCtrlItems) element;
            } else {
                other.add((JetObject)element);
            }
        }
        for (Iterator iter = other.iterator(); iter.hasNext();) {
            JetObject element = (JetObject) iter.next();
            ObjectLogicFactory.getBasicComponentLogic().remove(element);
        }
        // Fill type 0 means no function, so the range list is dropped as well; otherwise it is
        // created if absent and then filled from the properties.
        if (fillType == 0) {
            if (ctrlitems != null) {
                ObjectLogicFactory.getBasicComponentLogic().remove(ctrlitems);
            }
        } else {
            if (ctrlitems == null) {
                ctrlitems = new JetRptChartShValRangeCtrlItems();
                ctrlitems.setEditable();
                ObjectLogicFactory.getBasicComponentLogic().add(this, ctrlitems);
            }
            ctrlitems.setChartValueFillRangeProperties(propertyName, properties);
        }
    }
    
    protected void setFillColorFunction(int propertyName, int fillType, ChartValFillIExpressionProperties properties) {
        this.graphFillType.set(propertyName);
        this.fillColorType.set(fillType);
        Vector it = this.getChildren();
        JetRptChartShValExpCtrlItems ctrlitems = null;
        Vector other = new Vector();
        // Mirrors the range overload with the expression list as the kept type, so switching modes
        // replaces one list with the other.
        for (Iterator iter = it.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (element instanceof JetRptChartShValExpCtrlItems) {
                ctrlitems = (JetRptChartShValExpCtrlItems) element;
            } else {
                other.add((JetObject)element);
            }
        }
        for (Iterator iter = other.iterator(); iter.hasNext();) {
            JetObject element = (JetObject) iter.next();
            ObjectLogicFactory.getBasicComponentLogic().remove(element);
        }
        if (fillType == 0) {
            if (ctrlitems != null) {
                ObjectLogicFactory.getBasicComponentLogic().remove(ctrlitems);
            }
        } else {
            if (ctrlitems == null) {
                ctrlitems = new JetRptChartShValExpCtrlItems();
                ctrlitems.setEditable();
                ObjectLogicFactory.getBasicComponentLogic().add(this, ctrlitems);
            }
            ctrlitems.setChartValFillIExpressionProperties(propertyName, properties);
        }
    }
    
}

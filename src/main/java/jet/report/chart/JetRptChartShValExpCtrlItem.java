/*
 * Models one conditional rule of a chart's show-value fill function. The rule is held as child
 * nodes: a filter expression child, a list of controlled-property children, and a flag for judging
 * by the percentage of the value. setChartValueFillIExpressionProperty pushes a
 * ChartValFillIExpressionProperty into the node tree, replacing the expression child and trimming
 * or padding the property children to a fixed count. getChartValueFillIExpressionProperty reads
 * the tree back into a fresh property object. getCondition converts the stored JetFilterExpression
 * to an IExpression on demand, and isEquals uses that conversion to compare two items.
 */
package jet.report.chart;

import chart.properties.control.ChartValFillIExpressionProperty;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.util.HashMap;
import java.util.Iterator;

import jet.controls.JetBoolean;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ControlledProperty;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.JetFilterExpressionFactory;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptChartShValExpCtrlItem extends JetRptChartShValConditionalItem {
    
    /**
     * 是否使用属性值的百分比作为判断的值
     */
    private JetBoolean enableValueFunc;
    
    /**
     * the default constructor
     */
    public JetRptChartShValExpCtrlItem() {
        super();
        // The flag is registered under the name EnableValueFunc, the same key getIndecialMap
        // appends to the inherited map, and it starts out false.
        enableValueFunc = new JetBoolean(this, "EnableValueFunc", false);
        enableValueFunc.enableAllChangeBys(false);
    }

    @Override
    public boolean canBeBrowse() {
        return false;
    }

    /**
     * Shared by every instance of this class and built lazily on the first call to getIndecialMap.
     */
    private static HashMap cachedIndecialMap = null;

    @Override
    public HashMap getIndecialMap() {
        // Checked again inside the lock so that the map is built only once, while later calls skip
        // the lock once the field is set.
        if (JetRptChartShValExpCtrlItem.cachedIndecialMap == null) {
            synchronized (getClass()) {
                if (JetRptChartShValExpCtrlItem.cachedIndecialMap == null) {
                    HashMap indexMap = new HashMap();
                    indexMap.putAll(super.getIndecialMap());
                    // Inherited entries keep their indexes and EnableValueFunc gets the index
                    // equal to the inherited map's size: with 12 inherited entries it becomes 12.
                    indexMap.put("EnableValueFunc", indexMap.size());
                    JetRptChartShValExpCtrlItem.cachedIndecialMap = indexMap;
                }
            }
        }
        return JetRptChartShValExpCtrlItem.cachedIndecialMap;
    }

    @Override
    public String getInstancePrefix() {
        return "ChartShValExpCtrlItem";
    }

    /**
     * 返回当前节点条件的IExpression表达式
     * 是将 JFilterExpression 转换得来的iExpression对象
     * 
     * @return 当前节点条件的IExpression表达式
     * 如果转换出错返回null
     */
    @Override
    public IExpression getCondition() {
        // Uses the first filter-expression child; a conversion failure is logged at error level 3
        // and the method falls through to return null.
        JetFilterExpression jexp = this.getJFilterExpression();
        try {
            return JetFilterExpressionToolKit.convertToIExpression(jexp);
        } catch (ConditionException e) {
            if (JRLog.isError(3)) {
                JRLog.error(3, "Exception Error", e);
            }
        }
        return null;
    }

    @Override
    public boolean isEquals(ConditionalControlItem item) {
        if (item == null) {
            return false;
        }
        IExpression thisExpr = this.getCondition();
        IExpression thatExpr = item.getCondition();
        // Two null conditions count as equal, exactly one null as unequal, and otherwise
        // IExpression.equals decides; the controlled properties must also match for the items to
        // be equal.
        boolean expressionResult = thisExpr == null ? (thatExpr == null ? true : false) : (thatExpr == null ? false : thisExpr.equals(thatExpr));
        return expressionResult && this.isControlledPropertiesEqual(item);
    }

    /**
     * 是否使用属性值的百分比作为判断的值
     * 
     * @return 是否使用属性值的百分比作为判断的值
     */
    public boolean isEnableValueFunction() {
        return this.enableValueFunc.booleanValue();
    }

    /**
     * 将JetFilterExpression作为一个整体的属性来进行展示和设置
     * 这里返回节点的JetFilterExpression对象
     * 
     * @return 节点的JetFilterExpression对象
     */
    public JetFilterExpression getJFilterExpression() {
        // Returns the first JetFilterExpression among the children, or null when there are no
        // children or none of them is an expression.
        java.util.Vector children = this.getChildren();
        if (children != null) {
            JetFilterExpression result = null;
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                Object element = iter.next();
                if (element instanceof JetFilterExpression) {
                    result = (JetFilterExpression) element;
                    break;
                }
            }
            return result;
        }
        return null;
    }
    
    /**
     * Fills this item from a property object. propertyName 1 selects a six-slot layout (fill,
     * transparency, area fill, area transparency, line style, line width); any other value selects
     * ten slots, where slots from index 2 on are filled by commonCodeForNodePToP from the line
     * node property.
     */
    protected void setChartValueFillIExpressionProperty(int propertyName, ChartValFillIExpressionProperty property) {
        //设置CustomizedLabel
        this.enableCustomizedLabel(property.getIsUseConditionLabel());
        this.setCustomizedLabel(property.getConditionLabel());
        //设置enableValueFunc
        this.enableValueFunc.set(property.getIsUsePercentValue());
        //收集表达式和受控属性子节点
        java.util.Vector children = this.getChildren();
        JetFilterExpression jexp = null;
        java.util.List ctrlProps = new java.util.Vector();
        // Keeps the last expression child seen and every ControlledProperty child in child order,
        // which is the order the slots are addressed by index further down.
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (element instanceof JetFilterExpression) {
                jexp = (JetFilterExpression) element;
            } else if (element instanceof ControlledProperty) {
                ctrlProps.add((ControlledProperty)element);
            }
        }
        //设置expression
        IExpression iexp = property.getExpression();
        // The old expression is removed before conversion, so if the new IExpression is null or
        // fails to convert, the item ends up with no expression child.
        if (jexp != null) {
            ObjectLogicFactory.getBasicComponentLogic().remove(jexp);
        }
        if (iexp != null) {
            try {
                jexp = JetFilterExpressionFactory.createFromIExression(iexp);
                ObjectLogicFactory.getBasicComponentLogic().add(this, jexp);
            } catch (ConditionException e) {
                // A conversion failure is only traced at level 5; the label, flag and properties
                // are still applied.
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, "[CHART,VALUEFILLEXP]Can not convert IExp to JExp, iExp=" + iexp, e);
                }
            }
        }
        //设置属性
        int ctrlsize = ctrlProps.size();
        int min = -1;
        if (propertyName == 1) {
            min = 6;
        } else {
            min = 10;
        }
        //裁剪或补齐JetRptChartConditionCtrlProp
        if (ctrlsize > min) {
            for (int i = min; i < ctrlsize; ++i) {
                 ObjectLogicFactory.getBasicComponentLogic().remove((JetRptChartConditionCtrlProp)ctrlProps.get(i));
            }
        } else {
            for (int i = ctrlsize; i < min; ++i) {
                JetRptChartConditionCtrlProp prop = new JetRptChartConditionCtrlProp();
                prop.setEditable();
                ctrlProps.add(prop);
                ObjectLogicFactory.getBasicComponentLogic().add(this, prop);
            }
        }
        //赋值FillColor 和 FillOpacity，不用区分propertyName
        int type = property.getFillColorType();
        JetRptChartConditionCtrlProp cprop = (JetRptChartConditionCtrlProp) ctrlProps.get(0);
        // resetProperty gets a change-by flag when the type is non-zero, and a change-by kind of 0
        // for type 2 and 2 otherwise. The getter maps kind 0 back to type 2 and any other kind to
        // 1, so types 0, 1 and 2 survive a round trip.
        cprop.resetProperty(0, property.getFillColorStr(), type != 0,
                type == 2 ? 0 : 2, 
                        property.getQueryInfo());
        type = property.getTransparencyType();
        cprop = (JetRptChartConditionCtrlProp) ctrlProps.get(1);
        cprop.resetProperty(1, property.getTranspStr(), type != 0,
                type == 2 ? 0 : 2, 
                        property.getQueryInfo());
        // qinfo is passed only to the ten-slot helper; the six-slot branch reads the query info
        // from the property directly.
        QueryInfo qinfo = property.getQueryInfo();
        if (propertyName == 1) {
            type = property.getAreaFillChangebyType();
            cprop = (JetRptChartConditionCtrlProp) ctrlProps.get(2);
            // In the six-slot layout, slots 2 and 3 carry property indexes 3 and 4, so property
            // index 2 is not used there.
            cprop.resetProperty(3, property.getAreaFill(),
                    type != 0,
                    type == 2 ? 0 : 2, 
                            property.getQueryInfo());
            type = property.getAreaTransChangebyType();
            cprop = (JetRptChartConditionCtrlProp) ctrlProps.get(3);
            cprop.resetProperty(4, property.getAreaTrans(),
                    type != 0,
                    type == 2 ? 0 : 2, 
                            property.getQueryInfo());
            cprop = (JetRptChartConditionCtrlProp) ctrlProps.get(4);
            // Line style and width are stored as plain strings with no change-by. The width is
            // converted from pixels to units here and back to pixels in the getter.
            cprop.resetProperty(5, String.valueOf(property.getLineStyle()));
            cprop = (JetRptChartConditionCtrlProp) ctrlProps.get(5);
            cprop.resetProperty(6, String.valueOf(Unit.convertPixelToUnit(property.getLineWidth())));
        } else {
            commonCodeForNodePToP(ctrlProps, 2, property.getLineNodeProperty(), qinfo);
        }
    }

    /**
     * Builds a new property object from the current children, the reverse of
     * setChartValueFillIExpressionProperty. Unlike the setter, it reads only
     * JetRptChartConditionCtrlProp children, and it routes each one by its own property index
     * rather than by its slot position.
     */
    protected ChartValFillIExpressionProperty getChartValueFillIExpressionProperty(int propertyName) {
        ChartValFillIExpressionProperty property = new ChartValFillIExpressionProperty();
        //处理Customized Label
        property.setIsUseConditionLabel(this.isCustomizedLabel());
        property.setConditionLabel(this.getCustomizedLabel());
        //处理 enableValueFunction
        property.setIsUsePercentValue(this.enableValueFunc.booleanValue());
        //处理JetFilterExpression
        java.util.Vector children = this.getChildren();
        JetFilterExpression jexp = null;
        java.util.List ctrlProps = new java.util.Vector();
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (element instanceof JetFilterExpression) {
                jexp = (JetFilterExpression) element;
            } else if (element instanceof JetRptChartConditionCtrlProp) {
                ctrlProps.add((JetRptChartConditionCtrlProp)element);
            }
        }
        //安全转换IExpression
        try {
            // A conversion failure is traced at level 5 and leaves the expression unset on the
            // returned object.
            property.setExpression(JetFilterExpressionToolKit.convertToIExpression(jexp));
        } catch (ConditionException e) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, "[CHART,VALUEFILLEXP]Can not convert JExp to IExp", e);
            }
        }
        // Each non-null change-by scope overwrites this value, so the last change-by property in
        // child order decides the query info.
        QueryInfo qinfo = null;
        for (Iterator iter = ctrlProps.iterator(); iter.hasNext();) {
            JetRptChartConditionCtrlProp element = (JetRptChartConditionCtrlProp) iter.next();
            int type;
            QueryInfo tmp = null;
            String val = null;
            // A change-by property reports type 2 for change-by kind 0 and type 1 otherwise, with
            // the change-by object as its value; a literal property reports type 0 and its unit
            // string.
            if (element.isChangeByOther()) {
                int pos = element.getChangeByType();
                type = pos == 0 ? 2 : 1;
                tmp = element.getChangeByScope();
                val = element.getChangeByObject();
            } else {
                tmp = null;
                type = 0;
                val = element.getUnitStringValue();
            }
            int p = element.getPropertyName();
            if (p == 0) {
                property.setFillColorType(type);
                property.setFillColorStr(val);
                if (tmp != null) {
                    qinfo = tmp;
                }
            } else if (p == 1) {
                property.setTransparencyType(type);
                property.setTranspStr(val);
                if (tmp != null) {
                    qinfo = tmp;
                }
            } else if (propertyName == 1) {
                switch (p) {
                    case 3: {
                        property.setAraeFillChangebyType(type);
                        property.setAreaFill(val);
                        if (tmp != null) {
                            qinfo = tmp;
                        }
                        break;
                    }
                    case 4: {
                        property.setAreaTransChangebyType(type);
                        property.setAreaTrans(val);
                        if (tmp != null) {
                            qinfo = tmp;
                        }
                        break;
                    }
                    case 5: {
                        // Line style and line width are only read from literal values; an
                        // unparsable string is ignored and leaves the property object's default.
                        if (type == 0) {
                            try {
                                property.setLineStyle(Integer.parseInt(val));
                            } catch (NumberFormatException e) {
                            }
                        }
                        break;
                    }
                    case 6: {
                        if (type == 0) {
                            try {
                                property.setLineWidth(Unit.convertUnitToPixel(Float.parseFloat(val)));
                            } catch (NumberFormatException e) {
                            }
                        }
                        break;
                    }
                }
            } else {
                // In the ten-slot layout the helper fills the line node property, and the scope is
                // taken only when the helper returns false.
                if (! commonCodeForPtoNodeP(property.getLineNodeProperty(), p, type, val)) {
                    if (tmp != null) {
                        qinfo = tmp;
                    }
                }
            }
            
        }
        //设置查询范围
        property.setQueryInfo(qinfo);
        return property;
    }
}

/*
 * Represents one value range in a chart's show-value fill rule. It stores a start and an end
 * string, turns them into a condition expression, and copies them to and from a
 * ChartValFillRangeProperty. getCondition climbs the parent chain (range item list, fill color
 * function, show value function, its container, the chart platform) to learn the based-on type and
 * the referenced field. It then builds either a two-sided comparison or a single comparison
 * against the start value. The property-transfer pair keeps the controlled-property children at a
 * count set by the chart type, and getIndecialMap appends the two range properties after the
 * superclass indices.
 */
package jet.report.chart;

import chart.ChartDefinition;
import chart.properties.control.ChartValFillRangeProperty;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IReference;
import jet.datastream.JetChartPropertyValues;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ControlledProperty;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptChartShValRangeCtrlItem extends JetRptChartShValConditionalItem {

    /**
     * Lower bound of the range; for based-on types other than 0, 3 and 5 it holds the single field
     * text that the condition compares against.
     */
    private JetString rangeStart = new JetString(this, "RangeStart");
    /**
     * Upper bound, read only by the two-sided conditions built for based-on types 0, 3 and 5.
     */
    private JetString rangeEnd;
    public JetRptChartShValRangeCtrlItem() {
        super();
        rangeStart.enableAllChangeBys(false);
        rangeEnd = new JetString(this, "RangeEnd");
        rangeEnd.enableAllChangeBys(false);
    }

    public String getStartValue() {
        return rangeStart.get();
    }

    public String getEndValue() {
        return rangeEnd.get();
    }

    @Override
    public boolean canBeBrowse() {
        return false;
    }

    /**
     * Shared by every instance of this class and filled on the first call to getIndecialMap.
     */
    private static HashMap cachedIndexMap = null;

    /**
     * Copies the superclass map and numbers the two range properties right after it: if the
     * superclass map has 12 entries, RangeStart gets 12 and RangeEnd 13. The second null check
     * under the class lock stops concurrent first calls from each building and publishing a map.
     */
    @Override
    public HashMap getIndecialMap() {
        if (cachedIndexMap == null) {
            synchronized (getClass()) {
                if (cachedIndexMap == null) {
                    HashMap ret = new HashMap();
                    HashMap superMap = super.getIndecialMap();
                    ret.putAll(superMap);
                    int idx = superMap.size();
                    ret.put("RangeStart", idx++);
                    ret.put("RangeEnd", idx++);
                    cachedIndexMap = ret;
                }
            }
        }
        return cachedIndexMap;
    }

    @Override
    public String getInstancePrefix() {
        return "ChartShValRangeCtrlItem";
    }

    /**
     * Returns null when any of the first three parents is missing, when the based-on type is
     * outside 0 to 6, or when the expression factory throws ConditionException.
     */
    @Override
    public IExpression getCondition() {
        JetRptChartShValRangeCtrlItems parent = (JetRptChartShValRangeCtrlItems)getParent();
        if (parent == null) {
            return null;
        }
        int calculteBasedOnType = parent.getCalculteBasedOnType();
        // Each cast assumes the expected class at that level of the tree; a parent of another
        // class throws ClassCastException instead of producing null.
        JetRptChartShValFillColorFunction parent1 = (JetRptChartShValFillColorFunction)parent.getParent();
        if (parent1 == null) {
            return null;
        }
        JetRptChartShowValueFunc parent2 = (JetRptChartShowValueFunc)parent1.getParent();
        if (parent2 == null) {
            return null;
        }
        JetRptChartShowValueFuncContainer parent3 = (JetRptChartShowValueFuncContainer)parent2.getParent();
        JetRptChartPlatform parent4 = parent3.getParent();
        // The chart definition supplies the series and category names and the flag passed as the
        // second argument to every reference built below.
        ChartDefinition chartDefinition = parent4.getChartDefinition();
        try{
            IExpressionFactory expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
            IOperatorFactory operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
            // Type 0 tests the shown value itself, so the reference comes from the show value
            // function rather than from a field named on the parent list.
            if(calculteBasedOnType == 0){
                IBinaryConditionExpression couseExp1;
                IBinaryConditionExpression couseExp2;
                IReference ref;
                // Show value type 0 refers to the value by its name; any other type refers to a
                // data container by its display string.
                if (parent2.getShowValueType() == 0) {
                    ref = expressionFactory.createReference(parent2.getShowValueName(), chartDefinition.isBVData());
                } else {
                    ref = expressionFactory.createDataContainerReference(parent2.getShowValueDisp());
                }

                // The end bound and the start bound each get their own comparison on the same
                // reference with fixed operator codes, and the two are joined by one logic
                // operator with the start test first.
                couseExp1 = expressionFactory.createBinaryConditionExp(
                    operatorFactory.createBinaryConditionOp(556794112),
                    ref,
                    expressionFactory.createConstant(rangeEnd.get()));
                couseExp2 = expressionFactory.createBinaryConditionExp(
                    operatorFactory.createBinaryConditionOp(556793984),
                    ref,
                    expressionFactory.createConstant(rangeStart.get()));
                return expressionFactory.createBinaryLogicExp(
                    operatorFactory.createBinaryLogicOp(-2125463550),
                    couseExp2,
                    couseExp1);
            }else if(calculteBasedOnType == 2){
                // Type 2 compares the chart's series field with the start value alone; the end
                // value plays no part.
                IReference ref= expressionFactory.createReference(chartDefinition.getSeries(), chartDefinition.isBVData());
                return expressionFactory.createBinaryConditionExp(operatorFactory.createBinaryConditionOp(556793872),
                     ref,
                     expressionFactory.createConstant(rangeStart.get()));
            }else if(calculteBasedOnType == 1){
                // Type 1 builds the same single comparison against the chart's category field.
                IReference ref= expressionFactory.createReference(chartDefinition.getCategory(), chartDefinition.isBVData());
                return expressionFactory.createBinaryConditionExp(operatorFactory.createBinaryConditionOp(556793872),
                     ref,
                     expressionFactory.createConstant(rangeStart.get()));

            }else if(calculteBasedOnType == 4
                             ||calculteBasedOnType == 6){
                // Types 4 and 6 compare the field named on the parent list instead of a series or
                // category field.
                IReference ref= expressionFactory.createReference(parent.getCalculateBasedOnSpecified(), chartDefinition.isBVData());
                 return expressionFactory.createBinaryConditionExp(operatorFactory.createBinaryConditionOp(556793872),
                     ref,
                     expressionFactory.createConstant(rangeStart.get()));

            }else if(calculteBasedOnType == 3
                          || calculteBasedOnType == 5){
                IBinaryConditionExpression couseExp1;
                IBinaryConditionExpression couseExp2;
                IReference ref;

                // Types 3 and 5 build the same two-sided test as type 0, but on the field named on
                // the parent list.
                ref = expressionFactory.createReference(parent.getCalculateBasedOnSpecified(), chartDefinition.isBVData());
                couseExp1 = expressionFactory.createBinaryConditionExp(
                    operatorFactory.createBinaryConditionOp(556794112),
                    ref,
                    expressionFactory.createConstant(rangeEnd.get()));
                couseExp2 = expressionFactory.createBinaryConditionExp(
                    operatorFactory.createBinaryConditionOp(556793984),
                    ref,
                    expressionFactory.createConstant(rangeStart.get()));
                return expressionFactory.createBinaryLogicExp(
                    operatorFactory.createBinaryLogicOp(-2125463550),
                    couseExp2,
                    couseExp1);


            }
            // Reached only for a based-on type outside 0 to 6.
            return null;
        }catch(ConditionException conditionException){
            // The failure is logged only when trace level 5 is on, and the caller gets null either
            // way.
            if(JRLog.isTrace(5)){
                JRLog.trace(5, "[CHART,VALUEFILLRANGE]Can not convert to IExp", conditionException);
            }
            return null;
        }
    }

    @Override
    public boolean isEquals(ConditionalControlItem item) {
        // Two items match only when both bounds are equal as strings and their controlled
        // properties match; an item of any other class never matches.
        if (item instanceof JetRptChartShValRangeCtrlItem) {
            JetRptChartShValRangeCtrlItem tmp = (JetRptChartShValRangeCtrlItem)item;
            boolean eq = rangeStart.get().equals(tmp.rangeStart.get()) &&
                         rangeEnd.get().equals(tmp.rangeEnd.get())
                    ;
            return eq && isControlledPropertiesEqual(item);

        } else {
            return false;
        }
    }

    /**
     * Loads this item from prop: the label settings always, both bounds for types 0, 3 and 5, and
     * the field text into both bounds for other types. It then resizes the controlled-property
     * children to 5 for chart type 1 or 9 for any other chart type, and writes the fill color into
     * child 0 before the chart-specific values.
     */
    protected void setChartValueFillRangeProperty(int basedOnType, int chartType, ChartValFillRangeProperty prop){

        enableCustomizedLabel(prop.getIsUseConditionLabel());
        setCustomizedLabel(prop.getConditionLabel());
        if(basedOnType == 0
           ||basedOnType == 3
              || basedOnType == 5){
            rangeStart.set(prop.getStartValueStr());
            rangeEnd.set(prop.getEndValueStr());
        }else{
            rangeStart.set(prop.getFieldText());
            rangeEnd.set(prop.getFieldText());
        }

        List children = getControlledProperties();

        int childrenSize = children.size();
        // For chart type 1 with 7 children, children 5 and 6 are removed; with 3 children, two new
        // editable children are appended.
        int propSize = chartType == 1 ? 5: 9;

        if(childrenSize > propSize){
            for(int i = propSize; i < childrenSize; i++){
                ObjectLogicFactory.getBasicComponentLogic().remove(
                    (JetRptChartConditionCtrlProp)children.get(i));
            }
        }else{
            for(int i = childrenSize; i < propSize; i++){
                JetRptChartConditionCtrlProp prop1 = new JetRptChartConditionCtrlProp();
                prop1.setEditable();
                children.add(prop1);
                ObjectLogicFactory.getBasicComponentLogic().add(this, prop1);
            }

        }

        ((JetRptChartConditionCtrlProp)children.get(0)).resetProperty(0, JetChartPropertyValues.
            mapPatternString(prop.getFillColor()));

        // Chart type 1 fills children 1 to 4 with property ids 3 to 6, taking area fill, area
        // transparency, line style and line width; the width arrives in pixels and is stored in
        // units.
        if(chartType == 1){
            ((JetRptChartConditionCtrlProp)children.get(1)).resetProperty(3, prop.getAreaFill());
            ((JetRptChartConditionCtrlProp)children.get(2)).resetProperty(4, prop.getAreaTrans());
            ((JetRptChartConditionCtrlProp)children.get(3)).resetProperty(5, String.valueOf(prop.getLineStyle()));
            ((JetRptChartConditionCtrlProp)children.get(4)).resetProperty(6, String.valueOf(Unit.convertPixelToUnit(prop.getLineWidth())));
        }else{
            // Other chart types hand the line node settings to the shared helper, starting at
            // child 1.
            commonCodeForNodePToP(children, 1, prop.getLineNodeProperty(), null);
        }


    }

    /**
     * Reverses setChartValueFillRangeProperty into a new property object; for types other than 0,
     * 3 and 5 only the start bound is written, as field text.
     */
    protected ChartValFillRangeProperty getChartValueFillRangeProperty(int basedOnType, int chartType){

        ChartValFillRangeProperty ret = new ChartValFillRangeProperty();
        ret.setIsUseConditionLabel(isCustomizedLabel());
        ret.setConditionLabel(getCustomizedLabel());
        if(basedOnType == 0
           ||basedOnType == 3
              || basedOnType == 5)
        { ret.setStartValueStr(rangeStart.get());
            ret.setEndValueStr(rangeEnd.get());
        }
        else{
            ret.setFieldText(rangeStart.get());
        }

        List children = getControlledProperties();
                    // Each child is routed by its property id, not by its position: id 0 is the
                    // fill color for every chart type, ids 3 to 6 are read only for chart type 1,
                    // and for other chart types every non-zero id goes to the line node helper.
                    for(Object obj : children){
                        ControlledProperty tmp = (ControlledProperty)obj;
                        String value = tmp.getUnitStringValue();
                        int pn = tmp.getPropertyName();
                        if(pn == 0){
                            ret.setFillColor(JetChartPropertyValues.mapFillPattern(tmp.getUnitStringValue()));
                        }else if(chartType == 1){
                            switch(pn){
                            case 3:
                                ret.setAreaFill(tmp.getUnitStringValue());
                                break;
                            case 4:
                                ret.setAreaTrans(tmp.getUnitStringValue());
                                break;
                              case 5:
                                // A line style or width string that does not parse is skipped, so
                                // the returned property keeps the value it was constructed with.
                                try{
                                  ret.setLineStyle(Integer.parseInt(tmp.getUnitStringValue()));
                                }catch(NumberFormatException nfe){
                                }
                                break;
                             case 6:
                               try{
                                 // The stored width is in units, so it is converted back to pixels
                                 // for the property.
                                 ret.setLineWidth(Unit.convertUnitToPixel(Float.parseFloat(tmp.getUnitStringValue())));
                               }catch(NumberFormatException nfe){
                               }
                               break;

                            }
                        }else{
                            commonCodeForPtoNodeP(ret.getLineNodeProperty(), pn, 0, value);
                        }

                    }

        return ret;

    }


}

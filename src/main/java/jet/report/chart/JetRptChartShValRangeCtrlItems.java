/*
 * Holds the list of value fill ranges for a chart's show values, together with the based-on
 * settings that every range item reads when it builds its condition. The two property-transfer
 * methods split the children into default controlled properties and range items. They pass the
 * first group to default-property helpers and map the second group in order onto the property's
 * range list, adding or removing items to match its length. getIndecialMap appends four properties
 * after the superclass indices.
 */
package jet.report.chart;

import chart.properties.control.ChartValFillRangeProperties;
import chart.properties.control.ChartValFillRangeProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptChartShValRangeCtrlItems extends JetRptChartShValConditionalCtrl {

    /**
     * Based-on type, 0 by default; range items read it through getCalculteBasedOnType to choose
     * the shape of their condition.
     */
    private JetNumber basedOnType = new JetNumber(this, "BasedOnType", 0);
    private JetString basedOnSpecified;
    /**
     * Cleared on every load from chart properties and not written back by
     * getChartValueFillRangeProperties.
     */
    private JetString runtimeBasedOnSpecified;
    private JetBoolean enableBasedOnFunc;

    public JetRptChartShValRangeCtrlItems() {
        super();
        basedOnType.enableAllChangeBys(false);
        basedOnSpecified = new JetString(this, "BasedOnSpecified");
        basedOnSpecified.enableAllChangeBys(false);
        runtimeBasedOnSpecified = new JetString(this, "RTBasedOnSpecified");
        runtimeBasedOnSpecified.enableAllChangeBys(false);
        enableBasedOnFunc = new JetBoolean(this, "EnableBasedOnFunc", false);
        enableBasedOnFunc.enableAllChangeBys(false);
    }

    private static HashMap cachedIndexMap = null;

    /**
     * Numbering starts at the superclass map size: with 10 inherited entries, BasedOnType is 10,
     * BasedOnSpecified 11, EnableBasedOnFunc 12 and RTBasedOnSpecified 13. The map is built once
     * per class and shared by all instances.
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
                    ret.put("BasedOnType", idx++);
                    ret.put("BasedOnSpecified", idx++);
                    ret.put("EnableBasedOnFunc", idx++);
                    ret.put("RTBasedOnSpecified", idx++);
                    cachedIndexMap = ret;
                }
            }
        }
        return cachedIndexMap;
    }

    @Override
    public String getInstancePrefix() {
        return "ChartShValRangeCtrlItems";
    }


    public int getCalculteBasedOnType(){
        return basedOnType.intValue();
    }


    public String getCalculateBasedOnSpecified(){
        return basedOnSpecified.get();
    }

    public String getRuntimeBasedOnSpecified(){
        return runtimeBasedOnSpecified.get();
    }

    public void setRuntimeBasedOnSpecified(String str){
        runtimeBasedOnSpecified.set(str);
    }

    public boolean isEnableBasedOnFunction(){
        return enableBasedOnFunc.booleanValue();
    }

    /**
     * Applies prop to this list and its range items; the specified field name is kept only for
     * types 3 to 6 and cleared to an empty string for the rest.
     */
    protected void setChartValueFillRangeProperties(int chartType, ChartValFillRangeProperties prop){

        basedOnType.set(prop.getFieldType());
        if(basedOnType.intValue() == 3
              || basedOnType.intValue() == 4
              || basedOnType.intValue() == 6
           || basedOnType.intValue() == 5){
            basedOnSpecified.set(prop.getValueName());
        }else{
            basedOnSpecified.set("");
        }
        runtimeBasedOnSpecified.set("");
        enableBasedOnFunc.set(prop.getIsUsePercentValue());

        enableCustomizedDefaultLabel(prop.getIsUseCustomizeLabel());
        setCustomizedDefaultLabel(prop.getCutomizeLabel());

        List ctrlProps = new Vector();
        List items = new Vector();
        // Children that are neither controlled properties nor range items join neither group and
        // are left untouched.
        Vector children = getChildren();

        if(children != null){
            for(Object o : children){
                if(o instanceof JetRptChartConditionCtrlProp){
                    ctrlProps.add((JetRptChartConditionCtrlProp)o);
                }else if(o instanceof JetRptChartShValRangeCtrlItem){
                    items.add((JetRptChartShValRangeCtrlItem)o);
                }
            }
        }

        resetDefaultPropControls(ctrlProps, chartType, prop);

        int currentChildren = items.size();

        List propItems = prop.getValFillRanges();

        int destChildren = propItems.size();
        // Existing items are reused in order for the first min ranges. For example, 2 items and 5
        // ranges update 2 and add 3, while 4 items and 1 range update 1 and remove 3; equal counts
        // add and remove nothing.
        int min = Math.min(destChildren, currentChildren);

        for(int i = 0; i < min; i++){
            ((JetRptChartShValRangeCtrlItem)items.get(i)).setChartValueFillRangeProperty(prop.getFieldType(), chartType, (ChartValFillRangeProperty)propItems.get(i));
        }

        if(min == currentChildren){
            for(int i = min; i < destChildren; i++){
                // Each new item is made editable and filled from its range before being attached
                // to this list.
                JetRptChartShValRangeCtrlItem item = new JetRptChartShValRangeCtrlItem();
                item.setEditable();
                item.setChartValueFillRangeProperty(prop.getFieldType(),chartType, (ChartValFillRangeProperty)propItems.get(i));
                ObjectLogicFactory.getBasicComponentLogic().add(this, item);
            }
        }else{
            for(int i = min; i < currentChildren; i++){
                JetRptChartShValRangeCtrlItem item = (JetRptChartShValRangeCtrlItem)items.get(i);
                ObjectLogicFactory.getBasicComponentLogic().remove(item);
            }
        }


    }

    /**
     * Reverses setChartValueFillRangeProperties; the value name is set only for types 3 to 6, and
     * the runtime field is not copied.
     */
    protected ChartValFillRangeProperties getChartValueFillRangeProperties(int chartType){
        ChartValFillRangeProperties ret = new ChartValFillRangeProperties();

        ret.setFieldType(basedOnType.intValue());
        if(basedOnType.intValue() == 3
           ||basedOnType.intValue() == 4
           || basedOnType.intValue() == 6
              || basedOnType.intValue() == 5)
        {
            ret.setValueName(basedOnSpecified.get());
        }
        ret.setIsUsePercentValue(enableBasedOnFunc.booleanValue());
        ret.setIsUseCustomizeLabel(isCustomizedDefaultLabel());
        ret.setCutomizeLabel(getCustomizedDefaultLabel());

        List ctrlProps = new Vector();
        List items = new Vector();
        Vector children = getChildren();

        if(children != null){
            for(Object o : children){
                if(o instanceof JetRptChartConditionCtrlProp){
                    ctrlProps.add((JetRptChartConditionCtrlProp)o);
                }else if(o instanceof JetRptChartShValRangeCtrlItem){
                    items.add((JetRptChartShValRangeCtrlItem)o);
                }
            }
        }

        fillDefaultPropCtrlsToFillProperties(ctrlProps, chartType, ret);

        int childrenSize = items.size();
        List propChildren = new Vector(childrenSize);

        for(int i = 0; i < childrenSize; i++){
            // Each item is read with this list's based-on type, so the ranges come out in child
            // order with either start and end values or field text.
            propChildren.add(((JetRptChartShValRangeCtrlItem)items.get(i)).getChartValueFillRangeProperty(basedOnType.intValue(), chartType));
        }

        ret.setValFillRanges(propChildren);

        return ret;

    }


}

/*
 * Finds or creates, on a chart platform, the editable function objects that carry behaviour and
 * link settings for a chart's show values and axes. A show-value request goes through
 * getOrCreateShowValueFunc, which looks up the platform's show-value function container and the
 * function for the given show value, creating and attaching either one when it is missing. The
 * behaviour or link function is then taken from that function, or created and attached to it. Axis
 * requests are passed straight to the chart paper. validateEditFunctionOnShowValue can be called
 * first to reject a show value that the chart definition does not list.
 */
package jet.reportLogic.builder.chart;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.chart.JetRptChartAxisBehaviourFunction;
import jet.report.chart.JetRptChartAxisLinkFunction;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValBehaviourFunction;
import jet.report.chart.JetRptChartShValLinkFunction;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.chart.JetRptChartShowValueFuncContainer;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

class EditChartsFunctionToolkit {
    /**
     * Set from ObjectLogicFactory in the constructor. Every newly created container or function is
     * attached to its parent through this object, so the show-value methods are instance methods
     * while the axis and validation helpers can be static.
     */
    BasicComponentLogic basicComponentLogic = null;

    EditChartsFunctionToolkit(){
        this.basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
    }

    /**
     * Scans the definition's show-value list with isEqual and stops at the first match. An empty
     * list or no match throws IllegalArgumentException, and its message describes the value
     * through the toString helper below.
     */
    protected static void validateEditFunctionOnShowValue(ChartDefinition chartDefinition, ChartShowValueInfo showValueInfo) throws IllegalArgumentException {
        List chartShowValueInfoList = chartDefinition.getShowValueInfoList();

        boolean found = false;
        for (Iterator it = chartShowValueInfoList.iterator(); it.hasNext();) {
            ChartShowValueInfo at = (ChartShowValueInfo)it.next();
            if(at.isEqual(showValueInfo)){
                found = true;
                break;
            }
        }

        if(found == false){
            throw new IllegalArgumentException("The Editing Chart doesn't has this ShowValue: " + toString(showValueInfo));
        }
    }
    
    /**
     * Static overload taking an argument, not an override of Object.toString. It renders the five
     * identifying fields in the form ChartShowValueInfo@[VT=..,CT=..,AT=..,VN=..,VD=..] for the
     * validation error message.
     */
    private static String toString(ChartShowValueInfo valueInfo){
        StringBuilder buf = new StringBuilder();
        buf.append("ChartShowValueInfo@[VT=").append(valueInfo.getValueType()).append(",");
        buf.append("CT=").append(valueInfo.getChartType()).append(",");
        buf.append("AT=").append(valueInfo.getAixsType()).append(",");
        buf.append("VN=").append(valueInfo.getValueOrignName()).append(",");
        buf.append("VD=").append(valueInfo.getValueDisplayName()).append("]");
        return buf.toString();
    }

    /**
     * Returns the show value's existing behaviour function. When there is none, it returns a new
     * editable one attached as a child of the show-value function, which may itself be created on
     * the way.
     */
    protected JetRptChartShValBehaviourFunction forShowValueBehaviourFunction(JetRptChartPlatform chartPlatform, ChartShowValueInfo showValueInfo){
        JetRptChartShowValueFunc showValueFunc = getOrCreateShowValueFunc(chartPlatform, showValueInfo);

        JetRptChartShValBehaviourFunction chartShValBehaviourFunction = showValueFunc.getRptShowValueBehaviourFunctionInst();
        if(chartShValBehaviourFunction == null){
            chartShValBehaviourFunction = new JetRptChartShValBehaviourFunction();
            chartShValBehaviourFunction.setEditable();
            basicComponentLogic.add(showValueFunc, chartShValBehaviourFunction);
        }
        return chartShValBehaviourFunction;
    }

    /**
     * Uses the same lookup-or-create flow as forShowValueBehaviourFunction, but for the show
     * value's link function.
     */
    protected JetRptChartShValLinkFunction forShowValueLinkFunction(JetRptChartPlatform chartPlatform, ChartShowValueInfo showValueInfo){
        JetRptChartShowValueFunc showValueFunc = getOrCreateShowValueFunc(chartPlatform, showValueInfo);

        JetRptChartShValLinkFunction chartShValLinkFunction = showValueFunc.getRptShowValueLinkFunctionInst();
        if(chartShValLinkFunction == null){
            chartShValLinkFunction = new JetRptChartShValLinkFunction();
            chartShValLinkFunction.setEditable();
            basicComponentLogic.add(showValueFunc, chartShValLinkFunction);
        }
        return chartShValLinkFunction;
    }

    /**
     * Axis functions are neither looked up nor attached here: the paper supplies them, and
     * isHorizontal is passed through unchanged with true as the second argument.
     */
    protected static JetRptChartAxisLinkFunction forAxisLinkFunction(JetRptChartPaper paper, boolean isHorizontal) {
        return paper.getRptAxisLinkFunctionInst(isHorizontal, true);
    }

    protected static JetRptChartAxisBehaviourFunction forAxisBehaviourFunction(JetRptChartPaper paper, boolean isHorizontal) {
        return paper.getRptAxisBehaviourFunctionInst(isHorizontal, true);
    }

    /**
     * Only the first container child of the platform is used, because the loop breaks on the first
     * instanceof match.
     */
    private JetRptChartShowValueFunc getOrCreateShowValueFunc(JetRptChartPlatform chartPlatform, ChartShowValueInfo showValueInfo){
        Vector _children = chartPlatform.getChildren();
        JetRptChartShowValueFuncContainer rptChartShowValueFuncContainer = null;
        JetRptChartShowValueFunc showValueFunc = null;

        for (Iterator iterator = _children.iterator(); iterator.hasNext();) {
            JetObject next = (JetObject)iterator.next();
            if(next instanceof JetRptChartShowValueFuncContainer){
                rptChartShowValueFuncContainer = (JetRptChartShowValueFuncContainer)next;
                break;
            }
        }
        if(rptChartShowValueFuncContainer != null) {
            //筛选HeatMap对应的ShowValue
            if(chartPlatform.getChartDefinition().isHeatMapChart()) {
                // For heat map charts the lookup key is replaced by the first show value of the
                // chart definition, so every request on such a chart resolves to that entry. The
                // list must not be empty, or get(0) throws.
                showValueInfo = (ChartShowValueInfo)chartPlatform.getChartDefinition().getShowValueInfoList().get(0);
            }

            for (Iterator itShowValueFunc = rptChartShowValueFuncContainer.getChildren().iterator(); itShowValueFunc.hasNext();) {
                Object obj = itShowValueFunc.next();
                // Non-function children of the container are skipped rather than cast, so a mixed
                // child list does not cause a ClassCastException.
                if(!(obj instanceof JetRptChartShowValueFunc)){
                    continue;
                }
                JetRptChartShowValueFunc item = (JetRptChartShowValueFunc)obj;
                if(item.isForShowValue(showValueInfo)){
                    showValueFunc = item;
                    break;
                }
            }
            // No function matched this show value, so a new editable one is attached to the
            // existing container.
            if(showValueFunc == null){
                showValueFunc = new JetRptChartShowValueFunc(showValueInfo);
                showValueFunc.setEditable();
                basicComponentLogic.add(rptChartShowValueFuncContainer, showValueFunc);
            }
        } else {
            // With no container on the platform yet, both levels are built. The container is
            // attached to the platform first, then the new function is attached to that container.
            rptChartShowValueFuncContainer = new JetRptChartShowValueFuncContainer();
            rptChartShowValueFuncContainer.setEditable();
            basicComponentLogic.add(chartPlatform, rptChartShowValueFuncContainer);

            showValueFunc = new JetRptChartShowValueFunc(showValueInfo);
            showValueFunc.setEditable();
            basicComponentLogic.add(rptChartShowValueFuncContainer, showValueFunc);
        }
        return showValueFunc;
    }
}

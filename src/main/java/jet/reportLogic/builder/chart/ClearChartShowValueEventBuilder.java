/*
 * Builds a remove-event action for the show value of a chart. The constructor validates the
 * show-value info against the chart definition, gets the behaviour function from
 * EditChartsFunctionToolkit while holding the chart's lock, and stores it as the target.
 */
package jet.reportLogic.builder.chart;

import chart.ChartShowValueInfo;

import jet.ireport.IReport;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValBehaviourFunction;
import jet.reportLogic.builder.RemoveEventBuilder;

public class ClearChartShowValueEventBuilder extends RemoveEventBuilder {

    public ClearChartShowValueEventBuilder(IReport report, JetRptChartPlatform chart, ChartShowValueInfo va) {
        super(report);

        EditChartsFunctionToolkit.validateEditFunctionOnShowValue(chart.getChartDefinition(), va);

        JetRptChartShValBehaviourFunction behFunc = null;
        synchronized (chart) {
            if (behFunc == null) {
                EditChartsFunctionToolkit eut = new EditChartsFunctionToolkit();
                behFunc = eut.forShowValueBehaviourFunction(chart, va);
            }
        }

        // If no function came back, construction ends with IllegalArgumentException, so no builder
        // exists without a target.
        if (behFunc == null)
            throw new IllegalArgumentException("FATA ERROR, Could not create bavhaiour-Function on specified showvalue");

        behaviorObj = behFunc;
    }
}

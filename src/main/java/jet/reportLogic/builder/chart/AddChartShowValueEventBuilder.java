/*
 * Builds an add-event action for the show-value element of a chart, from either one
 * event-to-action mapping or a list. Both constructors call createBehaviorFunction. That method
 * validates the show-value info against the chart definition, gets the show-value behaviour
 * function from EditChartsFunctionToolkit while holding the chart's lock, and stores it as the
 * behaviour object.
 */
package jet.reportLogic.builder.chart;

import chart.ChartShowValueInfo;

import java.util.List;

import jet.ireport.IReport;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValBehaviourFunction;
import jet.reportLogic.builder.AddEventBuilder;
import jet.reportLogic.objectInfo.EventToActionInfo;

public class AddChartShowValueEventBuilder extends AddEventBuilder {

    public AddChartShowValueEventBuilder(IReport report, JetRptChartPlatform chart,
                                         ChartShowValueInfo va, EventToActionInfo eventToActionInfo) {
        super(report, eventToActionInfo);
        createBehaviorFunction(chart, va);
    }

    public AddChartShowValueEventBuilder(IReport report, JetRptChartPlatform chart,
                                         ChartShowValueInfo va, List selectedEventToActionInfos) {
        super(report, selectedEventToActionInfos);
        createBehaviorFunction(chart, va);
    }

    private void createBehaviorFunction(JetRptChartPlatform chart, ChartShowValueInfo va) {
        EditChartsFunctionToolkit.validateEditFunctionOnShowValue(chart.getChartDefinition(), va);

        JetRptChartShValBehaviourFunction behFunc = null;
        // The toolkit call runs under the chart's monitor, so it does not interleave with the
        // clear-event and link builders, which lock the same chart.
        synchronized (chart) {
            if (behFunc == null) {
                EditChartsFunctionToolkit eut = new EditChartsFunctionToolkit();
                behFunc = eut.forShowValueBehaviourFunction(chart, va);
            }
        }

        // A null result means no function could be made for this show value, and construction
        // fails instead of leaving behaviorObj unset.
        if (behFunc == null)
            throw new IllegalArgumentException("FATA ERROR, Could not create bavhaiour-Function on specified showvalue");

        this.behaviorObj = behFunc;
    }
}

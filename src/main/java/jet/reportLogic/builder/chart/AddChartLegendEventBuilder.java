/*
 * Builds an add-event action for a chart legend; both constructors pass the report and either one
 * event-to-action mapping or a list to the base, and use the legend itself as the behaviour
 * object.
 */
package jet.reportLogic.builder.chart;

import java.util.List;

import jet.ireport.IReport;
import jet.report.chart.JetRptChartLegend;
import jet.reportLogic.builder.AddEventBuilder;
import jet.reportLogic.objectInfo.EventToActionInfo;

public class AddChartLegendEventBuilder extends AddEventBuilder {

    public AddChartLegendEventBuilder(IReport report, JetRptChartLegend legend, EventToActionInfo eventToActionInfo) {
        super(report, eventToActionInfo);
        this.behaviorObj = legend;
    }

    public AddChartLegendEventBuilder(IReport report, JetRptChartLegend legend, List selectedEventToActionInfos) {
        super(report, selectedEventToActionInfos);
        this.behaviorObj = legend;
    }

}

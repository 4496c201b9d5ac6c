/*
 * Builds a remove-event action whose target behaviour object is the given chart legend itself.
 */
package jet.reportLogic.builder.chart;

import jet.ireport.IReport;
import jet.report.chart.JetRptChartLegend;
import jet.reportLogic.builder.RemoveEventBuilder;

public class ClearChartLegendEventBuilder extends RemoveEventBuilder {

    public ClearChartLegendEventBuilder(IReport report, JetRptChartLegend legend) {
        super(report);
        this.behaviorObj = legend;
    }
}

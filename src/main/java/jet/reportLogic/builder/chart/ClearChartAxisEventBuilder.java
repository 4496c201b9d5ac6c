/*
 * Builds a remove-event action for a chart axis, targeting the axis behaviour function that
 * EditChartsFunctionToolkit returns for the axis chosen by wanttoX.
 */
package jet.reportLogic.builder.chart;

import jet.ireport.IReport;
import jet.report.chart.JetRptChartPaper;
import jet.reportLogic.builder.RemoveEventBuilder;

public class ClearChartAxisEventBuilder extends RemoveEventBuilder {

    public ClearChartAxisEventBuilder(IReport report, JetRptChartPaper platform, boolean wanttoX) {
        super(report);
        this.behaviorObj = EditChartsFunctionToolkit.forAxisBehaviourFunction(platform, wanttoX);
    }
}

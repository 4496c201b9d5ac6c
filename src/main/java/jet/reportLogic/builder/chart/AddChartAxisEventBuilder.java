/*
 * Builds an add-event action for a chart axis. Each constructor passes the report and either one
 * event-to-action mapping or a list of them to the base. It then sets the behaviour object to the
 * axis behaviour function that EditChartsFunctionToolkit returns for the axis chosen by wanttoX.
 */
package jet.reportLogic.builder.chart;

import java.util.List;

import jet.ireport.IReport;
import jet.report.chart.JetRptChartPaper;
import jet.reportLogic.builder.AddEventBuilder;
import jet.reportLogic.objectInfo.EventToActionInfo;

public class AddChartAxisEventBuilder extends AddEventBuilder {

    public AddChartAxisEventBuilder(IReport report, JetRptChartPaper platform, boolean wanttoX, EventToActionInfo eventToActionInfo) {
        super(report, eventToActionInfo);
        this.behaviorObj = EditChartsFunctionToolkit.forAxisBehaviourFunction(platform, wanttoX);
    }

    public AddChartAxisEventBuilder(IReport report, JetRptChartPaper platform, boolean wanttoX, List selectedEventToActionInfos) {
        super(report, selectedEventToActionInfos);
        this.behaviorObj = EditChartsFunctionToolkit.forAxisBehaviourFunction(platform, wanttoX);
    }

}

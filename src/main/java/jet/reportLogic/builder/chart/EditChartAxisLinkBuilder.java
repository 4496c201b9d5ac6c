/*
 * Builds a link-editing action for a chart axis. Each constructor first initialises the base with
 * the axis link function that EditChartsFunctionToolkit returns for the axis chosen by wanttoX. It
 * then requests a simple link, a list of conditional links, or, when no link argument is given, a
 * clear of the link. init runs first so that the tryTo call acts on that function.
 */
package jet.reportLogic.builder.chart;

import java.util.List;

import jet.ireport.IReport;
import jet.report.chart.JetRptChartAxisLinkFunction;
import jet.report.chart.JetRptChartPaper;
import jet.reportLogic.builder.EditObjectLinkPropActionBuilder;
import jet.reportLogic.objectInfo.link.SimpleLinkInfo;

public class EditChartAxisLinkBuilder extends EditObjectLinkPropActionBuilder {
    public EditChartAxisLinkBuilder(IReport report, JetRptChartPaper platform, boolean wanttoX, SimpleLinkInfo si) {
        super(report);
        this.initAxisLinkFunction(platform, wanttoX);
        this.tryToSetSimpleLink(si);
    }

    public EditChartAxisLinkBuilder(IReport report, JetRptChartPaper platform, boolean wanttoX, List csi) {
        super(report);
        this.initAxisLinkFunction(platform, wanttoX);
        this.tryToSetConditionLink(csi);
    }

    public EditChartAxisLinkBuilder(IReport report, JetRptChartPaper platform, boolean wanttoX) {
        super(report);
        this.initAxisLinkFunction(platform, wanttoX);
        this.tryToClearLink(true, true);
    }

    private void initAxisLinkFunction(JetRptChartPaper platform, boolean wanttoX) {
        JetRptChartAxisLinkFunction func = null;
        synchronized (platform) {
            // func is null when the ternary is evaluated, so the toolkit lookup runs every time,
            // while the chart paper's lock is held.
            func = func == null ? EditChartsFunctionToolkit.forAxisLinkFunction(platform, wanttoX) : func;
        }
        super.init(func);
    }


}

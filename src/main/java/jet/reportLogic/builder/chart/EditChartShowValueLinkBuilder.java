/*
 * Builds a link-editing action for the show value of a chart, which sets a simple link, sets a
 * list of conditional links, or clears the link, depending on the constructor. initShowValueLink
 * validates the show-value info against the chart definition. It then gets the show-value link
 * function from EditChartsFunctionToolkit while holding the chart's lock, and passes it to the
 * base init before the link request runs.
 */
package jet.reportLogic.builder.chart;

import chart.ChartShowValueInfo;

import java.util.List;

import jet.ireport.IReport;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValLinkFunction;
import jet.reportLogic.builder.EditObjectLinkPropActionBuilder;
import jet.reportLogic.objectInfo.link.SimpleLinkInfo;

public class EditChartShowValueLinkBuilder extends EditObjectLinkPropActionBuilder {
    public EditChartShowValueLinkBuilder(IReport report, JetRptChartPlatform chart, ChartShowValueInfo va, SimpleLinkInfo si) {
        super(report);
        this.initShowValueLink(chart, va);
        this.tryToSetSimpleLink(si);
    }

    public EditChartShowValueLinkBuilder(IReport report, JetRptChartPlatform chart, ChartShowValueInfo va, List csi) {
        super(report);
        this.initShowValueLink(chart, va);
        this.tryToSetConditionLink(csi);
    }

    public EditChartShowValueLinkBuilder(IReport report, JetRptChartPlatform chart, ChartShowValueInfo va) {
        super(report);
        this.initShowValueLink(chart, va);
        this.tryToClearLink(true, true);
    }


    private void initShowValueLink(JetRptChartPlatform chart, ChartShowValueInfo shval) {
        EditChartsFunctionToolkit.validateEditFunctionOnShowValue(chart.getChartDefinition(), shval);

        JetRptChartShValLinkFunction shvalfunc = null;
        synchronized (chart) {
            if (shvalfunc == null) {
                EditChartsFunctionToolkit etf = new EditChartsFunctionToolkit();
                shvalfunc = etf.forShowValueLinkFunction(chart, shval);
            }
        }
        // The toolkit's result goes to init with no null check, so how a missing function is
        // handled is left to init.
        super.init(shvalfunc);
    }
}

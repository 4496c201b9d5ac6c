/*
 * Builds a link-editing action for a chart legend, which sets a simple link, sets a list of
 * conditional links, or clears the link, depending on the constructor. initLegendLink feeds the
 * chart's current legend to the base. It rejects org charts and charts without a legend with
 * IllegalArgumentException before any link request is made.
 */
package jet.reportLogic.builder.chart;

import java.util.List;

import jet.ireport.IReport;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.builder.EditObjectLinkPropActionBuilder;
import jet.reportLogic.objectInfo.link.SimpleLinkInfo;

public class EditChartLegendLinkBuilder extends EditObjectLinkPropActionBuilder {

    public EditChartLegendLinkBuilder(IReport report, JetRptChartPlatform chart, SimpleLinkInfo si) {
        super(report);
        this.initLegendLink(chart);
        this.tryToSetSimpleLink(si);
    }

    public EditChartLegendLinkBuilder(IReport report, JetRptChartPlatform chart, List csi) {
        super(report);
        this.initLegendLink(chart);
        this.tryToSetConditionLink(csi);
    }

    public EditChartLegendLinkBuilder(IReport report, JetRptChartPlatform chart) {
        super(report);
        this.initLegendLink(chart);
        this.tryToClearLink(true, true);
    }

    private void initLegendLink(JetRptChartPlatform chart) {
        // Org charts are checked first, so an org chart fails here even when it has a legend.
        if (chart.getChartDefinition().isORGChart())
            throw new IllegalArgumentException("Can not set Link on OrgChart's Legend");

        JetRptChartLegend curleg = chart.getLegend();
        if (curleg == null)
            throw new IllegalArgumentException("Can not set Link on chart didn't have Legend");

        super.init(curleg);
    }
}

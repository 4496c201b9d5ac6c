/*
 * Pairs a chart with its location so the two can be queued together and written later; both are
 * fixed at construction.
 */
package jet.export.excel.imp.xls;

import jet.export.excel.imp.xls.chartInfo.ChartInfoImp;

/**
 * A chart waiting to be written into its worksheet, with its location.
 */
class ChartStore {
    private ChartInfoImp chart;
    private LocInfoImp loc;

    ChartStore(ChartInfoImp chart, LocInfoImp loc) {
        this.chart = chart;
        this.loc = loc;
    }

    ChartInfoImp getChart() {
        return chart;
    }

    LocInfoImp getLoc() {
        return loc;
    }
}

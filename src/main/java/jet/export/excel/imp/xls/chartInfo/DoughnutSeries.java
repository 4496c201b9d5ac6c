/*
 * Adds a hole size to a pie series. DoughnutTypeImp reads it only from the first series added to a
 * doughnut chart.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.DoughnutTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

class DoughnutSeries extends PieSeries implements DoughnutTypeSeriesInfo {

    private short pcDonut;

    DoughnutSeries(String name, GlobalWorksheet gws) {
        super(name, gws);
    }

    public void setPcDonut(short pcDonut) {
        this.pcDonut = pcDonut;
    }

    public short getPcDonut() {
        return pcDonut;
    }
}

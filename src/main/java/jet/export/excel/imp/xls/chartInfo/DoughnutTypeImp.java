/*
 * Describes a doughnut chart. The first series added fixes the start angle and hole size, and
 * getChartType copies them into a fresh Pie record with leader lines turned off on every call.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.DoughnutType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.chart.Pie;

class DoughnutTypeImp extends Type1V implements DoughnutType {

    private short startAngle = 0;
    private short pcDonut = 0;
    private boolean firstSeries = true;

    DoughnutTypeImp() {
    }

    public short getColorFormat() {
        // Reads the first series, so at least one series must be added before this is called.
        return getSeriesImp(0).getColorFormat();
    }

    public void addSeries(Series1VInfo barColSeries) {
        // Only the first series is read. Later series keep their own angle and hole size but do
        // not change the chart's. That first series must be a DoughnutSeries, or the cast throws
        // ClassCastException.
        if (firstSeries) {
            firstSeries = false;
            DoughnutSeries g = (DoughnutSeries) barColSeries;
            startAngle = (short) g.getStartAngle();
            pcDonut = g.getPcDonut();
        }
        super.addSeries(barColSeries);
    }

    public Biff getChartType() {
        Pie pieRecord = new Pie();
        pieRecord.setShowLdrLines(false);
        pieRecord.setStartAngle(startAngle);
        pieRecord.setPcDonut(pcDonut);
        return pieRecord;
    }

    public boolean is3D() {
        return false;
    }

    public byte getType() {
        return (byte) 0x04;
    }

    protected boolean isF100() {
        return false;
    }

    protected boolean isStacked() {
        return false;
    }
}

/*
 * Describes a date axis by filling one Axcext record flagged as a date axis. Doubles are truncated
 * to short before they reach it. The minimum and the crossing date are also kept locally so that
 * getYAxisCrossPos can count the crossing position from the minimum. The interval setters
 * inherited from the category-axis interface do nothing, and their getters return 1.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.api.chart.DateAxisInfo;
import jet.export.excel.imp.xls.ColorTable;
import jet.export.excel.imp.xls.chart.Axcext;

class DateAxisInfoImp extends CatDateAxisBaseInfoImp implements DateAxisInfo,
        CatAxisInfo {

    private Axcext axisExtend;
    private short baseUnit = 0;

    private short crossDate = 0;

    DateAxisInfoImp(ColorTable c) {
        super(c);
        axisExtend = new Axcext();
        axisExtend.setDateAxis(true);
        // Replaces whatever op held after the super constructor with only onTickMarkBit set. This
        // is the state CatAxisInfoImp reaches by calling setIsYAxisOnTickMark(false).
        op = 0x0001;
    }

    public void setBaseUnit(byte baseUnit) {
        axisExtend.setBaseUnit(baseUnit);
    }

    public void setMajor(int major, byte majorUnit) {
        axisExtend.setMajor((short) major, majorUnit);
    }

    public void setMaximum(double max) {
        axisExtend.setMax((short) max);
    }

    public void setMinimum(double min) {
        // The baseUnit field stores the truncated minimum, not the value given to setBaseUnit;
        // getYAxisCrossPos subtracts it.
        baseUnit = (short) min;
        axisExtend.setMin(baseUnit);
    }

    public void setMinor(int minor, byte minorUnit) {
        axisExtend.setMinjor((short) minor, minorUnit);
    }

    public void setYAxisPos(double pos) {
        crossDate = (short) pos;
        axisExtend.setCrossDate(crossDate);
    }

    Axcext getAxisExtendRecord() {
        return axisExtend;
    }

    public void setLabelInterval(int value) {
    }

    public void setTickMarkInterval(int value) {
    }

    public void setYAxisCrossPosition(int value) {
    }

    protected short getLabelInterval() {
        return 1;
    }

    protected short getTickMarkInterval() {
        return 1;
    }

    protected short getYAxisCrossPos() {
        // A minimum of 100 and a crossing date of 105 give 105 - 100 + 1 = 6. With both left at 0
        // the result is 1.
        return (short) (crossDate - baseUnit + 1);
    }
}

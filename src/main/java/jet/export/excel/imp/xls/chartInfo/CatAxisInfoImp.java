/*
 * Holds a category axis's crossing position, label interval and tick-mark interval, which the base
 * class reads through the protected getters when it builds its category-range record.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.imp.xls.ColorTable;
import jet.export.excel.imp.xls.chart.Axcext;

class CatAxisInfoImp extends CatDateAxisBaseInfoImp implements CatAxisInfo {

    private int yAxisCrossPosition = 1;
    private int labelInterval = 1;
    private int tickMarkInterval = 1;

    CatAxisInfoImp(ColorTable c) {
        super(c);
        // Starts with onTickMarkBit set in op, because setIsYAxisOnTickMark inverts its argument
        // and false sets the bit.
        setIsYAxisOnTickMark(false);
    }

    public void setLabelInterval(int value) {
        // Only 2 through 0x7CFF are accepted. A value of 1, zero, a negative or anything larger is
        // ignored, and the previous value stays; it starts at 1.
        if (value > 1 && value <= 0x7CFF) {
            labelInterval = value;
        }
    }

    protected short getLabelInterval() {
        return (short) labelInterval;
    }

    public void setTickMarkInterval(int value) {
        if (value > 1 && value <= 0x7CFF) {
            tickMarkInterval = value;
        }
    }

    protected short getTickMarkInterval() {
        return (short) tickMarkInterval;
    }

    public void setYAxisCrossPosition(int value) {
        if (value > 1 && value <= 0x7CFF) {
            yAxisCrossPosition = value;
        }
    }

    protected short getYAxisCrossPos() {
        return (short) yAxisCrossPosition;
    }

    Axcext getAxisExtendRecord() {
        return new Axcext();
    }
}

/*
 * Shared base for category and date axes. Subclasses supply the crossing position and the two
 * intervals, and the three setters switch bits in the inherited op flags. getCatRangeRecord packs
 * those values and the flags into a new CaterRange record on every call.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.imp.xls.ColorTable;
import jet.export.excel.imp.xls.chart.Axcext;
import jet.export.excel.imp.xls.chart.CaterRange;

abstract class CatDateAxisBaseInfoImp extends AxisInfoImp {

    private static final short onTickMarkBit = 0x0001;
    private static final short crossMaxBit = 0x0002;
    private static final short reverseOrderBit = 0x0004;

    CatDateAxisBaseInfoImp(ColorTable c) {
        super(c);

    }

    CaterRange getCatRangeRecord() {
        return new CaterRange(getYAxisCrossPos(), getLabelInterval(),
                getTickMarkInterval(), getOp());
    }

    protected abstract short getYAxisCrossPos();

    protected abstract short getLabelInterval();

    protected abstract short getTickMarkInterval();

    abstract Axcext getAxisExtendRecord();

    public void setIsYAxisCrossMax(boolean value) {
        op = (short) (value ? (op | crossMaxBit) : (op & ~crossMaxBit));
    }

    /**
     * The sense is inverted: true clears onTickMarkBit and false sets it, unlike the other two
     * setters.
     */
    public void setIsYAxisOnTickMark(boolean value) {
        op = (short) (value ? (op & ~onTickMarkBit) : (op | onTickMarkBit));
    }

    public void setIsReverseOrder(boolean value) {
        op = (short) (value ? (op | reverseOrderBit) : (op & ~reverseOrderBit));
    }
}

/*
 * Models one sheet's window record: a flag word grbit, plus the top row, the left column, a
 * grid-line colour index and two scale words. output writes these in a fixed order and input reads
 * them back in that same order. Setters turn grbit bits on or off and getters test single bits.
 * setFreezePane sets the frozen bits, rwTop, colLeft and a Pane that getPane returns. The shared
 * ColorTable is used twice: setGridLineColor adds colours to it, and output may remap the stored
 * index through it.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.io.IOException;

import jet.export.excel.api.WindowsOptions;

import util.RandomAccessStream;

/**
 * 用于在 工作薄 中设置一些有关窗口的选项.
 * 表示每个Sheet 右下面标尺 默认在哪根水平线上
 */
class Window2 extends Biff implements WindowsOptions {

    /**
     * Each constant is one bit of grbit, so a getter that compares the masked grbit with its
     * constant is true exactly when that bit is set.
     */
    public static final int DSPFMLA = 0x01; //显示计算结果而不是公式的标志. 比较少用
    public static final int DSPGRID = 0x02; //是否显示网格线.如果显示网格线,显示网格线的颜色即为网格线的颜色.默认显示
    public static final int DSPRWCOL = 0x04;    //工作表中行号和列的号是否显示.
    public static final int FROZEN = 0x08;  //表示是否按 freeze panes or no split方式显示.
    public static final int DSPZEROS = 0x10;    //如果一个单元格的值为零,是否显示.默认显示
    public static final int DEFAULTHDR = 0x20;  //显示的网格线的颜色是否采用默认颜色.默认采用.
    public static final int ARABIC = 0x40;  //工作薄是否在方向从左到右. 默认从左到右.
    public static final int DSPGUTS = 0x80; //是否显示层分析和行列号.默认即可
    public static final int FROZENNOSPLIT = 0x100;  //表示freeze panes的显示效果
    public static final int SELECTED = 0x200;   //是否该工作薄为选定窗口.如果工作薄有多个窗口,但是往往只有一个被选定
    public static final int PAGED = 0x400;  //显示的窗口在当前程序中是否处于激活状态.
    public static final int SLV = 0x800;    //如果该sheet使用了分页视图,则此参数可以来控制

    short grbit;   //是一些标志描述
    short rwTop;    //topmost displayed row
    short colLeft;  //leftmost displayed column
    int icvHdr; //标识显示的网格线的颜色
    private ColorTable colorTable;

    short wScaleSLV = 0; //该工作表使用了分页视图,则此参数可以来控制如果DSPGUTS为True的话
    short wScaleNormal = 0;
    private int zoomValue;  //Zoom 值
    private Pane pane;

    private Window2() {
        super();
        // 0x12 is 18 bytes, the sum of what output writes: grbit, rwTop and colLeft at 2 each,
        // icvHdr 4, the two scale words at 2 each, then a 4-byte zero.
        length = 0x12;  //正常情况下结束的Length应该是0x000A,但做为一个may be empty的记录,此时的数据长度为0x12
        // 0xb6 is 0x02+0x04+0x10+0x20+0x80, so it turns on DSPGRID, DSPRWCOL, DSPZEROS, DEFAULTHDR
        // and DSPGUTS and leaves the others off.
        grbit = 0xb6;
        rwTop = 0;
        colLeft = 0;
        icvHdr = 0x40;
    }

    Window2(ColorTable colorTable) {
        this();
        this.colorTable = colorTable;
    }
    public final int opcode() {
        return 574;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        // When the colour table reports that its indexes changed, a custom grid colour index is
        // translated to its new value; the default 0x40 is never passed through the table.
        if (colorTable.needUpdateIndex()) {
            if (icvHdr != 0x40)
                icvHdr = colorTable.updateColorIndex((short) icvHdr);
        }
        writeShort(out, grbit);
        writeShort(out, rwTop);
        writeShort(out, colLeft);
        writeInt(out, icvHdr);
        writeShort(out, wScaleSLV);
        writeShort(out, wScaleNormal);
        writeInt(out, 0);
        // Body plus 4 bytes, 22 in total.
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        grbit = readShort(in);
        rwTop = readShort(in);
        colLeft = readShort(in);
        icvHdr = readInt(in);
        wScaleSLV = readShort(in);
        wScaleNormal = readShort(in);
        // Discards the trailing 4 bytes so input consumes the same 18 bytes that output writes.
        readInt(in);
    }

    public void setDspFmla(boolean fmla) {
        grbit = (short) (fmla ? grbit | 0x01 : grbit & ~0x01);
    }

    private void setFrozen(boolean fmla) {
        grbit = (short) (fmla ? grbit | 0x08 : grbit & ~0x08);

    }

    public void setDspZeros(boolean fmla) {
        grbit = (short) (fmla ? grbit | 0x10 : grbit & ~0x10);
    }

    void setDefaultHdr(boolean fmla) {
        grbit = (short) (fmla ? grbit | 0x20 : grbit & ~0x20);
    }

    public void setArabic(boolean fmla) {
        grbit = (short) (fmla ? grbit | 0x40 : grbit & ~0x40);
    }

    public void setDspGuts(boolean fmla) {
        grbit = (short) (fmla ? grbit | 0x80 : grbit & ~0x80);
    }

    /**
     * Turning this on also sets FROZEN, but turning it off clears only 0x100, so setFreezePane
     * clears FROZEN separately.
     */
    private void setFrozenNoSplit(boolean fmla) {
        if (fmla) {
            setFrozen(true);
            grbit |= 0x100;
        } else
            grbit &= ~0x100;
    }

    public void setSelected(boolean fmla) {
        grbit = (short) (fmla ? grbit | 0x200 : grbit & ~0x200);
        // PAGED follows the selected state, so these two bits are set and cleared together here.
        setPaged(fmla);
    }

    private void setPaged(boolean fmla) {
        grbit = (short) (fmla ? grbit | 0x400 : grbit & ~0x400);
    }

    public void setSLV(boolean fmla) {
        grbit = (short) (fmla ? grbit | 0x800 : grbit & ~0x800);
    }


    public boolean getDspFmla() {
        return (grbit & 0x01) == DSPFMLA;
    }

    public boolean getDspGrid() {
        return (grbit & 0x02) == DSPGRID;
    }

    public boolean getDspRwColw() {
        return (grbit & 0x04) == DSPRWCOL;
    }

    public boolean getFrozen() {
        return (grbit & 0x08) == FROZEN;
    }

    public boolean getDspZeros() {
        return (grbit & 0x10) == DSPZEROS;
    }

    public boolean getDefaultHdr() {
        return (grbit & 0x20) == DEFAULTHDR;
    }

    public boolean getArabic() {
        return (grbit & 0x40) == ARABIC;
    }

    public boolean getDspGuts() {
        return (grbit & 0x80) == DSPGUTS;
    }

    public boolean getFrozenNoSplit() {
        return (grbit & 0x100) == FROZENNOSPLIT;
    }

    public boolean getSelected() {
        return (grbit & 0x200) == SELECTED;
    }

    public boolean getPaged() {
        return (grbit & 0x400) == PAGED;
    }

    public boolean getSLV() {
        return (grbit & 0x800) == SLV;
    }

    public void setZoomValue(int zoom) {
        this.zoomValue = zoom;
    }

    public int getZoomValue() {
        return zoomValue;
    }

    /**
     * 设置 Freeze Panes
     *
     * @param iSplitRow    `表格内容哪一行做为分割,从0开始
     * @param iSplitColumn `表格内容哪一列做为分割,从0开始
     * @param topRow       `第一个显示的是表格的第几行,从0开始
     * @param leftColumn   第一个显示的是表格的第几列,从0开始
     */
    public void setFreezePane(int iSplitRow, int iSplitColumn, int topRow, int leftColumn) {
        // Columns from 255 up, rows from 0xFFFF up and negative values cancel freezing: both
        // frozen bits are cleared and the Pane is dropped, while rwTop and colLeft keep their
        // earlier values.
        if (iSplitColumn >= 255 || iSplitRow >= 0xFFFF || iSplitRow < 0 || iSplitColumn < 0) {
            setFrozen(false);
            setFrozenNoSplit(false);
            //取消之前设置的Pane
            pane = null;
            return;
        }
        setFrozen(true);
        setFrozenNoSplit(true);
        //得到偏移值
        colLeft = (short) (iSplitColumn - leftColumn);
        rwTop = (short) (iSplitRow - topRow);
        if (colLeft < 0) {  //表示左面的列的第一个顶点即为toprow,使得所有的列均不会滚动.
            colLeft = 0;
            leftColumn = iSplitColumn;
        }
        if (rwTop < 0) {    //表示左面的列的第一个顶点即为toprow,使得所有的列均不会滚动.
            rwTop = 0;
            topRow = iSplitRow;
        }
        pane = new Pane(leftColumn, topRow, iSplitColumn, iSplitRow);
    }

    /**
     * 得到当前的列分割Pane对象.
     */
    Pane getPane() {
        return pane;
    }

    public void setGridLineColor(Color color) {
        // Clearing DEFAULTHDR makes the stored index count instead of the default; the index is
        // whatever ColorTable.addColor returns.
        setDefaultHdr(false);
        this.icvHdr = colorTable.addColor(color);
    }

    public void setIsShowGridLine(boolean flag) {
        grbit = (short) (flag ? grbit | 0x02 : grbit & ~0x02);
    }

    public void setIsShowRowColHeading(boolean flag) {
        grbit = (short) (flag ? grbit | 0x04 : grbit & ~0x04);
    }
}

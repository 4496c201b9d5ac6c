/*
 * Keeps a 16-bit option word for a sheet: each setter sets or clears its mask, each getter tests
 * it, output writes the two bytes and input reads them back.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

//一些控制开关信息.
class WsBool extends Biff {
    public static final int SHOWAUTOBREAKS = 0x01;   //显示页面截断符.
    public static final int DIALOG = 0x10;  //是否是一个对话框模式.
    public static final int APPLYSTYLES = 0x20; //是否分组
    public static final int RWSUMSBELOW = 0x40; //The row outline level summary row is below level details打开就隐藏,显示就打开
    public static final int COLSUMSRIGHT = 0x80;    //The column outline level summary row is below level details 打开就隐藏,显示就打开
    public static final int FITTOPAGE = 0x100;  //是否适应屏幕大小
    public static final int DSPGUTS = 0x600;//显示层级.
    public static final int AEE = 0x4000;   //是否使用公式的算术转换,默认关闭.如果打开的话,会使公式的性能下降
    public static final int AFE = 0x8000;   //在 分析某些公式时,是否避免使用分析和转换规则.



    short grbit;

    public WsBool() {
        // grbit starts at 0, so every option is off until set or read in.
        this.length = 2;
    }

    public final int opcode() {
        return 129;
    }

    public void setAutobreaks(boolean autobreaks) {
        grbit = (short) (autobreaks ? grbit | SHOWAUTOBREAKS : grbit & ~SHOWAUTOBREAKS);//如果不显示有分页符.
    }

    public void setDialog(boolean dialog) {
        grbit = (short) (dialog ? grbit | DIALOG : grbit & ~DIALOG);
    }

    public void setApplyStyle(boolean styles) {
        grbit = (short) (styles ? grbit | APPLYSTYLES : grbit & ~APPLYSTYLES);
    }

    public void setRowSumsBelow(boolean sums) {
        grbit = (short) (sums ? grbit | RWSUMSBELOW : grbit & ~RWSUMSBELOW);
    }

    /**
     * This toggles COLSUMSRIGHT.
     */
    public void setRowSumsRight(boolean sums) {
        grbit = (short) (sums ? grbit | COLSUMSRIGHT : grbit & ~COLSUMSRIGHT);
    }

    public void setFitToPage(boolean setFit) {
        grbit = (short) (setFit ? grbit | FITTOPAGE : grbit & ~FITTOPAGE);
    }

    //为true时保持原有的层级标志不变,为false时清除.
    public void setDisplayGuts(boolean upLevel) {
        // No method of this class sets the 0x600 bits, so among them only input can make these
        // bits nonzero.
        grbit = (short) (upLevel ? grbit : grbit & ~DSPGUTS);

    }

    public void setAlternateExpression(boolean alter) {
        grbit = (short) (alter ? grbit | AEE : grbit & ~AEE);
    }

    public void setAlternateFormula(boolean formula) {
        // AFE is the short's sign bit, so setting it makes grbit negative; the getter still works
        // because grbit widens with sign extension and the mask keeps only 0x8000.
        grbit = (short) (formula ? grbit | AFE : grbit & ~AFE);
    }

    public boolean getAutobreaks() {
        return (grbit & 0x01) == SHOWAUTOBREAKS;
    }


    public boolean getDialog() {
        return (grbit & 0x10) == DIALOG;
    }

    public boolean getApplyStyle() {
        return (grbit & 0x20) == APPLYSTYLES;
    }

    public boolean getRowSumsBelow() {
        return (grbit & 0x40) == RWSUMSBELOW;
    }

    public boolean getRowSumsRight() {
        return (grbit & 0x80) == COLSUMSRIGHT;
    }


    public boolean getFitToPage() {
        return (grbit & 0x100) == FITTOPAGE;
    }

    public boolean getDisplayGuts() {
        // Both DSPGUTS bits must be set; with only 0x200 or only 0x400 this returns false.
        return (grbit & 0x600) == DSPGUTS;
    }


    public boolean getAlternateExpression() {
        return (grbit & 0x4000) == AEE;
    }

    public boolean getAlternateFormula() {
        return (grbit & 0x8000) == AFE;
    }


    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, grbit);
        return length + 4;

    }

    public void input(RandomAccessStream in) throws IOException {
        grbit = readShort(in);
    }
}

/*
 * Represents a formula cell record on top of Blank's row, column and format index. output writes
 * the Blank part, the cached result as raw double bits, the grbit flags, chn, the token count cce
 * and the rgce tokens, and input reads them back in the same order. Paired set and is methods
 * toggle single grbit bits, and formulaStr and error carry extra import state.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Formula extends Blank {

    public static final short ALWAYSCALC = 0x0001;
    public static final short CALCONLOAD = 0x0002;

    public static final short SHRFMLA = 0x0008;

    double num;
    short grbit;
    int chn = 0;
    short cce;
    byte rgce[];

    // used while import module
    private String formulaStr;

    private boolean error = false;

    Formula(int r,
            int c,
            short ixfe) {
        super(r, c, ixfe);

        // New cells start with grbit 2, which is the CALCONLOAD bit, so calc-on-load is on by
        // default.
        grbit = 2;
    }

    Formula() {
    }

    public final int opcode() {
        return 0x0006;
    }

    public int output(RandomAccessStream os) throws IOException {
        // length is refreshed from rgce on every write, so rgce must be set before output. The 22
        // covers the fixed fields ahead of the tokens.
        length = 22 + rgce.length;
        super.output(os);

        writeLong(os, Double.doubleToLongBits(num));

        writeShort(os, grbit);

        writeInt(os, chn);
        writeShort(os, cce);

        os.writeByteArray(rgce);

        // return data length adding the header
        return length + 4;
    }

    // used while import
    public void input(RandomAccessStream is) throws IOException {
        super.input(is);
        num = Double.longBitsToDouble(readLong(is));
        grbit = readShort(is);
        chn = readInt(is);
        cce = readShort(is);

        // readShort yields a signed short, so a stored 0x8000 arrives as -32768 and is rejected
        // before it is used as an array size.
        if (cce < 0)
            throw new IOException("Invalid formula length: " + cce);

        rgce = new byte[cce];
        rgce = is.readByteArray(cce);
    }

    public int getLength() {
        // Uses the same length as output plus four for the header, and also updates the length
        // field as a side effect.
        length = 22 + rgce.length;
        return length + 4;
    }

    /**
     * set the formula String
     */
    public void setFormulaStr(String formula) {
        formulaStr = formula;
    }

    /**
     * get the formula string
     */
    public String getFormulaStr() {
        return formulaStr;
    }

    public void setAlwaysCalc(boolean b) {
        // Changes only the ALWAYSCALC bit; for example, grbit 2 with true becomes 3 and with false
        // stays 2.
        grbit = (short) (b ? grbit | ALWAYSCALC : grbit & ~ALWAYSCALC);
    }

    public boolean isAlwaysCalc() {
        return (grbit & ALWAYSCALC) == ALWAYSCALC;
    }

    public void setCalcOnLoad(boolean b) {
        grbit = (short) (b ? grbit | CALCONLOAD : grbit & ~CALCONLOAD);
    }

    public boolean isCalcOnLoad() {
        return (grbit & CALCONLOAD) == CALCONLOAD;
    }

    public void setShrFmla(boolean b) {
        grbit = (short) (b ? grbit | SHRFMLA : grbit & ~SHRFMLA);
    }

    public boolean isShrFmla() {
        return (grbit & SHRFMLA) == SHRFMLA;
    }

    public double getValue() {
        return num;
    }

    void setValue(double num) {
        this.num = num;
    }

    void setIsError(boolean b) {
        error = b;
    }

    boolean isError() {
        return error;
    }
}

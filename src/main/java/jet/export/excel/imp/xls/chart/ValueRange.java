/*
 * Holds a value-axis range record of five doubles and a short of flag bits; output writes the
 * doubles as 64-bit patterns followed by the flags, input reads them back in the same order, and
 * each is/set pair tests or changes a single flag bit.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class ValueRange extends Biff {
    /**
     * Each constant is one bit of grbit, from bit 0 (AUTOMIN, 1) up to bit 7 (MAXCROSS, 128), so
     * all of them fit in a short and can be combined.
     */
    public static final short AUTOMIN = 1;
    public static final short AUTOMAX = 1 << 1;
    public static final short AUTOMAJOR = 1 << 2;
    public static final short AUTOMINOR = 1 << 3;
    public static final short AUTOCROSS = 1 << 4;
    public static final short LOGSCALE = 1 << 5;
    public static final short REVERSE = 1 << 6;
    public static final short MAXCROSS = 1 << 7;

	double numMin;
	double numMax;
	double numMajor;
	double numMinor;
	double numCross;
    short grbit;

    public ValueRange() {

    }
    
    public ValueRange(double numMin,double numMax, double numMajor,double numMinor, double numCross,short grbit) {
        this.numMin = numMin;
        this.numMax = numMax;
        this.numMajor = numMajor;
        this.numMinor = numMinor;
        this.numCross = numCross;
        this.grbit = grbit;
        // 0x2A is 42 bytes: five 8-byte doubles plus the 2-byte flags.
        length = 0x2A;
    }

    public final int opcode() {
        return 0x000101F;
    }
    
    public int output(RandomAccessStream ws) throws IOException{
        super.output(ws);
        // doubleToLongBits keeps the bit pattern, so longBitsToDouble in input restores each
        // value.
        writeLong(ws,Double.doubleToLongBits(numMin));
        writeLong(ws,Double.doubleToLongBits(numMax));
        writeLong(ws,Double.doubleToLongBits(numMajor));
        writeLong(ws,Double.doubleToLongBits(numMinor));
        writeLong(ws,Double.doubleToLongBits(numCross));
        writeShort(ws,grbit);
        return length + 4;
    }
    
    public void input(RandomAccessStream rs) throws IOException {
        // Reads must follow the order used by output; swapping two lines would exchange fields in
        // the loaded record.
        numMin = Double.longBitsToDouble(readLong(rs));
        numMax = Double.longBitsToDouble(readLong(rs));
        numMajor = Double.longBitsToDouble(readLong(rs));
        numMinor = Double.longBitsToDouble(readLong(rs));
        numCross = Double.longBitsToDouble(readLong(rs));
        grbit = readShort(rs);
    }
    
    public boolean isAutoMin() {
        // True only when this bit is set; the other bits are ignored.
        return (grbit & AUTOMIN) == AUTOMIN;
    }
    
    public void setAutoMin(boolean b) {
        // Setting ORs the bit in and clearing ANDs with its complement; the cast is needed because
        // the operators yield int. E.g. grbit 0, set AutoMin gives 1, set LogScale gives 33, clear
        // AutoMin gives 32.
        grbit = (short)(b ? (grbit | AUTOMIN) : (grbit & ~AUTOMIN));
    }
    
    public boolean isAutoMax() {
        return (grbit & AUTOMAX) == AUTOMAX;
    }
    
    public void setAutoMax(boolean b) {
        grbit = (short)(b ? (grbit | AUTOMAX) : (grbit & ~AUTOMAX));
    }
    
    public boolean isAutoMajor() {
        return (grbit & AUTOMAJOR) == AUTOMAJOR;
    }
    
    public void setAutoMajor(boolean b) {
        grbit = (short)(b ? (grbit | AUTOMAJOR) : (grbit & ~AUTOMAJOR));
    }
    
    public boolean isAutoMinor() {
        return (grbit & AUTOMINOR) == AUTOMINOR;
    }
    
    public void setAutoMinor(boolean b) {
        grbit = (short)(b ? (grbit | AUTOMINOR) : (grbit & ~AUTOMINOR));
    }
    
    public boolean isAutoCross() {
        return (grbit & AUTOCROSS) == AUTOCROSS;
    }
    
    public void setAutoCross(boolean b) {
        grbit = (short)(b ? (grbit | AUTOCROSS) : (grbit & ~AUTOCROSS));
    }
    
    public boolean isLogScale() {
        return (grbit & LOGSCALE) == LOGSCALE;
    }
    
    public void setLogScale(boolean b) {
        grbit = (short)(b ? (grbit | LOGSCALE) : (grbit & ~LOGSCALE));
    }

    public boolean isReverse() {
        return (grbit & REVERSE) == REVERSE;
    }
    
    public void setReverse(boolean b) {
        grbit = (short)(b ? (grbit | REVERSE) : (grbit & ~REVERSE));
    }
    
    public boolean isMaxCross() {
        return (grbit & MAXCROSS) == MAXCROSS;
    }
    
    public void setMaxCross(boolean b) {
        // Like every setter here, the other bits keep their values.
        grbit = (short)(b ? (grbit | MAXCROSS) : (grbit & ~MAXCROSS));
    }
}

/*
 * Reads and writes a two-byte chart record whose only content is a flag word. The accessors test,
 * set or clear the STACKED, F100 and HASSHADOW bits in grbit without touching any other bit.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Area extends Biff {
    public static final short STACKED = 0x01;
    public static final short F100 = 0x02;
    public static final short HASSHADOW = 0x04;

    short grbit;

    public Area() {
        length = 2;
    }

    public final int opcode() {
        return 4122;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, grbit);

        return length + 4;

    }

    public void input(RandomAccessStream in) throws IOException {
        grbit = readShort(in);
    }

    public boolean isStacked() {
        return (grbit & STACKED) == STACKED;
    }

    public void setIsStacked(boolean value) {
        // Setting ORs the bit in and clearing ANDs with its complement, then the int result is
        // narrowed back to short. For example, grbit 0x05 with setIsStacked(false) becomes 0x04.
        grbit = (short) (value ? (grbit | STACKED) : (grbit & ~STACKED));
    }

    public boolean isF100() {
        return (grbit & F100) == F100;
    }

    public void setIsF100(boolean value) {
        grbit = (short) (value ? (grbit | F100) : (grbit & ~F100));
    }

    public boolean isHasShadow() {
        return (grbit & HASSHADOW) == HASSHADOW;
    }

    public void setHasShadow(boolean value) {
        grbit = (short) (value ? (grbit | HASSHADOW) : (grbit & ~HASSHADOW));
    }
}

/*
 * Writes and reads a record holding one short, the calculation mode, which is automatic (1) until
 * set or read.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The calculation mode: 0 manual, 1 automatic, -1 automatic except tables.
 */
class CalcMode extends Biff {
    /**
     * A short, so that -1 fits; input overwrites it with whatever the stream holds.
     */
    short fAutoRecalc = 1;

    public CalcMode() {
        length = 2;
    }

    public final int opcode() {
        return CALCMODE;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, fAutoRecalc);
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        fAutoRecalc = readShort(in);
    }
}

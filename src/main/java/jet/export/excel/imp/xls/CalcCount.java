/*
 * Writes and reads a record holding one short, the iteration limit, which is 100 until set or
 * read.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The most iterations of an iterative calculation.
 */
class CalcCount extends Biff {
    /**
     * A short, so a limit above 32767 cannot be stored.
     */
    short cIter = 100;

    public CalcCount() {
        length = 2;
    }

    public final int opcode() {
        return CALCCOUNT;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, cIter);
        // The 2 payload bytes plus the 4-byte record header.
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        cIter = readShort(in);
    }
}

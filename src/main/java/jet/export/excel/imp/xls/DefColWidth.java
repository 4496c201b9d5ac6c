/*
 * Writes and reads the DEFCOLWIDTH record, a single short.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The default width of columns without a COLINFO record, in characters.
 */
class DefColWidth extends Biff {
    short cchdefColWidth;

    public DefColWidth() {
        // One short of data.
        length = 2;
    }

    public final int opcode() {
        return DEFCOLWIDTH;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, cchdefColWidth);
        // Returns 6: 2 data bytes plus the 4-byte record header.
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        cchdefColWidth = readShort(in);
    }
}

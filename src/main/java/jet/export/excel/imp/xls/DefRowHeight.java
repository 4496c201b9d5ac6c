/*
 * Writes and reads the DEFROWHEIGHT record: the flags first, then the height, each a short.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The default height of rows without a ROW record, in twentieths of a point, with its option
 * flags.
 */
class DefRowHeight extends Biff {
    short grbit;
    short miyRw;

    public DefRowHeight() {
        // Two shorts of data.
        length = 4;
    }

    public final int opcode() {
        return DEFROWHEIGHT;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, grbit);
        writeShort(out, miyRw);
        // Returns 8: 4 data bytes plus the 4-byte record header.
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        grbit = readShort(in);
        miyRw = readShort(in);
    }
}

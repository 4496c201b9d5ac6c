/*
 * Writes and reads the DATE1904 record, a single short flag.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The date system of the workbook: 0 counts from 1900, 1 from 1904.
 */
class Date1904 extends Biff {
    short f1904;

    public Date1904() {
        // One short of data.
        length = 2;
    }

    public final int opcode() {
        return DATE1904;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, f1904);
        // Returns the 2 data bytes plus the 4-byte record header.
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        f1904 = readShort(in);
    }
}

/*
 * Writes and reads a cell record that adds a value byte and an error flag after the row, column
 * and format that Blank handles.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * A cell holding a boolean (fError 0, bBoolErr 0 or 1) or an error code (fError 1, bBoolErr the
 * error value).
 */
class BoolErr extends Blank {
    byte bBoolErr;
    byte fError;

    BoolErr() {
        // Row, column and format index, then the value byte and the error flag.
        length = 8;
    }

    /**
     * Blank keeps the row, column and format; its output and input handle them before the two
     * bytes here.
     */
    BoolErr(int row, int col, short xf) {
        super(row, col, xf);
        length = 8;
    }

    public int opcode() {
        return BOOLERR;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        // The value byte comes before the error flag, and input reads them in the same order.
        out.writeByte(bBoolErr);
        out.writeByte(fError);
        // The 8 payload bytes plus the 4-byte record header.
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        super.input(in);
        bBoolErr = in.readByte();
        fError = in.readByte();
    }
}

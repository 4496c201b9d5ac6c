/*
 * Writes and reads a record holding one 2-byte flag, which is 0 unless set or read from the
 * stream.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Whether the values of external links are saved with the workbook (0 saves them).
 */
class BookBool extends Biff {
    short fNoSaveSupp;

    public BookBool() {
        // The payload is just that one short.
        length = 2;
    }

    public final int opcode() {
        return BOOKBOOL;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, fNoSaveSupp);
        // Returns the bytes written: the 2-byte payload plus the 4-byte record header that
        // super.output writes first.
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        fNoSaveSupp = readShort(in);
    }
}

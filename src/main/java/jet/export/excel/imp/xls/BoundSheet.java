/*
 * Writes and reads the record that names one sheet and points to where its records start in the
 * stream. The name is kept as a BUnicode, and setSheetname recomputes the record length each time
 * it is called. lbPlyPos and grbit are written exactly as they stand, and lbPlyPos is 0 until it
 * is assigned.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * A sheet of the workbook in the global records: the stream position of its BOF record, its
 * visibility and type (0, a visible worksheet) and its name.
 */
class BoundSheet extends Biff {
    /**
     * The stream offset of the sheet's BOF record, written as a 4-byte int.
     */
    int lbPlyPos;
    short grbit = 0;
    private BUnicode sheetname;

    BoundSheet() {
        setSheetname("");
    }

    void setSheetname(String name) {
        // The name is replaced rather than edited, so the length computed below always matches the
        // new name.
        sheetname = new BUnicode(name, true);
        sheetname.setHighByte(true);
        // Stream position (4) and grbit (2) before the name.
        length = 6 + sheetname.getLength();
    }

    String getSheetname() {
        return sheetname.toString();
    }

    public final int opcode() {
        return BOUNDSHEET;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeInt(out, lbPlyPos);
        writeShort(out, grbit);
        // The name writes itself through this record, after the fixed six bytes.
        sheetname.output(out, this);
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        // Input reads the position, grbit and name in the same order that output writes them.
        lbPlyPos = readInt(in);
        grbit = readShort(in);
        BUnicode name = new BUnicode(true);
        name.input(in, this);
        sheetname = name;
    }
}

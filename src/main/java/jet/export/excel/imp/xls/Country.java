/*
 * Writes and reads the COUNTRY record, whose data is the two codes in the order shown.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The country codes of the workbook: the default one and the one of the system it was written
 * on. 1 is the United States.
 */
class Country extends Biff {
    short iCountryDef = 1;
    short iCountryWinIni = 1;

    public Country() {
        // Two shorts of data.
        length = 4;
    }

    public final int opcode() {
        return COUNTRY;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, iCountryDef);
        writeShort(out, iCountryWinIni);
        // Returns the record size: 4 data bytes plus the 4-byte record header.
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        iCountryDef = readShort(in);
        iCountryWinIni = readShort(in);
    }
}

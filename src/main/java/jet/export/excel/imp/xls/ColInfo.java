/*
 * Writes and reads the record for a range of columns: first and last column, width, format index
 * and option bits, then a reserved word. The constructor without arguments only sets the length,
 * for reading, while the other sets every field, for writing.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The width (in 1/256 of a character), cell format and options of a range of columns.
 */
class ColInfo extends Biff {
    short colFirst;
    short colLast;
    /**
     * For example, a width of 10 characters is 2560; the largest value a short holds is 32767,
     * just under 128 characters.
     */
    short coldx;
    short ixfe;
    short grbit;

    ColInfo() {
        // Five fields and a reserved word, 2 bytes each.
        length = 12;
    }

    ColInfo(short colFirst, short colLast, short coldx, short ixfe, short grbit) {
        this();
        this.colFirst = colFirst;
        this.colLast = colLast;
        this.coldx = coldx;
        this.ixfe = ixfe;
        this.grbit = grbit;
    }

    public final int opcode() {
        return COLINFO;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, colFirst);
        writeShort(out, colLast);
        writeShort(out, coldx);
        writeShort(out, ixfe);
        writeShort(out, grbit);
        // The reserved word is always written as 0.
        writeShort(out, (short) 0);
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        colFirst = readShort(in);
        colLast = readShort(in);
        coldx = readShort(in);
        ixfe = readShort(in);
        grbit = readShort(in);
        // Read and dropped so the stream stays in step with what output writes.
        readShort(in);
    }
}

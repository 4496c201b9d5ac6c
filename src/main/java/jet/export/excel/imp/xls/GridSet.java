/*
 * Stores the fGridSet short as a fixed two-byte record body, which output writes after the
 * superclass part and input reads back.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class GridSet
        extends Biff {

    short fGridSet;

    public GridSet() {
        length = 2;
    }

    public final int opcode() {
        return 0x0082;
    }

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);

        writeShort(os, fGridSet);

        return length + 4;
    }

    public void input(RandomAccessStream is) throws IOException {
        fGridSet = readShort(is);
    }
}

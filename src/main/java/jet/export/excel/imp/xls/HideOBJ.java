/*
 * Writes the fHideObj short as a fixed two-byte record body after the superclass part; its opcode
 * is given in decimal, 141.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class HideOBJ
        extends Biff {

    short fHideObj;

    public HideOBJ() {
        length = 2;
    }

    public final int opcode() {
        return 141;
    }

    public int output(RandomAccessStream os) throws IOException {

        super.output(os);

        writeShort(os, fHideObj);

        return length + 4;

    }

    public void input(RandomAccessStream is) throws IOException {
    }
}

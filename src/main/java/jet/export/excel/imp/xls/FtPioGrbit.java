/*
 * Carries one short, var, as a fixed two-byte record body. output writes the superclass part and
 * then var, and input reads var back into the same field.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class represents a FtPioGrbit type in MS Excel
 */
class FtPioGrbit extends Biff {
    short var;

    public FtPioGrbit() {
        length = 2;
    }

    public FtPioGrbit(short v) {
        length = 2;
        var = v;
    }

    public final int opcode() {
        return 0x0008;
    }

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);

        writeShort(os, var);

        return length + 4;
    }

    public void input(RandomAccessStream is) throws IOException {
        var = readShort(is);
    }

}

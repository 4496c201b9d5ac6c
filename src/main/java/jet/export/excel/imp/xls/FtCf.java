/*
 * Holds a single short, var, as a fixed two-byte record body. output writes the superclass part
 * and then var, and input reads var back.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class represents a Ftcf type in MS Excel
 */
class FtCf extends Biff {
    short var;

    public FtCf() {
        length = 2;
    }

    public FtCf(short v) {
        length = 2;
        var = v;
    }

    public final int opcode() {
        return 0x0007;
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

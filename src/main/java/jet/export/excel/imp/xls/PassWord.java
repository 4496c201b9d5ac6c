/*
 * Writes a record whose 2-byte body is the single 16-bit value wPassword.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class PassWord extends Biff {

    /**
     * Stays 0 unless a caller in the package sets it.
     */
    short wPassword;

    public PassWord() {
        length = 2;
    }

    public final int opcode() {
        return 19;
    }

    public int output(RandomAccessStream s) throws IOException {
        super.output(s);
        writeShort(s, wPassword);
        // Returns 6.
        return length + 4;
    }

}

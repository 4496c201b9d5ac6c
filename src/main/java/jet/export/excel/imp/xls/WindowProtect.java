/*
 * Writes a two-byte record body holding fLockWn, which is 0 unless package code assigns it; output
 * returns 6.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class WindowProtect extends Biff {

    //是否在工作薄窗口上保护视图.
    short fLockWn;

    public WindowProtect() {
        super();
        length = 2;
    }

    public final int opcode() {
        return 25;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, fLockWn);
        return length + 4;
    }
}

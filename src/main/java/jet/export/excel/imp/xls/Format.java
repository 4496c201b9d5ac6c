/*
 * Writes a record that pairs the number ifmt with a format string. The body is the two-byte ifmt
 * followed by the high-byte BUnicode text.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Format
        extends Biff {
    short ifmt;
    BUnicode rgch;

    public Format(short ifmt0,
                  String rgch) {
        ifmt = ifmt0;
        this.rgch = new BUnicode(rgch);
        this.rgch.setHighByte(true);

        // The extra two bytes cover the short ifmt, which output writes before the string.
        length = this.rgch.getLength() + 2;
    }

    public final int opcode() {
        return 0x041e;
    }

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);

        writeShort(os, ifmt);

        rgch.output(os, this);

        return length + 4;
    }

    public void input(RandomAccessStream is) throws IOException {
    }
}

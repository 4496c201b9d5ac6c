/*
 * Builds a record holding one header string: setHeader wraps the text in a high-byte BUnicode and
 * takes length from it. output writes the superclass part and then the string, and input reads it
 * back.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Header extends Biff {

    private BUnicode header;

    Header(String s) {
        setHeader(s);
    }

    public final int opcode() {
        return 0x0014;
    }

    void setHeader(String s) {
        // A null string becomes an empty BUnicode, so header is never null.
        if (s == null)
            header = new BUnicode("");
        else
            header = new BUnicode(s);
        header.setHighByte(true);

        length = header.getLength();
    }

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);

        header.output(os, this);

        return length + 4;
    }

    public void input(RandomAccessStream is) throws IOException {
        header.input(is, this);
    }

}

/*
 * Builds a record holding one footer string: setFooter wraps the text in a high-byte BUnicode and
 * takes the record length from it. output writes the superclass part and then the string, and
 * input reads the string back.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Footer extends Biff {
    private BUnicode footer;

    public Footer(String s) {
        setFooter(s);
    }

    void setFooter(String s) {
        // A null string becomes an empty BUnicode, so footer is never null after setFooter.
        if (s == null)
            footer = new BUnicode("");
        else
            footer = new BUnicode(s);
        footer.setHighByte(true);

        // length must be recomputed whenever the text changes, because output returns it plus
        // four.
        length = footer.getLength();
    }

    public final int opcode() {
        return 0x0015;
    }

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);

        footer.output(os, this);

        return length + 4;
    }

    public void input(RandomAccessStream is) throws IOException {
        footer.input(is, this);
    }
}

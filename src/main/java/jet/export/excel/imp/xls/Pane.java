/*
 * Holds five 16-bit values (x, y, top row, left column and active pane) and writes or reads them
 * in that order as a 10-byte record body.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Pane extends Biff {
    private short x;
    private short y;
    private short topRow;
    private short leftCol;
    /**
     * Stays 0 unless input reads a value.
     */
    private short activePane = 0;

    /**
     * Arguments come in the order x, y, leftCol, topRow, but output writes topRow before leftCol;
     * each value is cut to 16 bits.
     */
    Pane(int x, int y, int leftCol, int topRow) {
        this();
        this.x = (short) x;
        this.leftCol = (short) leftCol;
        this.y = (short) y;
        this.topRow = (short) topRow;
    }

    Pane() {
        this.length = 10;
    }

    @Override
    public int opcode() {
        return 65;
    }

    @Override
    public int output(RandomAccessStream s) throws IOException {
        super.output(s);
        writeShort(s, x);
        writeShort(s, y);
        writeShort(s, topRow);
        writeShort(s, leftCol);
        writeShort(s, activePane);
        // Returns 14, which is the 10-byte body plus 4.
        return length + 4;
    }

    @Override
    public void input(RandomAccessStream s) throws IOException {
        x = readShort(s);
        y = readShort(s);
        topRow = readShort(s);
        leftCol = readShort(s);
        activePane = readShort(s);
    }

}

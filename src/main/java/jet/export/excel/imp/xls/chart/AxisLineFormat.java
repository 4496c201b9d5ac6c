/*
 * Writes or reads a two-byte chart record whose id is one of ITSELF, MAJORGRID, MINORGRID or
 * WALLORFLOOR. The one-argument constructor sets the id and length, and input reads the id back.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class AxisLineFormat extends Biff {
    public static final short ITSELF = 0x00;
    public static final short MAJORGRID = 0x01;
    public static final short MINORGRID = 0x02;
    public static final short WALLORFLOOR = 0x03;


    short id;
    public AxisLineFormat() {
    }

    public AxisLineFormat(short id)
    {
        this.id=id;
        length=2;
    }
    public final int opcode() {
        return 4129;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out,id);

        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        id=readShort(in);
    }
}

/*
 * Carries four shorts, dxRwGut, dyColGut, iLevelRwMac and iLevelColMac, as an eight-byte record
 * body, and output and input move them in the same order.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

class Guts
        extends Biff {

    short dxRwGut;
    short dyColGut;
    short iLevelRwMac;
    short iLevelColMac;


    /**
     * Unlike the four-argument constructor, which fixes length at 8, this one does not set length;
     * input does not use it.
     */
    public Guts() {
    }

    public Guts(short dxRwGut,
                short dyColGut,
                short iLevelRwMac,
                short iLevelColMac) {
        length = 8;
        this.dxRwGut = dxRwGut;
        this.dyColGut = dyColGut;
        this.iLevelRwMac = iLevelRwMac;
        this.iLevelColMac = iLevelColMac;
    }

    public final int opcode() {
        return 0x0080;
    }

    public int output(RandomAccessStream os) throws IOException {

        super.output(os);
        writeShort(os, dxRwGut);
        writeShort(os, dyColGut);
        writeShort(os, iLevelRwMac);
        writeShort(os, iLevelColMac);

        return length + 4;
    }

    public void input(RandomAccessStream is) throws IOException {

        dxRwGut = readShort(is);
        dyColGut = readShort(is);
        iLevelRwMac = readShort(is);
        iLevelColMac = readShort(is);
    }


}

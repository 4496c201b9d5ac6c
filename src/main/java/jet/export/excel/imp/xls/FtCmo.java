/*
 * Encodes an 18-byte object-description record: the type, id and grbit shorts followed by twelve
 * zero bytes. input reads the three shorts and then consumes the twelve reserved bytes so that the
 * stream stays aligned. The first constant group gives values for type, and the second gives bits
 * in grbit, which the paired set and get methods manage.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class represents a FtCmo biff type in MS Excel
 */
class FtCmo
        extends Biff {

    public static final short LINE = 1;
    public static final short RECTANGLE = 2;
    public static final short OVAL = 3;
    public static final short ARC = 4;
    public static final short CHART = 5;
    public static final short PICTURE = 8;
    public static final short MODRAWING = 30;

    /**
     * The flag bits combine by OR; for example, LOCKED together with PRINT gives grbit 0x0011.
     */
    public static final short LOCKED = (short) 0x1;
    public static final short PRINT = (short) 0x0010;
    public static final short AUTOFILL = (short) 0x2000;
    public static final short AUTOLINE = (short) 0x4000;

    short type;
    short id;
    short grbit;


    public FtCmo() {
        length = 18;
    }

    public FtCmo(short type,
                 short id,
                 short grbit) {
        length = 18;
        this.type = type;
        this.id = id;
        this.grbit = grbit;
    }

    public final int opcode() {
        return 0x0015;
    }

    public int output(RandomAccessStream os) throws IOException {
        super.output(os);

        writeShort(os, type);
        writeShort(os, id);
        writeShort(os, grbit);

        // Three zero ints fill the 12 reserved bytes, which brings the body to 6 + 12 = 18 bytes
        // to match length.
        writeInt(os, 0);
        writeInt(os, 0);
        writeInt(os, 0);

        return length + 4;
    }

    public void input(RandomAccessStream is) throws IOException {
        type = readShort(is);
        id = readShort(is);
        grbit = readShort(is);

        // skip the reserved fields
        readInt(is);
        readInt(is);
        readInt(is);
    }

    public void setLocked(boolean b) {
        // Each setter touches only its own bit. The cast back to short is needed because the
        // bitwise result is an int.
        grbit = (short) (b ? grbit | LOCKED : grbit & ~LOCKED);
    }

    public boolean getLocked() {
        return (grbit & LOCKED) == LOCKED;
    }

    public void setPrintable(boolean b) {
        grbit = (short) (b ? grbit | PRINT : grbit & ~PRINT);
    }

    public boolean getPrintable() {
        return (grbit & PRINT) == PRINT;
    }

    public void setAutofill(boolean b) {
        grbit = (short) (b ? grbit | AUTOFILL : grbit & ~AUTOFILL);
    }

    public boolean getAutofill() {
        return (grbit & AUTOFILL) == AUTOFILL;
    }

    public void setAutoline(boolean b) {
        grbit = (short) (b ? grbit | AUTOLINE : grbit & ~AUTOLINE);
    }

    public boolean getAutoline() {
        return (grbit & AUTOLINE) == AUTOLINE;
    }

}

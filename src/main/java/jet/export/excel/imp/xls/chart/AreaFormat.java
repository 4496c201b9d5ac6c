/*
 * Describes a chart area fill with foreground and background colours, a pattern and flag bits.
 * Each colour is kept both as a packed RGB value and as an index into a ColorTable that is shared
 * with other records. The Color constructor registers each colour with that table and uses black
 * for a null colour. Before writing the fixed 16-byte body, output may remap the stored indexes
 * through the table; input reads the same six fields back in the same order.
 */
package jet.export.excel.imp.xls.chart;

import java.awt.Color;
import java.io.IOException;

import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.ColorTable;

import util.RandomAccessStream;

public class AreaFormat extends Biff {
    public static final short AUTOFORMAT = 0x01;
    public static final short SWAP = 0x02;
    public static final short ROUND = 0x02;

    short pattern;
    short grbit;
    short icvFore; // index to the Foreground pattern colour
    short icvBack; // index to the Background pattern colour
    int rgbFore; // red, green, blue and alpha values for the AreaForeground
    int rgbBack; // red, green, blue and alpha values for the AreaBackground
    /**
     * Shared palette, used to register colours at construction and to remap their indexes at
     * output.
     */
    private ColorTable colorTable;

    public AreaFormat(ColorTable colorTable) {
        this.colorTable = colorTable;
        length = 16;
    }

    public AreaFormat(Color fore, Color back, short pattern, ColorTable colorTable) {
        this(colorTable);
        if (fore != null) {
            rgbFore = colorTable.getColorRGB(fore);
            icvFore = colorTable.addColor(fore);
        } else {
            // A null foreground leaves the RGB value at zero but still takes black's palette
            // index. The same applies to a null background.
            rgbFore = 0;
            icvFore = colorTable.addColor(Color.black);
        }
        if (back != null) {
            rgbBack = colorTable.getColorRGB(back);
            icvBack = colorTable.addColor(back);

        } else {
            rgbBack = 0;
            icvBack = colorTable.addColor(Color.black);
        }
        this.pattern = pattern;
    }

    public void setIsRound(boolean value) {
        grbit = (short) (value ? (grbit | ROUND) : (grbit & ~ROUND));
    }
    public AreaFormat(int rgbFore, int rgbBack, short pattern, short grbit,
                      short icvFore, short icvBack, ColorTable colorTable) {
        this(colorTable);
        this.rgbFore = rgbFore;
        this.rgbBack = rgbBack;
        this.pattern = pattern;
        this.grbit = grbit;
        this.icvFore = icvFore;
        this.icvBack = icvBack;
    }

    public final int opcode() {
        return 4106;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        // When the table reports that indexes need updating, only positive indexes are translated;
        // index 0 is written unchanged. The translated values are stored back into the fields, not
        // only written.
        if (colorTable.needUpdateIndex()) {
            if (icvFore > 0)
                icvFore = colorTable.updateColorIndex(icvFore);
            if (icvBack > 0)
                icvBack = colorTable.updateColorIndex(icvBack);
        }

        // Body order is RGB fore, RGB back, pattern, grbit, then the two indexes: 4+4+2+2+2+2 = 16
        // bytes, matching length.
        writeInt(out, rgbFore);
        writeInt(out, rgbBack);
        writeShort(out, pattern);
        writeShort(out, grbit);
        writeShort(out, icvFore);
        writeShort(out, icvBack);

        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        rgbFore = readInt(in);
        rgbBack = readInt(in);
        pattern = readShort(in);
        grbit = readShort(in);
        icvFore = readShort(in);
        icvBack = readShort(in);
    }

    public void setPattern(short pattern) {
        this.pattern = pattern;
    }

    public short getPattern() {
        return pattern;
    }

    public boolean isAutoFormat() {
        return (grbit & AUTOFORMAT) == AUTOFORMAT;
    }

    public void setAutoFormat(boolean value) {
        grbit = (short) (value ? (grbit | AUTOFORMAT) : (grbit & ~AUTOFORMAT));
    }

    public boolean isSwap() {
        return (grbit & SWAP) == SWAP;
    }

    public int getIcvFore() {
        return icvFore;
    }

    public int getIcvBack() {
        return icvBack;
    }

}

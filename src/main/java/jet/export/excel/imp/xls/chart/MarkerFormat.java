/*
 * Builds and parses one chart marker record: a marker type, a flag word, a size, and a foreground
 * and background colour, each kept as an RGB int and a ColorTable index. The constructors differ
 * in where the colours come from. The raw-value form swaps an index of -1 for a fixed default. The
 * Color form registers each non-null colour with the table, and for a null colour it uses the
 * default index and sets NOFORE or NOBACK. output remaps positive indexes when the table requires
 * it, then writes a 20-byte body that input reads back in the same order.
 */
package jet.export.excel.imp.xls.chart;

import java.awt.Color;
import java.io.IOException;

import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.ColorTable;

import util.RandomAccessStream;

public class MarkerFormat extends Biff {

    public static final short NONE = 0;
    public static final short SQUARE = 1;
    public static final short DIAMOND = 2;
    public static final short TRIANGLE = 3;
    public static final short X = 4; //叉 X
    public static final short STAR = 5;
    public static final short DOWJONES = 6;
    public static final short DEVIATION =7;
    public static final short CIRCLE = 8;
    public static final short PLUSSIGN = 9;

    /**
     * These are bit masks for grbit. They are separate from the marker type values above, which go
     * in type.
     */
    public static final short AUTOCOLOR = 1;
    public static final short NOBACK = 16;
    public static final short NOFORE = 32;

    /**
     * Written as rgbFore, rgbBack, type, grbit, icvFore, icvBack, size: 4 + 4 + 2 + 2 + 2 + 2 + 4
     * = 20 bytes.
     */
    int rgbFore;
    int rgbBack;
    int size;

    short type;
    short grbit;
    short icvFore;
    short icvBack;

    private ColorTable colorTable;


    public MarkerFormat(ColorTable colorTable){
        length = 20;
        this.colorTable = colorTable;
    }

    public MarkerFormat(int rgbFore,int rgbBack,short type,short grbit,short icvFore,short icvBack,int size,ColorTable colorTable){
        this.colorTable = colorTable;

        this.rgbFore = rgbFore;
        this.rgbBack = rgbBack;
        this.type = type;
        this.grbit = grbit;

        // An index of -1 is replaced by a fixed default: 0x4d for the foreground and 0x4e for the
        // background.
        if(icvFore == -1)
            this.icvFore = 0x4d;
        else{
            this.icvFore = icvFore;
        }

        if(icvBack == -1)
            this.icvBack = 0x4e;
        else{
            this.icvBack = icvBack;
        }
        this.size = size;
        length = 20;
    }

    public MarkerFormat(short type,Color foreColor,Color backColor,int size,ColorTable colorTable){
        this.colorTable = colorTable;

        // For a null colour, the RGB stays 0 and the default index is used. Because grbit starts
        // at 0, the NOFORE bit is the only one set at this point, until the background is handled.
        if(foreColor != null){
            rgbFore = colorTable.getColorRGB(foreColor);
            icvFore = colorTable.addColor(foreColor);
        }
        else{
            icvFore = 0x4d;
            setNofore(true);
        }

        if(backColor != null){
            rgbBack = colorTable.getColorRGB(backColor);
            icvBack = colorTable.addColor(backColor);
        }
        else{
            icvBack = 0x4e;
            setNoback(true);
        }

        // setType takes a byte, so type is narrowed before it is stored. The constants 0 to 9 pass
        // through unchanged.
        setType((byte)type);
        this.size = size;
        length = 20;
    }

    public final int opcode(){
        return 0x1009;
    }

    public int output(RandomAccessStream out) throws IOException{
        super.output(out);
        if(colorTable.needUpdateIndex()){
            // Only indexes above zero are remapped. A zero or negative index is written as stored.
            if(icvFore > 0)
                icvFore = colorTable.updateColorIndex(icvFore);
            if(icvBack > 0)
                icvBack = colorTable.updateColorIndex(icvBack);
        }

        writeInt(out,rgbFore);
        writeInt(out,rgbBack);
        writeShort(out,type);
        writeShort(out,grbit);
        writeShort(out,icvFore);
        writeShort(out,icvBack);
        writeInt(out,size);

        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException{
        rgbFore = readInt(in);
        rgbBack = readInt(in);
        type = readShort(in);
        grbit = readShort(in);
        icvFore = readShort(in);
        icvBack = readShort(in);
        size = readInt(in);
    }

    public void setType(byte type){
        this.type = type;
    }

    public short getType(){
        return type;
    }

    public boolean isAutoColor(){
        return (grbit & AUTOCOLOR) == AUTOCOLOR;
    }

    public void setAutoColor(boolean autoColor){
        grbit = (short)(autoColor ? (grbit | AUTOCOLOR) : (grbit & (~AUTOCOLOR)));
    }

    public boolean isNoback(){
        return (grbit & NOBACK) == NOBACK;
    }

    public void setNoback(boolean noback){
        grbit = (short)(noback ? (grbit | NOBACK) : (grbit & (~NOBACK)));
    }

    public boolean isNofore(){
        return (grbit & NOFORE) == NOFORE;
    }

    /**
     * Sets or clears NOFORE alone. The other flag bits survive.
     */
    public void setNofore(boolean nofore){
        grbit = (short)(nofore ? (grbit | NOFORE) : (grbit & (~NOFORE)));
    }
}

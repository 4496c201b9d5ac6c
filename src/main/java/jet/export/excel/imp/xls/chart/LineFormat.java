/*
 * Builds and parses one chart line-style record: a colour held both as an RGB int and as a
 * ColorTable index, plus a dash pattern, a weight and a flag word. The colour-based constructor
 * registers the colour with the shared ColorTable and turns a pixel width into one of the four
 * weight constants. When the table reports that its indexes need updating, output remaps the
 * stored index and then writes the 12-byte body in a fixed order. input reads the fields back in
 * that same order.
 */
package jet.export.excel.imp.xls.chart;

import java.awt.Color;
import java.io.IOException;

import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.ColorTable;

import util.RandomAccessStream;

public class LineFormat extends Biff {


    public static final short AUTOFORMAT = 1;
    public static final short DRAWTICK  = 4;

    /**
     * Private bit in grbit. setAutoColor is the only way to set or clear it, and the class has no
     * getter for it.
     */
    private static final short AUTOCOLOR = 8;

    public static final short PATTERN_SOLID = 0;        //实线
    public static final short PATTERN_DASH = 1;
    public static final short PATTERN_DOT = 2;
    public static final short PATTERN_DASH_DOT = 3;
    public static final short PATTERN_DASHDOT_DOT =4;
    public static final short PATTERN_NONE = 5;         //无线
    public static final short PATTERN_DARKGRAYPATTERN = 6;   //深
    public static final short PATTERN_MEDIUMGRAYPATTERN = 7; //中
    public static final short PATTERN_LIGHTGRAYPATTERN = 8;  //淡

    public static final short WEIGHT_HAIRLINE = -1;     //细线
    public static final short WEIGHT_NARROW = 0;        //普通线宽
    public static final short WEIGHT_MEDIUM = 1;        //中等宽度
    public static final short WEIGHT_WIDE = 2;

    /**
     * These are written as rgb, pattern, weight, grbit, icv: 4 + 2 + 2 + 2 + 2 bytes, which is the
     * 12 set as length.
     */
    short pattern;
    short weight;
    short grbit;
    short icv;
    int rgb;

    private ColorTable addColor;

    public LineFormat(ColorTable addColor){
        length = 12;
        this.addColor = addColor;
    }

    public void setColorIndex(short icv){
        this.icv = icv;
    }

    public void setColorRgb(int rgb){
        this.rgb = rgb;
    }

    public LineFormat(int rgb,short pattern ,short weight, short grbit, short icv,ColorTable addColor){
        this(addColor);

        this.rgb = rgb;
        this.pattern = pattern;
        this.weight = weight;
        this.grbit = grbit;
        this.icv = icv;
    }

    /**
     * Width maps to weight as follows: below 10 gives hairline, 10 to 19 gives narrow, 20 to 35
     * gives medium, and above 35 gives wide. For example, 25 fails both tests on the "< 20" side,
     * then "> 35" is false, so it becomes WEIGHT_MEDIUM. The byte pattern is widened to short
     * unchanged.
     */
    public LineFormat(Color color,byte pattern,int pixWidth,ColorTable addColor){
        this(addColor);

        this.rgb = addColor.getColorRGB(color);
        this.pattern = pattern;
        this.icv = addColor.addColor(color);
        this.weight = pixWidth < 20 ? (pixWidth < 10) ? WEIGHT_HAIRLINE : WEIGHT_NARROW : (pixWidth > 35 ? WEIGHT_WIDE : WEIGHT_MEDIUM);
    }

    public final int opcode(){
        return 0x1007;
    }

    public int output(RandomAccessStream out) throws IOException{
        super.output(out);
        // Remapping happens only when the shared table asks for it. A negative index is written as
        // it stands.
        if(addColor.needUpdateIndex()){
            if(icv >= 0)
                icv = addColor.updateColorIndex(icv);
        }
        // An rgb of -1 is never written; it is replaced by 0 first.
        if(rgb == -1)
            rgb = 0;             //黑色
        writeInt(out,rgb);
        writeShort(out,pattern);
        writeShort(out,weight);
        writeShort(out,grbit);
        writeShort(out,icv);

        // The returned size is the body length plus four.
        return length + 4;
    }

    /**
     * Reads the five fields in the order output writes them. length is not touched.
     */
    public void input(RandomAccessStream in) throws IOException{
        rgb = readInt(in);
        pattern = readShort(in);
        weight = readShort(in);
        grbit = readShort(in);
        icv = readShort(in);
    }

    public void setPattern(short pattern){
        this.pattern = pattern;
    }

    public short getPattern(){
        return pattern;
    }

    public void setWeight(short weight){
        this.weight = weight;
    }

    public short getWeight(){
        return weight;
    }

    public boolean isAutoFormat(){
        return (grbit & AUTOFORMAT) == AUTOFORMAT;
    }

    public boolean isDrawTick(){
        return (grbit & DRAWTICK) == DRAWTICK;
    }

    public void setDrawTick(boolean drawTick){
        // Sets or clears only the DRAWTICK bit and keeps the others. The cast is needed because
        // the bit operators yield an int.
        grbit = (short)(drawTick ? (grbit | DRAWTICK) : (grbit & (~DRAWTICK)));
    }

    public void setAutoColor(boolean autoColor){
        grbit = (short)(autoColor ? (grbit | AUTOCOLOR) : (grbit & (~AUTOCOLOR)));
    }

}

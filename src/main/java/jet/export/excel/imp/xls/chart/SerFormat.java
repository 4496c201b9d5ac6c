package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/**
 * Builds and parses a series-format record made of one flag short, 2 bytes long. Three named bits
 * (smoothed line, 3-D bubbles and shadow) are read and changed through is/set pairs. isNeed lets a
 * caller check whether any flag is set at all.
 */
public class SerFormat extends Biff {

    public static final short SMOOTHEDLINE = 1;
    public static final short BUBBLES3D = 2;
    public static final short SHADOW = 4;

    short grbit;

    public SerFormat(){
        length = 2;
    }

    public SerFormat(short grbit){
        this.grbit = grbit;
        length = 2;
    }

    public final int opcode(){
        return 0x105d;
    }

    public int output(RandomAccessStream out) throws IOException{
        super.output(out);
        writeShort(out,grbit);
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException{
        grbit = readShort(in);
    }

    public boolean isSmoothedLine(){
        return (grbit & SMOOTHEDLINE) == SMOOTHEDLINE;
    }

    /**
     * Sets or clears only bit 1. Bits 2 and 4 are kept.
     */
    public void setSmoothedLine(boolean smoothedLine){
        grbit = (short)(smoothedLine ? (grbit | SMOOTHEDLINE) : (grbit & (~SMOOTHEDLINE)));
    }

    public boolean isBubble3D(){
        return (grbit & BUBBLES3D) == BUBBLES3D;
    }

    public void setBubble3D(boolean bubble3D){
        grbit = (short)(bubble3D ? (grbit | BUBBLES3D) : (grbit & (~BUBBLES3D)));
    }

    public boolean isShadow(){
        return (grbit & SHADOW) == SHADOW;
    }

    public void setShadow(boolean shadow){
        grbit = (short)(shadow ? (grbit | SHADOW) : (grbit & (~SHADOW)));
    }

    /**
     * Checks the whole word, including any bits outside the three named ones. For example, 0 gives
     * false and 4 (shadow only) gives true.
     */
    public boolean isNeed(){
        return grbit != 0;
    }
}

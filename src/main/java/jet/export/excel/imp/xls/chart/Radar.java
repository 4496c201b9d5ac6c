/*
 * Builds and parses a radar chart record made of a flag short and a reserved short, 4 bytes in
 * all. Two bits in the flag short control axis labels and shadow. Call setIsFilled before the
 * record is written, because opcode consults it. input does not change filled.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Radar extends Biff {

    public static final short AXISLABEL = 1;
    public static final short HASSHADOW = 2;

    short grbit;

    /**
     * Written as 0 unless input has replaced it.
     */
    private short reserved = 0;
    private boolean filled =  false;

    public Radar(){
        length = 4;
    }

    public void setIsFilled(boolean f){
        filled = f;
    }

    public final int opcode(){
        // a filled radar is written with a different record type
        if (filled)
            return 0x1040;
        else
            return 0x103e;
    }

    public int output(RandomAccessStream out) throws IOException{
        super.output(out);
        writeShort(out,grbit);
        writeShort(out,reserved);
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException{
        grbit = readShort(in);
        reserved = readShort(in);
    }

    public boolean isAxisLabel(){
        return (grbit & AXISLABEL) == AXISLABEL;
    }

    public void setIsShowAxisLabel(boolean flag){
        // Sets or clears only the AXISLABEL bit and keeps HASSHADOW.
        grbit = (short)(flag ? (grbit | AXISLABEL) : (grbit & (~AXISLABEL)));
    }

    public boolean isHasShadow(){
        return (grbit & HASSHADOW) == HASSHADOW;
    }

    public void setHasShadow(boolean flag){
        grbit = (short)(flag ? (grbit | HASSHADOW) : (grbit & (~HASSHADOW)));
    }
}

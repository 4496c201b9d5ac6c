/*
 * Builds and parses the pie chart settings record: a start angle, a pcDonut value and a flag word.
 * The body is 6 bytes, written and read in that order. The shadow and leader-line bits in the flag
 * word can be changed only through the is/set pairs.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Pie  extends Biff  {

    /**
     * Bit masks for grbit. They are private, so callers go through the accessors.
     */
    private static final short HASSHADOW = 1;
    private static final short SHOWLDRLINES = 2;

    private short startAngle;
    private short pcDonut;
    private short grbit;

    public Pie(){
        length = 6;
    }

    /**
     * Stored as given, with no range check. The same is true of setPcDonut.
     */
    public void setStartAngle(short angle){
        this.startAngle = angle;
    }

    public void setPcDonut(short pcDonut){
        this.pcDonut = pcDonut;
    }

    public final int opcode(){
        return 0x1019;
    }

    public int output(RandomAccessStream out) throws IOException{
        super.output(out);
        writeShort(out,startAngle);
        writeShort(out,pcDonut);
        writeShort(out,grbit);
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException{
        startAngle = readShort(in);
        pcDonut = readShort(in);
        grbit = readShort(in);
    }
    public boolean isHasShadow(){
        return (grbit & HASSHADOW) == HASSHADOW;
    }

    public void setHasShadow(boolean hasShadow){
        // Sets or clears only HASSHADOW. SHOWLDRLINES is kept.
        grbit = (short)(hasShadow ? (grbit | HASSHADOW) : (grbit & (~HASSHADOW)));
    }

    public boolean isShowLdrLines(){
        return (grbit & SHOWLDRLINES) == SHOWLDRLINES;
    }

    public void setShowLdrLines(boolean showLdrLines){
        // Sets or clears only SHOWLDRLINES. HASSHADOW is kept.
        grbit = (short)(showLdrLines ? (grbit | SHOWLDRLINES) : (grbit & (~SHOWLDRLINES)));
    }


}

/*
 * Stores which parts of a chart data label are shown, as bits of one flag word that makes up the
 * whole two-byte body. Each setter flips a single bit, except setShowPercent, which also clears
 * the value bit when it turns percent on. isNeed returns true as soon as any bit is set.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class AttachedLabel extends Biff 
{
    public static final short SHOWVALUE = 0x01;
    public static final short SHOWPERCENT = 0x02;
    public static final short SHOWLABPER = 0x04;
    public static final short SMOOTHLINE = 0x08;
    public static final short SHOWLABEL = 0x10;
    public static final short SHOWBUBBLESIZE = 0x20;
    public static final short SHOWSERIESNAME = 0x40;
    short grbit;

    public AttachedLabel() {
        length=2;
    }

    /**
     * Takes the flag word as given, so several bits can be set at once. For example,
     * SHOWVALUE|SHOWLABEL gives 0x11.
     */
    public AttachedLabel(short grbit)
    {
        length=2;
        this.grbit=grbit;
    }

    public final int opcode() {
        return 4108;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out,grbit);

        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        grbit=readShort(in);
    }
    
    public boolean isShowValue()
    {
        return (grbit&SHOWVALUE)==SHOWVALUE;
    }   

    public void setShowValue(boolean value)
    {
        grbit=(short)(value?(grbit|SHOWVALUE):(grbit&~SHOWVALUE));
    }

    public boolean isShowPercent()
    {
        return (grbit&SHOWPERCENT)==SHOWPERCENT;
    }

    public void setShowPercent(boolean value)
    {
        // Turning percent on first clears the value bit, so this setter never leaves both set.
        // Turning percent off leaves the value bit alone. Example: grbit 0x11 becomes 0x12.
        if(value)
            setShowValue(false);
        grbit=(short)(value?(grbit|SHOWPERCENT):(grbit&~SHOWPERCENT));
    }    
    
    public boolean isShowLabPer()
    {
        return (grbit&SHOWLABPER)==SHOWLABPER;
    }

    public void setShowLabPer(boolean value)
    {
        grbit=(short)(value?(grbit|SHOWLABPER):(grbit&~SHOWLABPER));
    }    
    
    public boolean isSmoothLine()
    {
        return (grbit&SMOOTHLINE)==SMOOTHLINE;
    }   

    public void setSmoothLine(boolean value)
    {
        grbit=(short)(value?(grbit|SMOOTHLINE):(grbit&~SMOOTHLINE));
    }
    
    public boolean isShowLabel()
    {
        return (grbit&SHOWLABEL)==SHOWLABEL;
    }   

    public void setShowLabel(boolean value)
    {
        grbit=(short)(value?(grbit|SHOWLABEL):(grbit&~SHOWLABEL));
    }
    
    public boolean isShowBubbleSize()
    {
        return (grbit&SHOWBUBBLESIZE)==SHOWBUBBLESIZE;
    }   

    public void setShowBubbleSize(boolean value)
    {
        grbit=(short)(value?(grbit|SHOWBUBBLESIZE):(grbit&~SHOWBUBBLESIZE));
    }
    
    public void setShowSeriesName(boolean value)
    {
        grbit=(short)(value?(grbit|SHOWSERIESNAME):(grbit&~SHOWSERIESNAME));
    }
    /**
     * Any set bit counts, including bits that no constant names. A zero word means no label part
     * is selected.
     */
    public boolean isNeed()
    {
        return grbit!=0;
    }

}

/*
 * Holds bar chart settings: overlap, gap, and a flag word with ISBAR, STACKED, F100 and HASSHADOW
 * bits. Defaults are overlap 1, gap 150 and no flags set. output writes the three shorts in that
 * order as a six-byte body, and input reads them back the same way.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Bar extends Biff
{
    private static final short ISBAR=0x01;
    private static final short STACKED = 0x02;
    private static final short F100 = 0x04;
    private static final short HASSHADOW = 0x08;
    private short overlap=1;
    private short gap=150;


    private short flags = 0x00;

    public Bar()
    {
        length=6;
    }


    public void setIsBar(boolean value)
    {
        flags=(short)(value?(flags|ISBAR):(flags&~ISBAR));
    }

    /**
     * Overlap and gap are stored without checks, so any short value goes straight to output.
     */
    public void setOverLap(short value)
    {
        this.overlap=value;
    }
    public void setGap(short value)
    {
        this.gap=value;
    }


    public final int opcode()
    {
        return 4119;
    }

    public int output(RandomAccessStream out) throws IOException
    {
        super.output(out);
        writeShort(out,overlap);
        writeShort(out,gap);
        writeShort(out,flags);
        return length + 4;

    }

    public void input(RandomAccessStream in) throws IOException
    {
        this.overlap=readShort(in);
        this.gap=readShort(in);
        flags=readShort(in);
    }

    public boolean isBar()
    {
        return (flags&ISBAR)==ISBAR;
    }

    public boolean isStacked()
    {
        return (flags & STACKED) == STACKED;
    }

    public void setIsStacked(boolean value)
    {
        flags = (short) (value ? (flags | STACKED) : (flags & ~STACKED));
    }

    public boolean isF100()
    {
        return (flags & F100) == F100;
    }

    public void setIsF100(boolean value)
    {
        flags = (short) (value ? (flags | F100) : (flags & ~F100));
    }

    /**
     * HASSHADOW has no setter here; it is set only when input reads a flag word that contains it.
     */
    public boolean isHasShadow()
    {
        return (flags & HASSHADOW) == HASSHADOW;
    }
}

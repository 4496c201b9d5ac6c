/*
 * Holds category-axis settings: the crossing value catCross, the label and tick-mark intervals,
 * and the BETWEEN, MAXCROSS and REVERSE bits in grbit. The four shorts form an eight-byte body
 * that output writes and input reads in the same order. The bit getters only test grbit and there
 * are no setters, so the flags come from the four-argument constructor or from input.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class CaterRange extends Biff 
{
    public static final short BETWEEN = 0x01;
    public static final short MAXCROSS = 0x02;
    public static final short REVERSE = 0x04;


    short catCross;
    short catLabel; //分类轴刻度之间的间隔标签数
    short catMark; //分类轴刻度之间的间隔标记数
    short grbit;


    public CaterRange() {
        length=8;
    }

    public CaterRange(short catCross,short catLabel,short catMark,short grbit)
    {
        // Calling this() first sets length to 8 before the fields are assigned.
        this();
        this.catCross=catCross;
        this.catLabel=catLabel;
        this.catMark=catMark;this.grbit=grbit;
    }

    public final int opcode() {
        return 4128;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out, catCross);
        writeShort(out, catLabel);
        writeShort(out, catMark);
        writeShort(out, grbit);
        return length + 4;

    }

    public void input(RandomAccessStream in) throws IOException {
        catCross=readShort(in);
        catLabel=readShort(in);
        catMark=readShort(in);
        grbit=readShort(in);



    }
    public boolean isBetween(){
        return (grbit & BETWEEN) == BETWEEN;
    }
    public boolean isMaxcross(){
         return (grbit & MAXCROSS) == MAXCROSS;
    }
    public boolean isReverse(){
        return (grbit& REVERSE) == REVERSE;
    }
}

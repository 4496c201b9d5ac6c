package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/**
 * Builds and parses a scatter chart record of three shorts: scale, bubbleSize and flags, 6 bytes
 * written and read in that order. The BUBBLES, SHOWNEGBUBBLE and HASSHADOW bits in flags each have
 * their own is/set pair, and bubbleSize has its own setter. The empty constructor keeps the field
 * defaults.
 */
public class Scatter extends Biff {

    public static final short AREA = 1;
    public static final short WIDTH = 2;

    public static final short BUBBLES = 1;
    public static final short SHOWNEGBUBBLE = 2;
    public static final short HASSHADOW = 4;

    /**
     * With these defaults, flags of 2 means SHOWNEGBUBBLE is on and BUBBLES and HASSHADOW are off.
     * scale is 100 and bubbleSize is 1.
     */
    private short scale = 100;
    private short bubbleSize = 1;
    private short flags = 2;


    public Scatter(){
        length = 6;
    }

    public Scatter(short scale,short bubbleSize,short flags){
        this.scale = scale;
        this.bubbleSize = bubbleSize;
        this.flags = flags;
        length = 6;

    }

    public final int opcode(){
        return 0x101b;
    }

    public int output(RandomAccessStream out) throws IOException{
        super.output(out);
        writeShort(out,scale);
        writeShort(out,bubbleSize);
        writeShort(out,flags);
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException{
        scale = readShort(in);
        bubbleSize = readShort(in);
        flags = readShort(in);
    }

    public boolean isBubbles(){
        return (flags & BUBBLES) == BUBBLES;
    }

    public void setIsBubbles(boolean bubbles){
        // Sets or clears only the BUBBLES bit. The other flags, including the default
        // SHOWNEGBUBBLE, stay as they are.
        flags = (short)(bubbles ? (flags | BUBBLES) : (flags & (~BUBBLES)));
    }

    public boolean isShowNegBubble(){
        return (flags & SHOWNEGBUBBLE) == SHOWNEGBUBBLE;
    }

    public void setShowNegBubble(boolean showNegBubble){
        flags = (short)(showNegBubble ? (flags | SHOWNEGBUBBLE) : (flags & (~SHOWNEGBUBBLE)));
    }

    public boolean isHasShadow(){
        return (flags & HASSHADOW) == HASSHADOW;
    }

    public void setHasShadow(boolean flag){
        // Sets or clears only the HASSHADOW bit, 4.
        flags = (short)(flag ? (flags | HASSHADOW) : (flags & (~HASSHADOW)));
    }

    public void setBubbleSize(short size){
        this.bubbleSize = size;
    }
}

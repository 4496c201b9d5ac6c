/*
 * Holds two ints, an x and a y growth value, written and read in that order. The two-argument
 * constructor sets the 8-byte length, while the empty one leaves length to Biff. The values are
 * passed through unchanged.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class PlotGrowth extends Biff {

    int xGrowth;
    int yGrowth;

    public PlotGrowth(){}

    public PlotGrowth(int xGrowth,int yGrowth){
        this.xGrowth = xGrowth;
        this.yGrowth = yGrowth;

        length = 8;
    }

    public final int opcode(){
        return 0x1064;
    }

    public int output(RandomAccessStream out) throws IOException{
        super.output(out);
        writeInt(out,xGrowth);
        writeInt(out,yGrowth);
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException{
        xGrowth = readInt(in);
        yGrowth = readInt(in);
    }
}

/*
 * Holds a single short, percent, written after the base output and read back by input. Only the
 * one-argument constructor sets the 2-byte length. The empty one leaves length to Biff.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class PieFormat extends Biff {
    short percent;

    public PieFormat(){}

    public PieFormat(short percent){
        this.percent = percent;
        length = 2;
    }

    public final int opcode(){
        return 4107;
    }

    public int output(RandomAccessStream out) throws IOException{
        super.output(out);
        writeShort(out,percent);
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException{
        percent = readShort(in);
    }
}

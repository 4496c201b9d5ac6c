package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/**
 * Holds one short index, written after the base output and read back by input. Only the index
 * constructor sets the 2-byte length; the empty one leaves it to Biff.
 */
public class SertoCrt  extends Biff{

    short index;

    public SertoCrt(){}

    public SertoCrt(short index){
        this.index = index;
        length = 2;
    }

    public final int opcode(){
        return 0x1045;
    }

    public int output(RandomAccessStream out) throws IOException{
        super.output(out);
        writeShort(out,index);
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException{
        index = readShort(in);
    }
}

package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/**
 * Holds a position: two mode shorts, then x, y, width and height as ints. The body is 2 + 2 + 4 *
 * 4 = 20 bytes, the length both constructors set. output and input use the same field order, so a
 * record read back and written again keeps its layout.
 */
public class Pos extends Biff{

    short mdTopLt;
    short mdBotRt;
    int x;
    int y;
    int width;
    int height;


    public Pos(){
        length = 20;
    }

    public Pos(short mdTopLt,short mdBotRt,int x,int y,int width,int height){
        this.mdTopLt = mdTopLt;
        this.mdBotRt = mdBotRt;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        length = 20;
    }

    public final int opcode(){
        return 0x104f;
    }

    public int output(RandomAccessStream out) throws IOException{
        super.output(out);

        writeShort(out,mdTopLt);
        writeShort(out,mdBotRt);
        writeInt(out,x);
        writeInt(out,y);
        writeInt(out,width);
        writeInt(out,height);

        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException{
        mdTopLt = readShort(in);
        mdBotRt = readShort(in);
        x = readInt(in);
        y = readInt(in);
        width = readInt(in);
        height = readInt(in);
    }
}

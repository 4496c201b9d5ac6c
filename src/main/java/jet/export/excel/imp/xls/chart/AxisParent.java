/*
 * Writes or reads a chart record made of the axis index iax followed by four ints x, y, dx and dy,
 * in that order. The body is 2 + 4×4 = 18 bytes, which the five-argument constructor sets as
 * length.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class AxisParent extends Biff 
{ 
    short iax;
    int x;
    int y;
    int dx;
    int dy;

    public AxisParent() {
    }

    public AxisParent(short iax,int x,int y,int dx,int dy)
    {
        this.iax=iax;
        this.x=x;this.y=y;this.dx=dx;this.dy=dy;
        length=18;
    }
    public final int opcode() {
        return 4161;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out,iax);
        writeInt(out,x);
        writeInt(out,y);
        writeInt(out,dx);
        writeInt(out,dy);

        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        iax=readShort(in);
        x=readInt(in);
        y=readInt(in);
        dx=readInt(in);
        dy=readInt(in);
    }
}

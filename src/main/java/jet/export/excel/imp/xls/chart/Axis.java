/*
 * Writes or reads a chart axis record: the axis type followed by sixteen zero bytes. output writes
 * four zero ints after the type, giving 2 + 16 = 18 bytes. input reads and discards the same four
 * ints so the stream stays aligned for the next record.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Axis extends Biff {
    public static final short CATORXAXIS = 0x00;
    public static final short VALUEAXIS = 0x01;
    public static final short SERIESAXIS = 0x02;
    
    short type; //Axis Type



    public Axis() {
    }

    public Axis(short type) {
        this.type=type;
        length=18;
    }

    public final int opcode() {
        return 4125;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out,type);
        writeInt(out,0);
        writeInt(out,0);
        writeInt(out,0);
        writeInt(out,0);

        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        type = readShort(in);
        //skip
        readInt(in);
        readInt(in);
        readInt(in);
        readInt(in);
    }
}

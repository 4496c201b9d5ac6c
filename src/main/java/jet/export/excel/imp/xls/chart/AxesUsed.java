/*
 * Writes a two-byte chart record holding the number of axis groups in use, either PRIMARY or
 * PRIANDSECOND. The one-argument constructor sets both the count and length, while the no-argument
 * constructor leaves cAxes for input to read from the stream.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class AxesUsed extends Biff 
{
    public static final short PRIMARY=1;
    public static final short PRIANDSECOND=2;
    short cAxes;

    public AxesUsed() {
    }

    public AxesUsed(short cAxes)
    {
        this.cAxes=cAxes;
        length=2;
    }
    public final int opcode() {
        return 4166;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        writeShort(out,cAxes);

        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        cAxes=readShort(in);
    }
}

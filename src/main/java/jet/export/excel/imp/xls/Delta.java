/*
 * Writes and reads the DELTA record, whose data is the 64 bits of one double.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * The largest change at which an iterative calculation stops, an IEEE double.
 */
class Delta extends Biff {
    double numDelta;

    public Delta() {
        // Eight bytes for the double.
        length = 8;
    }

    public final int opcode() {
        return DELTA;
    }

    public int output(RandomAccessStream out) throws IOException {
        super.output(out);
        // Stores the bit pattern of the double as one long, which input turns back into a double.
        writeLong(out, Double.doubleToLongBits(numDelta));
        return length + 4;
    }

    public void input(RandomAccessStream in) throws IOException {
        numDelta = Double.longBitsToDouble(readLong(in));
    }
}

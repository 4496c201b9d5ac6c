/*
 * A column buffer for timestamps. The inherited long array holds each row's milliseconds, and a
 * parallel int array holds each row's nanos. In the file, all rows of longs are written by the
 * superclass first, followed by one int of nanos per row; reading follows the same order.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbTimestampColumnBuffer extends DbLongColumnBuffer {
    /**
     * Same length as the inherited buffer, indexed by row.
     */
    int[] nanos;

    /**
     * @return int[]
     */
    public int[] getNanos() {
        return nanos;
    }

    /**
     * Constructor for DbTimestampColumnBuffer
     * @param coldesc
     * @param colrowcount
     */
    public DbTimestampColumnBuffer(DbColDesc coldesc, int colrowcount) {
        super(coldesc, colrowcount);
        nanos = new int[colrowcount];
    }

    /**
     * @see jet.connect.DbColumnBuffer#updateCell(int, DbValue)
     */
    public void updateCell(int row, DbValue dbvalue) {
        buffer[row] = ((DbTimestamp) dbvalue).get();
        nanos[row] = ((DbTimestamp) dbvalue).getNanos();
    }

    /**
     * @see jet.connect.DbColumnBuffer#refreshFromCell(int, DbValue)
     */
    public void refreshFromCell(int row, DbValue dbvalue) {
        ((DbTimestamp) dbvalue).set(buffer[row]);
        ((DbTimestamp) dbvalue).setNanos(nanos[row]);
    }

    /**
     * @see jet.connect.DbColumnBuffer#writeValueToFile(DataOutput)
     */
    protected void writeValueToFile(DataOutput objOutput) throws IOException {
        super.writeValueToFile(objOutput);
        // Must come after the superclass block, because readValueFromFile expects the nanos to
        // follow all the longs.
        for (int i = 0; i < nanos.length; ++i)
            objOutput.writeInt(nanos[i]);
    }

    /**
     * @see jet.connect.DbColumnBuffer#readValueFromFile(DataInput)
     */
    protected void readValueFromFile(DataInput objInputer) throws IOException {
        super.readValueFromFile(objInputer);
        for (int i = 0; i < nanos.length; ++i)
            nanos[i] = objInputer.readInt();
    }

    public void clearMem() {
        super.clearMem();
        // Releases the nanos array along with the superclass storage.
        nanos = null;
    }


}

package jet.connect;

/**
 * Stores each time as the long that DbTime.get() returns, in the inherited long buffer.
 */
public class DbTimeColumnBuffer extends DbLongColumnBuffer {

    /**
     * Constructor for DbTimeColumnBuffer
     * @param coldesc
     * @param colrowcount
     */
    public DbTimeColumnBuffer(DbColDesc coldesc, int colrowcount) {
        super(coldesc, colrowcount);
    }


    /**
     * @see jet.connect.DbColumnBuffer#updateCell(int, DbValue)
     */
    public void updateCell(int row, DbValue dbvalue) {
        buffer[row] = ((DbTime) dbvalue).get();
    }


    /**
     * @see jet.connect.DbColumnBuffer#refreshFromCell(int, DbValue)
     */
    public void refreshFromCell(int row, DbValue dbvalue) {
        ((DbTime) dbvalue).set(buffer[row]);
    }

}

package jet.connect;

/**
 * DbColumnBuffer for Date type column.
 *
 */
public class DbDateColumnBuffer extends DbLongColumnBuffer
{
    public DbDateColumnBuffer(DbColDesc coldesc, int bufLen)
    {
        super(coldesc, bufLen);
    }

    /**
     * save a element
     */
    public void updateCell(int row, DbValue value)
    {
        // Stores the milliseconds of the DbDate in the long buffer of the parent class.
        buffer[row] = ((DbDate)value).get();
    }

    /**
     * retrieve a element
     */
    public void refreshFromCell(int row, DbValue value)
    {
        ((DbDate)value).set(buffer[row]);
    }
}

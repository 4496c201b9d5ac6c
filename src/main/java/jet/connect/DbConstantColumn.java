package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column with constant data.
 *
 */
public class DbConstantColumn extends DbColumn
{
	DbValue cons;

	public DbConstantColumn(DbColDesc coldesc)
	{
		super(coldesc);
	}
    public void updateCell(int row, DbValue value)
    {
    }

	public void refreshFromCell(int row, DbValue value)
	{
	}

	/**
	 * Database NULL value supported.
	 */
	public void updateValue(int row, DbValue value)
    {
		// Only the first value is kept, as a clone, whatever the row. Later updates are ignored.
		if(cons==null)
			cons=(DbValue)value.clone();
	}
	
	public void refreshValue(int row, DbValue value)
	{
		// Until the first update, the target value is left unchanged.
		if(cons!=null)
			value.set(cons);
	}
    

	/**
	 * Check if a row of this column is null.
	 */
	public boolean isNull(int row)
	{
		// Always false, even when the stored constant is null.
		return false;
	}


    /**
     * Write a column to a data stream.
     */
    public void writeToFile(DataOutput stream) throws IOException
    {}

    /**
     * Read a column from a data stream.
     */
    public void readFromFile(DataInput stream) throws IOException
    {}

    /**
     * Reset the values of this column. Reset flags for all rows.
     */
    public void reset()
	{}
}

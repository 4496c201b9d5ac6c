package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.DatabaseMetaData;

/**
 * Column with data so that data can be Reused
 *
 */
public abstract class DbColumnBuffer extends DbColumn
{
	/**
	 * Status byte of a element.
	 */
	static byte READY = 0x02;
	
	int bufLen;
	
	/**
	 * Arrays of flag bytes. Each byte describe a status of the data of the corresponding row.
	 */
	protected byte[] flags;

	public DbColumnBuffer(DbColDesc coldesc, int bufLen)
	{
		super(coldesc);
		this.bufLen = bufLen;
		flags = new byte[bufLen];
	}

	protected abstract void writeValueToFile(DataOutput stream) throws IOException;
	protected abstract void readValueFromFile(DataInput stream) throws IOException;

	/**
	 * A null value clears NOTNULL and leaves the stored cell untouched. READY is set in both
	 * cases.
	 */
	public final void updateValue(int row, DbValue value)
	{
		if(!value.isNull())
		{
			flags[row] |= NOTNULL;
			updateCell(row, value);
		}
		else
			flags[row] &= (~NOTNULL);

		flags[row] |= READY;
	}

	/**
	 * Database NULL value supported.
	 */
	public final void refreshValue(int row, DbValue value)
	{
		// For columnNoNulls columns the null flag is ignored and the cell is always read.
		if(coldesc.getNullable() != DatabaseMetaData.columnNoNulls &&
			isNull(row))
			value.setNull();
		else
			refreshFromCell(row, value);
	}

	public final boolean isNull(int row)
	{
		return (flags[row] & NOTNULL) != NOTNULL;
	}

	/**
	 * Check if a row of this column is ready.
	 */
	public final boolean isReady(int row)
	{
		return(flags[row] & READY) == READY;
	}

	/**
	 * Reset the values of this column. Reset flags for all rows.
	 */
	public void reset()
	{
		// Only the flags are cleared. The cell values stay in place.
		for(int i=0; i<flags.length; i++)
		{
			flags[i] = 0;
		}
	}

	/**
	 * Write a column to a data stream.
	 */
	public final void writeToFile(DataOutput stream) throws IOException
	{
		// The file layout is bufLen flag bytes followed by the values. The reader must use the
		// same bufLen.
		stream.write(flags);
		writeValueToFile(stream);
	}

	/**
	 * Read a column from a data stream.
	 */
	public final void readFromFile(DataInput stream) throws IOException
	{
		stream.readFully(flags);
		readValueFromFile(stream);
	}
	
	public void clearMem()
	{
		super.clearMem();
		flags = null;
	}
}

package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

/**
 * A column object.
 *
 */
public abstract class DbColumn
{
    /**
     * NOTNULL shares the per-row flag byte with DbColumnBuffer.READY (0x02), so the two must stay
     * distinct bits.
     */
    static byte NOTNULL = 0x01;
	DbColDesc coldesc;

	public DbColumn(DbColDesc coldesc)
	{
		this.coldesc = coldesc;
	}

	public abstract void updateCell(int row, DbValue value);

	public abstract void refreshFromCell(int row, DbValue value);

	/**
	 * Database NULL value supported.
	 */
	public abstract void updateValue(int row, DbValue value);
	
	public abstract void refreshValue(int row, DbValue value);
    

	/**
	 * Check if a row of this column is null.
	 */
	public abstract boolean isNull(int row);


	/**
	 * Write a column to a data stream.
	 */
	public abstract void writeToFile(DataOutput stream) throws IOException;

	/**
	 * Read a column from a data stream.
	 */
	public abstract void readFromFile(DataInput stream) throws IOException;

	/**
	 * Reset the values of this column. Reset flags for all rows.
	 */
	public abstract void reset();
	
	public void clearMem()
	{
		coldesc = null;
	}

	public DbColDesc getColDesc()
	{
		return coldesc;
	}


	/**
	 * Create a column by a column description. Use the type of the column to give the size of the buffer.
	 */
	public static DbColumn makeDbColumn(DbColDesc colDesc, int bufLen)
	{
		// The checks apply in this order: constant, then groupable or group level, then array,
		// then sqlType. An sqlType not listed here gives null.
		DbColumn column = null;

		if(colDesc.isConstant())
			column = new DbConstantColumn(colDesc);
		else if(colDesc.isGroupable() || colDesc.isGroupLevel())
		{
			column = new DbGroupColumnBuffer(colDesc);
		}
		else
		{
			if(colDesc.isArray())
				column = new DbArrayColumnBuffer(colDesc, bufLen);
			else
			{
				switch(colDesc.sqlType)
				{
					case Types.CHAR:
					case Types.VARCHAR:
						column = new DbStringColumnBuffer(colDesc, bufLen);
						break;
					case Types.DECIMAL:
					case Types.NUMERIC:
						column = new DbBigDecimalColumnBuffer(colDesc, bufLen);
						break;
					case Types.BIT:
						column = new DbBooleanColumnBuffer(colDesc, bufLen);
						break;
	                // FLOAT is double precision like DOUBLE, while REAL gets a float buffer.
	                case Types.FLOAT:
	                case Types.DOUBLE:
	                    column = new DbDoubleColumnBuffer(colDesc, bufLen);
	                    break;
					case Types.REAL:
						column = new DbFloatColumnBuffer(colDesc, bufLen);
						break;
					case Types.BIGINT:
						column = new DbLongColumnBuffer(colDesc, bufLen);
						break;
					case Types.INTEGER:
						column = new DbIntegerColumnBuffer(colDesc, bufLen);
						break;
					case Types.SMALLINT:
						column = new DbShortColumnBuffer(colDesc, bufLen);
						break;
					case Types.TINYINT:
						column = new DbByteColumnBuffer(colDesc, bufLen);
						break;
					case Types.BINARY:
					case Types.VARBINARY:
						column = new DbBinaryColumnBuffer(colDesc, bufLen);
						break;
					case Types.LONGVARBINARY:
					case Types.BLOB:
						column = new DbLongVarBinaryColumnBuffer(colDesc, bufLen);
						break;
					case Types.LONGVARCHAR:
					case Types.CLOB:
						column = new DbLongVarCharColumnBuffer(colDesc, bufLen);
						break;
					case Types.DATE:
						column = new DbDateColumnBuffer(colDesc, bufLen);
						break;
					case Types.TIME:
						column = new DbTimeColumnBuffer(colDesc, bufLen);
						break;
					case Types.TIMESTAMP:
						column = new DbTimestampColumnBuffer(colDesc, bufLen);
						break;
				}
			}
		}

		// The flags array here has the same length as bufLen, which the value buffers also use for
		// their row count.
		if(column instanceof DbColumnBuffer)
		{
			((DbColumnBuffer)column).flags = new byte[bufLen];
		}
		return column;
	}
}

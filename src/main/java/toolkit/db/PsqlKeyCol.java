package toolkit.db;

/**
 * A column of the primary key of a table, as the database reports it.
 */
public class PsqlKeyCol
{
	/**
	 * The name of the column.
	 */
	public String colName;

	/**
	 * The position of the column in the key, from 1.
	 */
	public int keySeq;

	/**
	 * The name of the key, or null.
	 */
	public String keyName;

	public PsqlKeyCol(String colName, int keySeq, String keyName)
	{
		this.colName = colName;
		this.keySeq = keySeq;
		this.keyName = keyName;
	}

	public String getName()
	{
		return colName;
	}

	public String toString()
	{
		return colName;
	}
}

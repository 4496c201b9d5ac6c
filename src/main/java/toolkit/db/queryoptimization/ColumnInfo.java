/*
 * Pairs a result column's mapping name with its 1-based index in the query result.
 */
package toolkit.db.queryoptimization;

/**
 * A column of the result of a query: the mapping name of the field it delivers and its index in
 * the result, from 1.
 */
public class ColumnInfo
{
	private String mappingName;

	private int columnIndex;

	public ColumnInfo(String mappingName, int columnIndex)
	{
		this.mappingName = mappingName;
		this.columnIndex = columnIndex;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public int getColumnIndex()
	{
		return columnIndex;
	}

	public String toString()
	{
		// Name followed by the index in brackets, as in amount[3].
		return mappingName + "[" + columnIndex + "]";
	}
}

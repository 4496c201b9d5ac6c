/*
 * Row contract giving column values by index or by name.
 */
package jet.util;

public interface DbRecordable
{
	public DbValueable getValue(int iCol);
	public DbValueable getValue(String colName);
}

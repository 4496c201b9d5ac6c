/*
 * Holds one union step of a query: the other query's name and the ALL flag, which toString writes
 * back as SQL text.
 */
package toolkit.db;

/**
 * A query that the result of a query is united with: the name of that query in the data source,
 * and whether the union keeps duplicate rows (UNION ALL).
 */
public class PsqlUnion
{
	private String unionQuery;

	private boolean bUnionAll;

	public PsqlUnion(String unionQuery, boolean bUnionAll)
	{
		this.unionQuery = unionQuery;
		this.bUnionAll = bUnionAll;
	}

	public String getUnionQuery()
	{
		return unionQuery;
	}

	public void setUnionQuery(String unionQuery)
	{
		this.unionQuery = unionQuery;
	}

	public boolean isUnionAll()
	{
		return bUnionAll;
	}

	public void setUnionAll(boolean bUnionAll)
	{
		this.bUnionAll = bUnionAll;
	}

	public PsqlUnion getCopy()
	{
		return new PsqlUnion(unionQuery, bUnionAll);
	}

	public String toString()
	{
		// For example, "Q2" with ALL set gives "UNION ALL Q2".
		return (bUnionAll ? "UNION ALL " : "UNION ") + unionQuery;
	}
}

/*
 * Pairs one referencing column with the primary-key column it points to, both by name, plus its
 * position; the public fields are set once by the constructor and never checked.
 */
package toolkit.db;

/**
 * A column of a foreign key: the column of the table that holds the key, and the column of the
 * primary key it refers to.
 */
public class PsqlFKeyCol
{
	public String fkcol;

	public String pkcol;

	/**
	 * The position of the column in the key, from 1.
	 */
	public int keySeq;

	public PsqlFKeyCol(String fkcol, String pkcol, int keySeq)
	{
		this.fkcol = fkcol;
		this.pkcol = pkcol;
		this.keySeq = keySeq;
	}

	public String getFKColName()
	{
		return fkcol;
	}

	public String getPKColName()
	{
		return pkcol;
	}

	public String toString()
	{
		return fkcol + "->" + pkcol;
	}
}

/*
 * Groups the columns of one foreign key under the identity of the referenced table; addKeyCol
 * appends columns in the order it is called, which the caller must make the key order.
 */
package toolkit.db;

import java.util.Vector;

/**
 * A foreign key of a table: the table whose primary key it refers to (qualifier, owner and name)
 * and its columns (PsqlFKeyCol) in key order.
 */
public class PsqlFKey
{
	public String pkqlf;

	public String pkowner;

	public String pkname;

	/**
	 * The name of the foreign key, or null.
	 */
	public String fkName;

	private Vector keyCols = new Vector();

	public PsqlFKey(String pkqlf, String pkowner, String pkname, String fkName)
	{
		this.pkqlf = pkqlf;
		this.pkowner = pkowner;
		this.pkname = pkname;
		this.fkName = fkName;
	}

	public void addKeyCol(PsqlFKeyCol col)
	{
		keyCols.addElement(col);
	}

	public Vector getKeyColsVector()
	{
		return keyCols;
	}

	public String toString()
	{
		// An unnamed key prints as " -> " followed by the table name.
		return (fkName == null ? "" : fkName) + " -> " + pkname;
	}
}

/*
 * A select column whose table is named by strings rather than linked; its copy keeps the subclass
 * type.
 */
package toolkit.db;

import java.util.Vector;

/**
 * A column of the result of a query written as an SQL statement (a file query): it is described
 * by the result set, not taken from a table of the catalog.
 */
public class StmtSelCol extends PsqlSelColumn
{
	public StmtSelCol()
	{
		super();
	}

	/**
	 * A column of the table tableName (qualifier and owner as the result set metadata reports
	 * them) named name.
	 */
	public StmtSelCol(String qualifier, String owner, String tableName, String name, int type, String typeName,
					  int precision, int length, int scale, int radix, int nullable, String remarks, boolean array)
	{
		super(null, name, type, typeName, precision, length, scale, radix, nullable, remarks, array);
		this.qualifier = qualifier;
		this.owner = owner;
		this.sTableName = tableName;
		// The type data was just given, so isTypeSet is marked; the no-argument constructor does
		// not touch it.
		this.isTypeSet = true;
	}

	public PsqlSelColumn getCopy(Vector psqlTables)
	{
		// The copy is a StmtSelCol, so copies of copies keep this type.
		StmtSelCol copy = new StmtSelCol();
		copyTo(copy);
		copySelTo(copy, psqlTables);
		return copy;
	}
}

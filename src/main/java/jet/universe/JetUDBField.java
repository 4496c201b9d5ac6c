/*
 * Extends JetField with the accessors of a column-backed field: its names, SQL type code, column
 * description, and owning table both by name and as an object.
 */
package jet.universe;

import jet.connect.DbColDesc;

/**
 * A field that maps to a column of a table, view or queriable of a data source.
 */
public interface JetUDBField extends JetField {

	public String getResourceName();

	/**
	 * The column name of the field in the database.
	 */
	public String getFldName();

	public int getSqlType();

	public DbColDesc getColDesc();

	public String getTableName();

	public JetUTableView getTable();
}

/*
 * Lets callers treat the fields of every kind of queriable alike: their name, SQL type, column
 * description and the queriable holding them.
 */
package jet.universe;

import jet.connect.DbColDesc;

/**
 * A field of a queriable (query, file query, procedure, user data source ...).
 */
public interface JetUQueriableField {

	public String getResourceName();

	public int getSqlType();

	public DbColDesc getColDesc();

	/**
	 * The queriable that holds the field.
	 */
	public JetUQueriable getQueriable();

	public String getQueriableName();
}

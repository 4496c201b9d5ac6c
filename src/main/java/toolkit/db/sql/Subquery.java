/*
 * Stands for a sub query named in a condition, to be resolved by a NameFinder. isLocal must run
 * before toString can print the statement; until then every form prints the "@name" reference.
 */
package toolkit.db.sql;

/**
 * A sub query in a search condition, written as '@' and the name of a query of the catalog. The
 * name finder of the surrounding query resolves it to the statement of that query.
 */
public class Subquery {

	/**
	 * The name of the query referred to.
	 */
	public String name = null;

	/**
	 * What the name finder prepared for the sub query, null until isLocal runs.
	 */
	Object prepared = null;

	/**
	 * The statement of the sub query, null until isLocal resolves it.
	 */
	String statement = null;

	/**
	 * The query the name finder found for the name: a file query (see isFileQuery) or a query
	 * built from tables of the catalog.
	 */
	private Object query = null;

	private boolean bFileQuery = false;

	public Object getQuery() {
		return query;
	}

	public void setQuery(Object query) {
		this.query = query;
	}

	/**
	 * Whether the query is a file query (a statement) rather than a query built from tables.
	 */
	public boolean isFileQuery() {
		return bFileQuery;
	}

	public void setIsFileQuery(boolean b) {
		bFileQuery = b;
	}

	/**
	 * Lets the name finder prepare and resolve the sub query. A sub query is never evaluated
	 * locally, so this always answers false.
	 */
	public boolean isLocal(NameFinder f) {
		// The sub query is prepared before its statement is asked for, and both results are kept;
		// toString relies on the statement.
		prepared = f.prepareSubquery(this);
		statement = f.getResolvedStatement(this);
		return false;
	}

	/**
	 * The resolved statement in parentheses; "@name" while it is not resolved.
	 */
	public String toString() {
		// A blank statement counts as unresolved.
		if (statement == null || statement.trim().length() == 0)
			return "@" + name;
		String st = statement.trim();
		// A statement already starting with a parenthesis is kept as it is; "SELECT a FROM t"
		// becomes "(SELECT a FROM t)".
		return st.startsWith("(") ? st : "(" + st + ")";
	}

	public String toFmlString() {
		// Always the reference form, whether or not the statement is resolved.
		return "@" + name;
	}
}

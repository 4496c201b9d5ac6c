/*
 * Read-only answers about a database's naming rules: separators, quoting, extra name characters
 * and keywords, and whether procedure names may carry a catalog or schema.
 */
package toolkit.db;

/**
 * What a database supports of SQL, as far as writing names and procedure calls goes.
 */
public interface SqlSupportInfo
{
	/**
	 * The separator between a qualifier (catalog) and the rest of a name.
	 */
	public String getQualifierSeparator();

	/**
	 * The characters besides letters, digits and '_' that may stand unquoted in names.
	 */
	public String getExtraNameChar();

	/**
	 * The keywords of the database besides those of SQL-92, comma separated.
	 */
	public String getExtraKeywords();

	/**
	 * The character that quotes names.
	 */
	public String getQuoteChar();

	public boolean supportsCatalogsInProcedureCalls();

	public boolean supportsSchemasInProcedureCalls();
}

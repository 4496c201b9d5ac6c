/*
 * Decides whether a name is a reserved word. The SQL-92 words go into a set once, when the class
 * loads. Each call upper-cases the trimmed name and looks it up in that set, then scans the
 * database's own comma-separated keyword list.
 */
package toolkit.db;

import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * The reserved words of SQL, which cannot stand unquoted as names.
 */
public class SQLKeywords {

	/**
	 * The reserved words of SQL-92.
	 */
	private static final String[] SQL92_KEYWORDS = {
		"ABSOLUTE", "ACTION", "ADD", "ALL", "ALLOCATE", "ALTER", "AND", "ANY", "ARE", "AS",
		"ASC", "ASSERTION", "AT", "AUTHORIZATION", "AVG", "BEGIN", "BETWEEN", "BIT",
		"BIT_LENGTH", "BOTH", "BY", "CASCADE", "CASCADED", "CASE", "CAST", "CATALOG", "CHAR",
		"CHARACTER", "CHAR_LENGTH", "CHARACTER_LENGTH", "CHECK", "CLOSE", "COALESCE",
		"COLLATE", "COLLATION", "COLUMN", "COMMIT", "CONNECT", "CONNECTION", "CONSTRAINT",
		"CONSTRAINTS", "CONTINUE", "CONVERT", "CORRESPONDING", "COUNT", "CREATE", "CROSS",
		"CURRENT", "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURRENT_USER",
		"CURSOR", "DATE", "DAY", "DEALLOCATE", "DEC", "DECIMAL", "DECLARE", "DEFAULT",
		"DEFERRABLE", "DEFERRED", "DELETE", "DESC", "DESCRIBE", "DESCRIPTOR", "DIAGNOSTICS",
		"DISCONNECT", "DISTINCT", "DOMAIN", "DOUBLE", "DROP", "ELSE", "END", "END-EXEC",
		"ESCAPE", "EXCEPT", "EXCEPTION", "EXEC", "EXECUTE", "EXISTS", "EXTERNAL", "EXTRACT",
		"FALSE", "FETCH", "FIRST", "FLOAT", "FOR", "FOREIGN", "FOUND", "FROM", "FULL", "GET",
		"GLOBAL", "GO", "GOTO", "GRANT", "GROUP", "HAVING", "HOUR", "IDENTITY", "IMMEDIATE",
		"IN", "INDICATOR", "INITIALLY", "INNER", "INPUT", "INSENSITIVE", "INSERT", "INT",
		"INTEGER", "INTERSECT", "INTERVAL", "INTO", "IS", "ISOLATION", "JOIN", "KEY",
		"LANGUAGE", "LAST", "LEADING", "LEFT", "LEVEL", "LIKE", "LOCAL", "LOWER", "MATCH",
		"MAX", "MIN", "MINUTE", "MODULE", "MONTH", "NAMES", "NATIONAL", "NATURAL", "NCHAR",
		"NEXT", "NO", "NOT", "NULL", "NULLIF", "NUMERIC", "OCTET_LENGTH", "OF", "ON", "ONLY",
		"OPEN", "OPTION", "OR", "ORDER", "OUTER", "OUTPUT", "OVERLAPS", "PAD", "PARTIAL",
		"POSITION", "PRECISION", "PREPARE", "PRESERVE", "PRIMARY", "PRIOR", "PRIVILEGES",
		"PROCEDURE", "PUBLIC", "READ", "REAL", "REFERENCES", "RELATIVE", "RESTRICT", "REVOKE",
		"RIGHT", "ROLLBACK", "ROWS", "SCHEMA", "SCROLL", "SECOND", "SECTION", "SELECT",
		"SESSION", "SESSION_USER", "SET", "SIZE", "SMALLINT", "SOME", "SPACE", "SQL",
		"SQLCODE", "SQLERROR", "SQLSTATE", "SUBSTRING", "SUM", "SYSTEM_USER", "TABLE",
		"TEMPORARY", "THEN", "TIME", "TIMESTAMP", "TIMEZONE_HOUR", "TIMEZONE_MINUTE", "TO",
		"TRAILING", "TRANSACTION", "TRANSLATE", "TRANSLATION", "TRIM", "TRUE", "UNION",
		"UNIQUE", "UNKNOWN", "UPDATE", "UPPER", "USAGE", "USER", "USING", "VALUE", "VALUES",
		"VARCHAR", "VARYING", "VIEW", "WHEN", "WHENEVER", "WHERE", "WITH", "WORK", "WRITE",
		"YEAR", "ZONE"
	};

	/**
	 * Sized at twice the word count, so the default load factor of 0.75 is never passed while the
	 * static block fills the set and no rehash happens.
	 */
	private static final HashSet keywords = new HashSet(SQL92_KEYWORDS.length * 2);
	static {
		// The words are stored in upper case, which is why the lookup upper-cases the name.
		for (int i = 0; i < SQL92_KEYWORDS.length; i++)
			keywords.add(SQL92_KEYWORDS[i]);
	}

	/**
	 * Whether name, in any case, is a reserved word of SQL-92 or one of the extra keywords of a
	 * database (extraKeywords: a comma separated list as the JDBC driver reports it; may be null
	 * or empty).
	 */
	public static boolean isKeywords(String extraKeywords, String name) {
		// A null name is never a keyword, so callers need not check for null first.
		if (name == null)
			return false;
		// Example: " select " becomes "SELECT" and is found; "Orders" becomes "ORDERS" and is not.
		String upper = name.trim().toUpperCase();
		if (keywords.contains(upper))
			return true;
		// The extra list is tokenized again on every call; null or "" yields no tokens, and the
		// answer stays false.
		if (extraKeywords != null) {
			StringTokenizer st = new StringTokenizer(extraKeywords, ",");
			while (st.hasMoreTokens()) {
				// Each entry is trimmed and compared ignoring case, so "LIMIT, top" matches both
				// "limit" and "Top".
				if (st.nextToken().trim().equalsIgnoreCase(upper))
					return true;
			}
		}
		return false;
	}
}

/*
 * Caches what a JDBC database supports in public fields whose initial values act as fallbacks,
 * then overwrites each from DatabaseMetaData in getSupportInfo, asking one question at a time so
 * that a failed question leaves the other answers intact. The same connection later reads primary
 * and foreign keys of PsqlTable objects through updatePKey, updateFKeys and the batch method
 * updatePFKeysToPsqlTablesVector, which store the results on each table. The connection is used,
 * never closed here; only the result sets opened by each query are closed.
 */
package toolkit.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * What a database reached through JDBC supports of SQL, read from the metadata of a connection,
 * and the primary and foreign keys of its tables.
 */
public class PsqlJdbcDSInfo
{
	public boolean bSuppOwner = false;
	public boolean bSuppQlf = false;
	public boolean bSuppQlfStart = true;
	public boolean bSuppQlfEnd = false;
	public boolean bSuppPKey = false;
	public boolean bSuppFKey = false;
	public boolean bSuppAlias = false;
	public boolean bSuppOuterJoin = false;
	public boolean bSuppCatInProc = false;
	public boolean bSuppSchInProc = false;

	public String sQlfSep = ".";
	public String sQuoteChar = "\"";
	public String sExtraNameChar = "";
	public String strExtraKeywords = "";
	public String sStringFuncs = "";
	public String sNumericFuncs = "";
	public String sTimeDateFuncs = "";

	private String sDatabaseName = "";

	private Connection con;

	/**
	 * Reads the support information of the database of con at once.
	 */
	public PsqlJdbcDSInfo(Connection con)
	{
		this(con, false);
	}

	/**
	 * With bDelay the support information is read only when getSupportInfo is called; the keys
	 * of tables can be read without it.
	 */
	public PsqlJdbcDSInfo(Connection con, boolean bDelay)
	{
		this.con = con;
		// A null connection skips reading and leaves every default; a later getSupportInfo or key
		// read then ends in a NullPointerException.
		if (!bDelay && con != null)
			getSupportInfo();
	}

	public String getDatabaseName()
	{
		return sDatabaseName;
	}

	/**
	 * Reads the support information from the metadata of the connection. A driver that cannot
	 * answer a question leaves the default for it.
	 */
	public void getSupportInfo()
	{
		DatabaseMetaData dbmd;
		try
		{
			// When the metadata itself cannot be had, every field keeps its previous value.
			dbmd = con.getMetaData();
		}
		catch (SQLException e)
		{
			return;
		}
		try
		{
			// Owner names count as supported when either DML or table definitions allow them.
			// Catching Throwable also keeps the default when a driver lacks a metadata method and
			// throws an error such as AbstractMethodError.
			bSuppOwner = dbmd.supportsSchemasInDataManipulation() || dbmd.supportsSchemasInTableDefinitions();
		}
		catch (Throwable e)
		{
			// keep the default
		}
		try
		{
			bSuppQlf = dbmd.supportsCatalogsInDataManipulation() || dbmd.supportsCatalogsInTableDefinitions();
		}
		catch (Throwable e)
		{
			// keep the default
		}
		try
		{
			// The two placement flags become opposites only when the driver answers; otherwise the
			// defaults true and false stay.
			bSuppQlfStart = dbmd.isCatalogAtStart();
			bSuppQlfEnd = !bSuppQlfStart;
		}
		catch (Throwable e)
		{
			// keep the default
		}
		try
		{
			bSuppAlias = dbmd.supportsTableCorrelationNames();
		}
		catch (Throwable e)
		{
			// keep the default
		}
		try
		{
			bSuppOuterJoin = dbmd.supportsOuterJoins();
		}
		catch (Throwable e)
		{
			// keep the default
		}
		try
		{
			bSuppCatInProc = dbmd.supportsCatalogsInProcedureCalls();
			bSuppSchInProc = dbmd.supportsSchemasInProcedureCalls();
		}
		catch (Throwable e)
		{
			// keep the default
		}
		bSuppPKey = canRead(dbmd, true);
		bSuppFKey = canRead(dbmd, false);
		sQlfSep = read(dbmd, 0, sQlfSep);
		// E.g. a driver answering " " for no quoting gives an empty sQuoteChar, and blanks around
		// a real quote string are dropped.
		String quote = read(dbmd, 1, sQuoteChar);
		// a blank quote string means the database does not quote names
		sQuoteChar = quote.trim().length() == 0 ? "" : quote.trim();
		sExtraNameChar = read(dbmd, 2, sExtraNameChar);
		strExtraKeywords = read(dbmd, 3, strExtraKeywords);
		sStringFuncs = read(dbmd, 4, sStringFuncs);
		sNumericFuncs = read(dbmd, 5, sNumericFuncs);
		sTimeDateFuncs = read(dbmd, 6, sTimeDateFuncs);
		sDatabaseName = read(dbmd, 7, sDatabaseName);
	}

	/**
	 * Maps a selector to one metadata string: 0 catalog separator, 1 quote string, 2 extra name
	 * characters, 3 keywords, 4 to 6 function lists, anything else the product name. A null
	 * answer, a failure or an empty catalog separator keeps def; other empty strings are accepted,
	 * e.g. no extra keywords.
	 */
	private static String read(DatabaseMetaData dbmd, int what, String def)
	{
		String s = null;
		try
		{
			switch (what)
			{
				case 0:
					s = dbmd.getCatalogSeparator();
					break;
				case 1:
					s = dbmd.getIdentifierQuoteString();
					break;
				case 2:
					s = dbmd.getExtraNameCharacters();
					break;
				case 3:
					s = dbmd.getSQLKeywords();
					break;
				case 4:
					s = dbmd.getStringFunctions();
					break;
				case 5:
					s = dbmd.getNumericFunctions();
					break;
				case 6:
					s = dbmd.getTimeDateFunctions();
					break;
				default:
					s = dbmd.getDatabaseProductName();
					break;
			}
		}
		catch (Throwable e)
		{
			// keep the default
		}
		return (s == null || (what == 0 && s.length() == 0)) ? def : s;
	}

	/**
	 * Whether the driver answers questions about primary (bPrimary) or foreign keys.
	 */
	private static boolean canRead(DatabaseMetaData dbmd, boolean bPrimary)
	{
		// Probes with an empty table name: any answer, even an empty result, counts as support,
		// and only a thrown failure counts as none. The result set is closed whatever happens.
		ResultSet rs = null;
		try
		{
			rs = bPrimary ? dbmd.getPrimaryKeys(null, null, "") : dbmd.getImportedKeys(null, null, "");
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
		finally
		{
			close(rs);
		}
	}

	/**
	 * Reads the primary key of table from the database; its columns are kept in key order.
	 */
	public void updatePKey(PsqlTable table) throws SQLException
	{
		// Tables for which isQueriable is true are skipped and keep their keys.
		if (table.isQueriable())
			return;
		DatabaseMetaData dbmd = con.getMetaData();
		// Empty qualifier or owner become null, which JDBC treats as not narrowing the search,
		// rather than as matching an empty name.
		ResultSet rs = dbmd.getPrimaryKeys(emptyToNull(table.getQualifier()), emptyToNull(table.getOwner()), table.getName());
		Vector keys = new Vector();
		try
		{
			while (rs.next())
			{
				// Result columns 4, 5 and 6 are the column name, key sequence and key name.
				PsqlKeyCol col = new PsqlKeyCol(rs.getString(4), rs.getInt(5), rs.getString(6));
				int pos = 0;
				// Insertion sort by keySeq; "<=" places equal sequences after existing ones, so
				// ties keep result order, e.g. rows with sequences 2, 1, 3 end as 1, 2, 3.
				while (pos < keys.size() && ((PsqlKeyCol) keys.elementAt(pos)).keySeq <= col.keySeq)
					pos++;
				keys.insertElementAt(col, pos);
			}
		}
		finally
		{
			close(rs);
		}
		// The new list is handed to the table even when empty.
		table.setPKeyCols(keys);
	}

	/**
	 * Reads the foreign keys of table from the database: one PsqlFKey per key, a new key
	 * starting where the key sequence starts again at 1.
	 */
	public void updateFKeys(PsqlTable table) throws SQLException
	{
		if (table.isQueriable())
			return;
		DatabaseMetaData dbmd = con.getMetaData();
		ResultSet rs = dbmd.getImportedKeys(emptyToNull(table.getQualifier()), emptyToNull(table.getOwner()), table.getName());
		Vector fkeys = new Vector();
		PsqlFKey key = null;
		try
		{
			while (rs.next())
			{
				// A sequence of 1 or less starts a new key, so the rows of each key must come
				// together in sequence order, e.g. sequences 1, 2, 1 give two keys of two and one
				// columns. Columns 1 to 3 name the referenced table, 12 is the key name.
				int seq = rs.getInt(9);
				if (key == null || seq <= 1)
				{
					key = new PsqlFKey(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(12));
					fkeys.addElement(key);
				}
				// Column 8 is the referencing column and column 4 the referenced primary-key
				// column.
				key.addKeyCol(new PsqlFKeyCol(rs.getString(8), rs.getString(4), seq));
			}
		}
		finally
		{
			close(rs);
		}
		table.setFKeys(fkeys);
	}

	/**
	 * Reads the primary keys, and with bFKeys the foreign keys too, of all tables of the vector.
	 * A table whose keys cannot be read keeps the keys it had.
	 */
	public void updatePFKeysToPsqlTablesVector(Vector tables, boolean bFKeys)
	{
		for (int i = 0; i < tables.size(); i++)
		{
			PsqlTable table = (PsqlTable) tables.elementAt(i);
			boolean bGot = true;
			try
			{
				// A failure for one table does not stop the rest of the loop.
				updatePKey(table);
			}
			catch (SQLException e)
			{
				// keep the keys the table had
				bGot = false;
			}
			if (bFKeys)
			{
				try
				{
					updateFKeys(table);
				}
				catch (SQLException e)
				{
					// keep the keys the table had
					bGot = false;
				}
			}
			else
				bGot = false;
			// gotPFK is set only when the primary key and the requested foreign keys were both
			// read; without bFKeys it is never set. A table skipped as queriable still counts as
			// read.
			if (bGot)
				table.gotPFK = true;
		}
	}

	private static String emptyToNull(String s)
	{
		return (s == null || s.length() == 0) ? null : s;
	}

	private static void close(ResultSet rs)
	{
		if (rs == null)
			return;
		try
		{
			// A close failure is ignored so that it cannot replace the query's result or
			// exception.
			rs.close();
		}
		catch (SQLException e)
		{
			// nothing more to free
		}
	}
}

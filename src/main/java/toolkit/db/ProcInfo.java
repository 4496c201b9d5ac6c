/*
 * Describes one stored procedure, meaning its catalog, schema, name, remarks and JDBC procedure
 * type, together with its parameters and result columns. Static helpers read JDBC
 * DatabaseMetaData: getProcedures lists procedures, getProcedureParams turns procedure-column rows
 * into ProcParaInfo objects, and getProcColumns turns result metadata into ProcColumnInfo objects.
 * The fetch methods call these helpers and store the result on the instance, so getParameters and
 * getColumns stay null until the matching fetch or setter has run.
 */
package toolkit.db;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Locale;
import java.util.Vector;

import jet.dataengine.util.DSLog;
import jet.log.JRLogger;
import jet.universe.JetUConnection;

import toolkit.db.gui.MappingSQLType;

public class ProcInfo extends DataSourceInfo
{
	/**
	 * These are column positions in the result set of DatabaseMetaData.getProcedures.
	 */
	public static final int PROCEDURE_CATALOG = 1;
	public static final int PROCEDURE_SCHEMA = 2;
	public static final int PROCEDURE_NAME = 3;
	public static final int REMARKS = 7;
	public static final int PROCEDURE_TYPE = 8;

	/**
	 * These are column positions in the result set of DatabaseMetaData.getProcedureColumns;
	 * TYPE_NAME and PRECISION reuse 7 and 8 because they index a different result set than REMARKS
	 * and PROCEDURE_TYPE.
	 */
	public static final int PARAM_NAME = 4;
	public static final int PARAM_TYPE = 5;
	public static final int DATA_TYPE = 6;
	public static final int TYPE_NAME = 7;
	public static final int PRECISION = 8;
	public static final int LENGTH = 9;
	public static final int SCALE = 10;
	public static final int RADIX = 11;
	public static final int NULLABLE = 12;

	/**
	 * These are the values JDBC reports in the PROCEDURE_TYPE column, which getProcedures stores
	 * into iType.
	 */
	public static final int procedureResultUnknown = 0;
	public static final int procedureNoResult = 1;
	public static final int procedureReturnsResult = 2;

	public String strCatalog;
	public String strSchema;
	public String strName;
	public String strRemarks;
	public int iType;
	public Vector vecParams = null;

	public ProcInfo(String strCatalog, String strSchema, String strName, String strRemarks, int iType)
	{
		this.strCatalog = strCatalog;
		this.strSchema = strSchema;
		this.strName = strName;
		this.strRemarks = strRemarks;
		this.iType = iType;
	}

	public String getName()
	{
		return strName;
	}

	public void setName(String strName)
	{
		this.strName = strName;
	}

	public String getCatalog()
	{
		return strCatalog;
	}

	public String getSchema()
	{
		return strSchema;
	}

	public void setType(int iType)
	{
		this.iType = iType;
	}

	public int getType()
	{
		return iType;
	}

	public Vector getParameters()
	{
		return vecParams;
	}

	public void setParams(Vector params)
	{
		vecParams = params;
	}

	public int getParamsCount()
	{
		// A return of -1 means parameters were never fetched or set, as distinct from 0 for a
		// procedure with no parameters.
		if (vecParams == null)
			return -1;
		return vecParams.size();
	}

	public int getINParamsCount()
	{
		if (vecParams != null)
		{
			int n = 0;
			ProcParaInfo para;
			for (int i = 0, size = vecParams.size(); i < size; i++)
			{
				para = (ProcParaInfo) vecParams.elementAt(i);
				// isINParameter is true for both IN and INOUT, so both are counted; -1 again marks
				// parameters not yet loaded.
				if (para.isINParameter())
				{
					n++;
				}
			}
			return n;
		}
		return -1;
	}

	public Vector getColumns()
	{
		return vecColumns;
	}

	public void setColumns(Vector cols)
	{
		vecColumns = cols;
	}

	/*
	 * Update the parameters and the result columns of this procedure.
	 */

	public void fetchProcedureParams(Connection conn, DateTimeFormat format) throws SQLException
	{
		// This replaces any earlier list; each IN or INOUT parameter gets a default value
		// formatted with format.
		vecParams = getProcedureParams(conn, this, format);
	}

	public void fetchProcColumns(ResultSet rs) throws SQLException
	{
		vecColumns = getProcColumns(rs);
	}

	public void fetchProcColumns(ResultSetMetaData rsmd) throws SQLException
	{
		vecColumns = getProcColumns(rsmd);
	}

	/*
	 * Static metadata helpers.
	 */

	public static Vector getProcedures(Connection conn) throws SQLException
	{
		String strCatalog = null, strSchema = null;
		Vector vecProcedures = new Vector();
		DatabaseMetaData dbmd = null;
		dbmd = conn.getMetaData();
		ResultSet rs = null;
		String strName = null;
		String strRemarks = null;
		int iType = -1;
		// Only for this exact Oracle driver class under a default locale starting with "zh", the
		// row prefetch is raised to 300 through reflection. getDeclaredMethod finds only methods
		// declared on that class itself, and any failure is logged at debug while the listing goes
		// on.
		if (conn.getClass().getName().equals("oracle.jdbc.driver.OracleConnection")
		        && Locale.getDefault().toString().startsWith("zh"))
		{
			try
			{
				Class clzz = conn.getClass();
				Method m = clzz.getDeclaredMethod("setDefaultRowPrefetch", new Class[]
				{ Integer.TYPE });
				m.invoke(conn, new Object[]
				{ new Integer(300) });
			}
			catch (Throwable ex)
			{
				DSLog.getDSLog(JdbcScalarFunctions.class.getName()).debug(ex.getMessage());
			}

		}
		// Null catalog and schema leave those filters off, and the pattern % matches every
		// procedure name.
		rs = dbmd.getProcedures(strCatalog, strSchema, "%");
		strCatalog = null;
		strSchema = null;
		boolean isMsSql = false;
		try
		{
			// A failed driver check counts as not that driver.
			isMsSql = isMsSqlDriver(conn);
		}
		catch (Exception e)
		{

		}
		while (rs.next())
		{
			strCatalog = rs.getString(PROCEDURE_CATALOG);
			strSchema = rs.getString(PROCEDURE_SCHEMA);
			strName = rs.getString(PROCEDURE_NAME);
			// sql server doesn't support version(;1,;2,...);
			if (isMsSql)
			{
				// For that driver, names carry a suffix, so "calc;1" becomes "calc"; a semicolon
				// at position 0 is kept.
				if (strName.lastIndexOf(';') > 0)
				{
					strName = strName.substring(0, strName.lastIndexOf(';'));
				}
			}
			strRemarks = rs.getString(REMARKS);
			iType = rs.getShort(PROCEDURE_TYPE);
			vecProcedures.addElement(new ProcInfo(strCatalog, strSchema, strName, strRemarks, iType));
		}
		rs.close();
		return vecProcedures;
	}

	/**
	 * Test whether the given connection is Microsoft SQL Server 2005 JDBC Driver
	 * Version 1.2
	 * 
	 * @param conn
	 * @return boolean
	 * @throws SQLException
	 */
	private static boolean isMsSqlDriver(Connection conn) throws SQLException
	{
		DatabaseMetaData dbmd = conn.getMetaData();
		// This is true only when all four driver fields match exactly; any other driver release
		// gives false.
		return "1".equals(String.valueOf(dbmd.getDriverMajorVersion()))
		        && "2".equals(String.valueOf(dbmd.getDriverMinorVersion()))
		        && "Microsoft SQL Server 2005 JDBC Driver".equals(dbmd.getDriverName())
		        && "1.2.2828.100".equals(dbmd.getDriverVersion());
	}

	public static Vector getProcedures(Connection conn, String strDBName) throws SQLException
	{
		Vector vecProcedures = new Vector();
		DatabaseMetaData dbmd = null;
		dbmd = conn.getMetaData();
		ResultSet rs = null;
		String strCatalog = null;
		String strSchema = null;
		String strName = null;
		String strRemarks = null;
		int iType = -1;
		if (conn.getClass().getName().equals("oracle.jdbc.driver.OracleConnection")
		        && Locale.getDefault().toString().startsWith("zh"))
		{
			try
			{
				Class clzz = conn.getClass();
				Method m = clzz.getDeclaredMethod("setDefaultRowPrefetch", new Class[]
				{ Integer.TYPE });
				m.invoke(conn, new Object[]
				{ new Integer(300) });
			}
			catch (Throwable ex)
			{
				DSLog.getDSLog(JdbcScalarFunctions.class.getName()).debug(ex.getMessage());
			}

		}
		// strDBName filters by catalog; unlike the one-argument form, names keep any ;n suffix,
		// and a null result set yields an empty list.
		rs = dbmd.getProcedures(strDBName, null, "%");
		if (rs != null)
		{
			while (rs.next())
			{
				strCatalog = rs.getString(PROCEDURE_CATALOG);
				strSchema = rs.getString(PROCEDURE_SCHEMA);
				strName = rs.getString(PROCEDURE_NAME);
				strRemarks = rs.getString(REMARKS);
				iType = rs.getShort(PROCEDURE_TYPE);
				vecProcedures.addElement(new ProcInfo(strCatalog, strSchema, strName, strRemarks, iType));
			}
			rs.close();
		}
		return vecProcedures;
	}

	public static Vector getProcedureParams(Connection conn, ProcInfo proc, DateTimeFormat format)
	        throws SQLException
	{
		Vector vecParams = new Vector();
		DatabaseMetaData dbmd = conn.getMetaData();
		ResultSet rs = null;
		String paramStr = null;
		// The product name is upper-cased first, so a name containing "sql server" in any case
		// matches.
		boolean isSQLServer = dbmd.getDatabaseProductName().toUpperCase().indexOf("SQL SERVER") != -1;

		rs = dbmd.getProcedureColumns(proc.getCatalog(), proc.getSchema(), proc.getName(), "%");

		// index numbers only the kept parameters, from 1, so a skipped row does not use up a
		// position: rows for a return value, @a IN and @b OUT give @a index 1 and @b index 2.
		int index = 1;
		// Every parameter built here starts with the prompt flag set.
		boolean bPromptNextTime = true;
		while (rs.next())
		{
			paramStr = rs.getString(PARAM_NAME);

			int columnType = rs.getInt(PARAM_TYPE);
			if (log.isDebugEnabled())
			{
				log.debug("All of the parameters of this stored procedure: \n" + "type =  " + columnType
				        + " name =" + paramStr);
			}
			if (columnType == DatabaseMetaData.procedureColumnIn
			        || columnType == DatabaseMetaData.procedureColumnInOut
			        || columnType == DatabaseMetaData.procedureColumnOut)
			{
				int javaType = rs.getInt(DATA_TYPE);
				String typeName = rs.getString(TYPE_NAME);
				// SQL Server reports "date" parameters as NVARCHAR
				if (isSQLServer && javaType == Types.NVARCHAR && ("date").equals(typeName))
				{
					javaType = Types.DATE;
				}
				
				// JDBC's procedureColumnIn, InOut and Out are 1, 2 and 4, the same values as
				// ParaInterface's ColumnIn, ColumnInOut and ColumnOut, so the kind is stored as
				// is, while the JDBC type goes through mapColType.
				vecParams.addElement(new ProcParaInfo(index, paramStr, columnType,
				        JetUConnection.mapColType(javaType), typeName, rs.getInt(PRECISION), rs
				                .getInt(LENGTH), rs.getShort(SCALE), rs.getShort(RADIX), rs
				                .getShort(NULLABLE), bPromptNextTime, format));
				++index;
			}
		}
		rs.close();
		return vecParams;
	}

	public static Vector getProcColumns(final ResultSetMetaData meta) throws SQLException
	{
		Vector vecColumns = new Vector();
		int columnCount = meta.getColumnCount();
		String name = null;
		for (int i = 1; i <= columnCount; i++)
		{
			// The label rather than the name is used, so a column alias shows through.
			name = meta.getColumnLabel(i);
			int precision = meta.getPrecision(i);
			// A precision of 0 or below falls back to the column's display size.
			if (precision <= 0)
			{
				precision = meta.getColumnDisplaySize(i);
			}
			// Length and radix are passed as 0 here, and the isArray flag is set only for
			// Types.ARRAY columns.
			vecColumns.addElement(new ProcColumnInfo(i, name, MappingSQLType.mapColType(meta
			        .getColumnType(i)), precision, 0, meta.getScale(i), 0, meta.isNullable(i), meta
			        .getColumnType(i) == Types.ARRAY));
		}
		return vecColumns;
	}

	public static Vector getProcColumns(final ResultSet rs) throws SQLException
	{
		ResultSetMetaData rsmd = rs.getMetaData();
		return getProcColumns(rsmd);
	}

	/*
	 * Returns true if any parameter has a binary SQL type.
	 */
	public boolean hasBinaryParameter()
	{
		if (vecParams == null)
		{
			return false;
		}
		ProcParaInfo para = null;
		// The loop stops at the first BINARY, VARBINARY or LONGVARBINARY parameter; parameters
		// that are not loaded count as none.
		for (int i = 0, size = vecParams.size(); i < size; ++i)
		{
			para = (ProcParaInfo) vecParams.elementAt(i);
			if (para.isBinaryParameter())
			{
				return true;
			}
		}
		return false;
	}

	public String toString()
	{
		// Parameters and columns print through Vector's toString, or as null when not loaded.
		return getName() + "|" + getParameters() + "|" + getColumns();
	}

	/**
	 * This static logger is used by getProcedureParams for the debug listing of each procedure
	 * column row.
	 */
	private static JRLogger log = JRLogger.getLogger( ProcInfo.class.getName( ) );
}

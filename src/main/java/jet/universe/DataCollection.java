package jet.universe;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import java.security.acl.NotOwnerException;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.connect.DbColumnLink;
import jet.connect.DbDecimal;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.sqltoolkit.CritNode;
import jet.dataengine8.core.queryengine.sqltoolkit.WCParser;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.server.api.SecurityContext;
import jet.universe.psql.FileQuery;
import jet.util.RLSTools;

import toolkit.db.PsqlQuery;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.gui.MappingSQLType;
import toolkit.db.version2.CallTrace;

/**
 *   The class design is to collect data for report
 *   parameters and analysis group parameters.
 */
public class DataCollection
{
	/**
	 * When true and no user format is given, the connection's date, time and timestamp formats are
	 * used, and other values are left unformatted.
	 */
	private boolean conFormat = false;
	private static JRLogger logger = JRLogger.getLogger(DataCollection.class
			.getName());

	/**
	 * Constructor, uses all default jdbc driver config
	 */
	public DataCollection()
	{
		// A null config leaves DbQuery with its own default driver settings.
		this(null);
	}

	/**
	 * Constructor, specifies a specific jdbc driver config
	 * 
	 * @param config :
	 *            jdbc driver config
	 */
	public DataCollection(JdbcDriversConfig config)
	{
		jdc = config;
		if( jdc == null && logger.isDebugEnabled() )
		{
			logger.debug("DataCollection(...): jdbc driver config is null.");
		}
	}

	/**
	 * Sets connection Format if not set, default value is false
	 */
	public void setConFormat(boolean isConFormat)
	{
		conFormat = isConFormat;
	}

	/**
	 * This function retrieves specified column and values from DB.
	 * 
	 * @param unvs :
	 *            universe instance which contains all database.
	 * @param sourceName :
	 *            data source(database) name.
	 * @param column :
	 *            display_column.
	 * @param columns :
	 *            optional_column_list.
	 * @return Vector[] the recordsets and display column, every optional_column
	 *         for each Vector.
	 * 
	 * @exception SQLException,
	 *                ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse unvs, String sourceName,
			String column, Vector columns) throws SQLException,
			ClassNotFoundException
	{
		return getResultSet(unvs, sourceName, column, columns, false);
	}

	/**
	 * This function retrieves specified column and values from DB.
	 * 
	 * @param unvs :
	 *            universe instance which contains all database.
	 * @param sourceName :
	 *            data source(database) name.
	 * @param column :
	 *            display_column.
	 * @param columns :
	 *            optional_column_list.
	 * @param isDistinct
	 *            boolean value distinct or not
	 * @return Vector[] the recordsets and display column, every optional_column
	 *         for each Vector.
	 * 
	 * @exception SQLException,
	 *                ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse unvs, String sourceName,
			String column, Vector columns, boolean isDistinct)
			throws SQLException, ClassNotFoundException
	{
		// An empty format means no user display format.
		Vector[] ret = getResultSet(unvs, sourceName, column, columns,
				isDistinct, "");

		String message = "sourceName = " + sourceName + "; column = " + column
				+ "; columns = " + columns;
		if( ret.length == 0 )
		{
			logger.info("DataCollection returns empty value list.");
		}
		// Every call through this overload is logged at info level, with a call trace.
		logger.info(message, new CallTrace());

		return ret;
	}

	/**
	 * This function retrieves specified column and values from DB.
	 * 
	 * @param unvs :
	 *            universe instance which contains all database.
	 * @param sourceName :
	 *            data source(database) name.
	 * @param column :
	 *            display_column.
	 * @param columns :
	 *            optional_column_list.
	 * @param isDistinct :
	 *            boolean value distinct or not
	 * @param userFormat :
	 *            display format
	 * @return Vector[] the recordsets and display column, every optional_column
	 *         for each Vector.
	 * 
	 * @exception SQLException,
	 *                ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse unvs, String sourceName,
			String column, Vector columns, boolean isDistinct, String userFormat)
			throws SQLException, ClassNotFoundException
	{
		// The data source's connection must be a JDBC connection, or this cast fails.
		JetUJDBCConnection connection = (JetUJDBCConnection)unvs.getDatabase(sourceName).getConnection();

		JdbcDatabase jdb = new JdbcDatabase(connection.getURL(), connection.getUID(),
				connection.getPSWD(), connection.getJdbcDriver());

		// strExtraNameChar is the Other Name Characters of
		// SCDatabusConfig.java
		// strExtraKeywords is the extraKeywords of SCDatabusConfig.java.
		JetUSupportInfo suppInfo = connection.getSupportInfo();

		String strExtraNameChar = suppInfo.getExtraNameChar();
		String strExtraKeywords = suppInfo.getExtraKeywords();
		String strQuoteChar = suppInfo.getQuoteChar();

		int pattern = connection.getQualifiedNamePattern();

		return getResultSet(jdb, strExtraNameChar, strExtraKeywords,
				strQuoteChar, pattern, unvs, sourceName, column, columns,
				isDistinct, userFormat);
	}

	/**
	 * This function retrieves specified column and values from DB.
	 * 
	 * @param jdb :
	 *            JDBCDatabase object
	 * @param strExtraNameChar :
	 *            Other Name Characters of SCDatabusConfig.java
	 * @param strExtraKeywords :
	 *            extraKeywords of SCDatabusConfig.java.
	 * @param strQuoteChar :
	 *            Quote Characters of SCDatabusConfig.java.
	 * @param pattern :
	 *            qualification pattern
	 * @param unvs :
	 *            universe instance which contains all database.
	 * @param sourceName :
	 *            data source(database) name.
	 * @param column :
	 *            display_column.
	 * @param columns :
	 *            optional_column_list.
	 * @param isDistinct :
	 *            boolean value distinct or not
	 * @param userFormat :
	 *            display format
	 * @return Vector[] the recordsets and display column, every optional_column
	 *         for each Vector.
	 * 
	 * @exception SQLException,
	 *                ClassNotFoundException
	 */
	public Vector[] getResultSet(JdbcDatabase jdb, String strExtraNameChar,
			String strExtraKeywords, String strQuoteChar, int pattern,
			JetUUniverse unvs, String sourceName, String column,
			Vector columns, boolean isDistinct, String userFormat)
			throws SQLException, ClassNotFoundException
	{
		// A null list is treated as no optional columns. Copying keeps the list order.
		String[] cols = new String[columns == null ? 0 : columns.size()];
		int i = cols.length;
		while( --i >= 0 )
			cols[i] = (String)columns.elementAt(i);

		return getResultSet(jdb, strExtraNameChar, strExtraKeywords,
				strQuoteChar, pattern, unvs, sourceName, column, cols,
				isDistinct, userFormat, true);
	}

	/**
	 * This function retrieves specified column and values from DB.
	 * 
	 * @param unvs :
	 *            universe instance which contains all database.
	 * @param sourceName :
	 *            data source(database) name.
	 * @param column :
	 *            display_column.
	 * @param columns :
	 *            optional_column_list.
	 * @return Vector[] the recordsets and display column, every optional_column
	 *         for each Vector.
	 * 
	 * @exception SQLException,
	 *                ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse unvs, String sourceName,
			String column, String[] columns) throws SQLException,
			ClassNotFoundException
	{
		return getResultSet(unvs, sourceName, column, columns, false);
	}

	/**
	 * This function retrieves specified column and values from DB.
	 * 
	 * @param unvs :
	 *            universe instance which contains all database.
	 * @param sourceName :
	 *            data source(database) name.
	 * @param column :
	 *            display_column.
	 * @param columns :
	 *            optional_column_list.
	 * @param isDistinct
	 *            boolean value distinct or not
	 * @return Vector[] the recordsets and display column, every optional_column
	 *         for each Vector.
	 * 
	 * @exception SQLException,
	 *                ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse unvs, String sourceName,
			String column, String[] columns, boolean isDistinct)
			throws SQLException, ClassNotFoundException
	{
		return getResultSet(unvs, sourceName, column, columns, isDistinct, "");
	}

	/**
	 * This function retrieves specified column and values from DB.
	 * 
	 * @param unvs :
	 *            universe instance which contains all database.
	 * @param sourceName :
	 *            data source(database) name.
	 * @param column :
	 *            display_column.
	 * @param columns :
	 *            optional_column_list.
	 * @param isDistinct :
	 *            boolean value distinct or not
	 * @param userFormat :
	 *            display format
	 * @return Vector[] the recordsets and display column, every optional_column
	 *         for each Vector.
	 * 
	 * @exception SQLException,
	 *                ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse unvs, String sourceName,
			String column, String[] columns, boolean isDistinct,
			String userFormat) throws SQLException, ClassNotFoundException
	{
		return getResultSet(unvs, sourceName, column, columns, isDistinct,
				userFormat, false);
	}

	/**
	 * This function retrieves specified column and values from DB.
	 * 
	 * @param unvs :
	 *            universe instance which contains all database.
	 * @param sourceName :
	 *            data source(database) name.
	 * @param column :
	 *            display_column.
	 * @param columns :
	 *            optional_column_list.
	 * @param isDistinct :
	 *            boolean value distinct or not
	 * @param userFormat :
	 *            display format
	 * @param isBindParam :
	 *            boolean value bind parameter or not
	 * @return Vector[] the recordsets and display column, every optional_column
	 *         for each Vector.
	 * 
	 * @exception SQLException,
	 *                ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse unvs, String sourceName,
			String column, String[] columns, boolean isDistinct,
			String userFormat, boolean isBindParam) throws SQLException,
			ClassNotFoundException
	{
		JetUJDBCConnection connection = (JetUJDBCConnection)unvs.getDatabase(sourceName).getConnection();

		JdbcDatabase jdb = new JdbcDatabase(connection.getURL(), connection.getUID(),
				connection.getPSWD(), connection.getJdbcDriver());

		// strExtraNameChar is the Other Name Characters of
		// SCDatabusConfig.java
		// strExtraKeywords is the extraKeywords of SCDatabusConfig.java.
		JetUSupportInfo suppInfo = connection.getSupportInfo();

		String strExtraNameChar = suppInfo.getExtraNameChar();
		String strExtraKeywords = suppInfo.getExtraKeywords();
		String strQuoteChar = suppInfo.getQuoteChar();

		int pattern = connection.getQualifiedNamePattern();

		return getResultSet(jdb, strExtraNameChar, strExtraKeywords,
				strQuoteChar, pattern, unvs, sourceName, column, columns,
				isDistinct, userFormat, isBindParam);
	}

	/**
	 * This function retrieves specified ParamDesc and values from DB.
	 * 
	 * @param unvs :
	 *            universe instance which contains all database.
	 * @param param :
	 *            ParamDesc instance.
	 * @return Vector[] the recordsets and display column, every optional_column
	 *         for each Vector.
	 * 
	 * @exception SQLException,
	 *                ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse unvs, ParamDesc param,
			Hashtable allParamDescs) throws SQLException,
			ClassNotFoundException
	{
		String sourceName = param.getDataSource();
		JetUJDBCConnection connection = (JetUJDBCConnection)unvs.getDatabase(sourceName).getConnection();

		JdbcDatabase jdb = new JdbcDatabase(connection.getURL(), connection.getUID(),
				connection.getPSWD(), connection.getJdbcDriver());

		// strExtraNameChar is the Other Name Characters of
		// SCDatabusConfig.java
		// strExtraKeywords is the extraKeywords of SCDatabusConfig.java.
		JetUSupportInfo suppInfo = connection.getSupportInfo();

		String strExtraNameChar = suppInfo.getExtraNameChar();
		String strExtraKeywords = suppInfo.getExtraKeywords();
		String strQuoteChar = suppInfo.getQuoteChar();

		int pattern = connection.getQualifiedNamePattern();

		String column = param.getColumn();
		Vector vColumns = param.getColumns();
		// A null column list from the parameter gives an empty array.
		String[] columns = new String[vColumns == null ? 0 : vColumns.size()];
		int i = columns.length;
		while( --i >= 0 )
			columns[i] = (String)vColumns.elementAt(i);

		boolean isDistinct = param.isDistinct();
		String userFormat = param.getFormat();

		return getResultSet(jdb, strExtraNameChar, strExtraKeywords,
				strQuoteChar, pattern, unvs, sourceName, column, columns,
				isDistinct, userFormat, true, param, allParamDescs);
	}

	/**
	 * This function retrieves specified column and values from DB.
	 * 
	 * @param jdb :
	 *            JDBCDatabase object
	 * @param strExtraNameChar :
	 *            Other Name Characters of SCDatabusConfig.java
	 * @param strExtraKeywords :
	 *            extraKeywords of SCDatabusConfig.java.
	 * @param strQuoteChar :
	 *            Quote Characters of SCDatabusConfig.java.
	 * @param pattern :
	 *            qualification pattern
	 * @param unvs :
	 *            universe instance which contains all database.
	 * @param sourceName :
	 *            data source(database) name.
	 * @param column :
	 *            display_column.
	 * @param columns :
	 *            optional_column_list.
	 * @return Vector[] the recordsets and display column, each optional_column
	 *         for each Vector.
	 * 
	 * @exception SQLException,
	 *                ClassNotFoundException
	 */
	private Vector[] getResultSet(JdbcDatabase jdb, String strExtraNameChar,
			String strExtraKeywords, String strQuoteChar, int pattern,
			JetUUniverse unvs, String sourceName, String column,
			String[] columns, boolean isDistinct, String userFormat,
			boolean isBindParam) throws SQLException, ClassNotFoundException
	{
		return getResultSet(jdb, strExtraNameChar, strExtraKeywords,
				strQuoteChar, pattern, unvs, sourceName, column, columns,
				isDistinct, userFormat, isBindParam, null, null);
	}

	/*
	 * add for sc set number of record content in list or combo
	 */
	private int recordsToDisplay = -1;

	public void setRecordsToDisplay(int recordsToDisplay)
	{
		this.recordsToDisplay = recordsToDisplay;
	}

	public int getRecordsToDisplay()
	{
		return recordsToDisplay;
	}

	/*
	 * Attributes for user security filtering.
	 */
	private String securityEntry = null; // usually, the resource name

	private String userName = null;

	private SecurityContext sc = null;

	private SecurityData sd = null;

	public void setRLSContext(String securityEntry, String userName,
			SecurityContext sc, SecurityData sd)
	{
		this.securityEntry = securityEntry;
		this.userName = userName;
		this.sc = sc;
		this.sd = sd;
	}

	/**
	 * Clearing all four values turns row-level filtering off for later calls.
	 */
	public void unsetRLSContext()
	{
		setRLSContext(null, null, null, null);
	}

	private JetPolicy getPolicy(JetUDatabase udb, String securityEntry,
			String userName, SecurityContext sc, SecurityData sd)
			throws JPermissionLinkException, JPolicyLinkException,
			NotOwnerException
	{
		JetUAcl uAcl = udb.getAclByResourceName(securityEntry);
		JetAcl acl = uAcl.getAcl();

		PermissionManager pm = null;
		// A SecurityContext takes precedence. Without one, the user name is used, together with
		// SecurityData when it is present.
		if( sc == null )
		{
			if( sd == null )
				pm = new PermissionManager(acl, userName);
			else
				pm = new PermissionManager(acl, userName, sd);
		}
		else
			pm = new PermissionManager(acl, sc);

		return pm.getRLSPolicy();
	}

	private JdbcDriversConfig jdc;

	public void setJdbcDriversConfig(JdbcDriversConfig jdc)
	{
		this.jdc = jdc;
	}

	/**
	 * Get DBName of a mapping field
	 * 
	 */
	private String toDBName(String mappingName, JetUUniverse unvs,
			String sourceName) throws DSException
	{
		JetUConnection conn = unvs.getDatabase(sourceName).getConnection();

		// Used to turn a mapping field name into the column name used in the cascade condition.
		RdbConnection rdbConn = (RdbConnection)QueryTransform.parseConnection(conn);

		JetUField uf = (JetUField)unvs.getResourceByName(sourceName, null, mappingName);

		return NamingTools.getDSName(rdbConn, uf);
	}

	/**
	 * Construct SQLstatement
	 * 
	 */
	private String getSQLstatement(ParamDesc param, Hashtable allParamDescs,
			JetUUniverse unvs, String sourceName) throws DSException
	{
		String sql = param.getImportSql();
		// Keeps the import SQL up to and including the first "WHERE" (matched in any case)
		// and drops the rest; without one, " WHERE" is appended. The conditions for the previous
		// levels are then appended.
		int whereIdx = sql.toUpperCase().indexOf("WHERE");
		sql = whereIdx < 0 ? sql + " WHERE" : sql.substring(0, whereIdx + "WHERE".length());
		sql = sql + " ";

		String preParam = param.getPreviousLevel();
		// Walks the cascade chain from the nearest previous level upward and joins one condition
		// per level with AND. For levels C -> B -> A this gives "... WHERE colB IN @"B" AND colA =
		// @"A"" when B is multi-valued and A is single-valued.
		while( preParam != null && preParam.length() > 0 )
		{
			// Keys in allParamDescs are looked up in upper case, so the table must be keyed by
			// upper-cased parameter names.
			ParamDesc preLevel = (ParamDesc)allParamDescs.get(preParam
					.toUpperCase());

			// A multi-value level with everything selected adds the always-true "1=1", so it does
			// not restrict the rows.
			if( preLevel.isMultipleValue() && preLevel.isAllSelected() )
			{
				sql = sql + " 1=1 ";
			}
			else
			{
				String colName = toDBName(preLevel.getColumn(), unvs,
						sourceName);

				String op = preLevel.isMultipleValue() ? " IN " : " = ";

				// The @"name" placeholders written here are resolved later by
				// resolveImportSqlStatement.
				sql = sql + colName + op + "@\"" + preLevel.name + "\"";
			}

			preParam = preLevel.getPreviousLevel();

			if( preParam != null && preParam.length() > 0 )
				sql = sql + " AND ";
		}

		return sql;
	}

	/**
	 * This function retrieves specified column and values from DB.
	 * 
	 * @param jdb :
	 *            JDBCDatabase object
	 * @param strExtraNameChar :
	 *            Other Name Characters of SCDatabusConfig.java
	 * @param strExtraKeywords :
	 *            extraKeywords of SCDatabusConfig.java.
	 * @param strQuoteChar :
	 *            Quote Characters of SCDatabusConfig.java.
	 * @param pattern :
	 *            qualification pattern
	 * @param unvs :
	 *            universe instance which contains all database.
	 * @param sourceName :
	 *            data source(database) name.
	 * @param column :
	 *            display_column.
	 * @param columns :
	 *            optional_column_list.
	 * @param isDistinct :
	 *            boolean value distinct or not
	 * @param userFormat :
	 *            display format
	 * @param isBindParam :
	 *            boolean value bind parameter or not
	 * @param param :
	 *            ParamDesc instance, used in fetch template value details
	 * @param allParamDescs
	 *            all ParamDescs that includes the pertinent ParamDesc
	 * @return Vector[] the recordsets and display column, every optional_column
	 *         for each Vector.
	 * 
	 * @exception SQLException,
	 *                ClassNotFoundException
	 */
	public Vector[] getResultSet(JdbcDatabase jdb, String strExtraNameChar,
			String strExtraKeywords, String strQuoteChar, int pattern,
			JetUUniverse unvs, String sourceName, String column,
			String[] columns, boolean isDistinct, String userFormat,
			boolean isBindParam, ParamDesc param, Hashtable allParamDescs)
			throws SQLException, ClassNotFoundException
	{
		String importSql = param == null ? null : param.getImportSql();
		boolean bImportSql = importSql != null && importSql.trim().length() > 0;

		columns = columns == null ? new String[0] : columns;

		// One vector per column: index 0 holds the display column and index c+1 holds columns[c].
		// With two optional columns there are three vectors. Every early return hands back these
		// empty vectors rather than null.
		Vector[] result = new Vector[columns.length + 1];
		int i = result.length;
		while( --i >= 0 )
			result[i] = new Vector(16);

		String whereString = null;

		JetPolicy policy = null;

		// Row-level filtering is applied only while an RLS context is set. When no policy is
		// found, or any step fails, the empty result is returned rather than unfiltered data.
		if( securityEntry != null )
		{
			try
			{
				policy = getPolicy(unvs.getDatabase(sourceName), securityEntry,
						userName, sc, sd);

				if( policy != null )
				{

					Vector vGrp = RLSTools.mergeSCGroups(policy);
					whereString = PsqlQuery.getStringOfWPGroups(vGrp);

					// jet get table name before toolkit
					DataCollectionNameFinder nameFinder = new DataCollectionNameFinder(
							unvs, sourceName, userName, strExtraNameChar,
							strQuoteChar, strExtraKeywords, pattern);

					WCParser wcp = new WCParser(0);

					// The policy group condition is parsed against the name finder to rewrite it
					// for the server. When the parser yields no node, the raw group string from
					// the policy is used as is.
					CritNode cn = wcp.parse(nameFinder, whereString);
					if( cn != null )
					{
						whereString = cn.getServerNode().getConditionString();
					}
				}
				else
				{
					return result;
				}
			}
			catch( Exception e )
			{
				logger.error(e);
				return result;
			}
		}

		JetUField field = (JetUField)unvs.getMaterialByName(sourceName, column);
		JetUTableView table = field.getTable();

		String type = MappingSQLType.mapSQLTypeToString(field.getSqlType());
		String format = null;
		SimpleDateFormat dateFormat = null;
		// These patterns must match the parse patterns in getDisplayValue. Values formatted here
		// are parsed back there before being shown in the user or locale format.
		if( type.equals("Date") )
			format = "yyyy-MM-dd";
		else if( type.equals("DateTime") )
			format = "yyyy-MM-dd HH:mm:ss.SSS";
		else if( type.equals("Time") )
			format = "HH:mm:ss";
		if( format != null )
			dateFormat = new SimpleDateFormat(format);

		// A Currency field whose currency setting is zero or less is formatted as a plain Number.
		if( type.equals("Currency") && field.currency.get() <= 0 )
			type = "Number";

		DbQuery dbQuery = new DbQuery(jdb, strExtraNameChar, strQuoteChar,
				strExtraKeywords);
		// The driver config is passed on only when one was set, through the constructor or
		// setJdbcDriversConfig.
		if( jdc != null )
			dbQuery.setJdbcDriversConfig(jdc);

		// Without import SQL the query is built from the field's table and column names. With
		// import SQL the statement text is used as given after its parameters are resolved.
		if( !bImportSql )
		{
			dbQuery.setQlfOpt(pattern);
			dbQuery.setDistinct(isDistinct);

			String tableName = table.tableName.get();
			DbTableLink dbTable = new DbTableLink(table.qualifier.get(),
					table.owner.get(), tableName, null, table.getResourceName(),
					strExtraNameChar, strQuoteChar, strExtraKeywords);

			// Must add this column first.
			dbTable.appendColumn(new DbColumnLink(field.name.get().toUpperCase(),
					field.colName.get()));

			for( int c = 0; c < columns.length; c++ )
			{
				JetUField colField = (JetUField)unvs.getMaterialByName(sourceName, columns[c]);
				dbTable
						.appendColumn(new DbColumnLink(colField.name.get()
								.toUpperCase(), colField.colName.get()));
			}

			dbQuery.appendTable(dbTable);

			if( whereString != null && !whereString.equals("") )
				dbQuery.setWhereClause(whereString);
		}
		else
		{
			// For a cascading parameter the stored import SQL is rebuilt from its previous levels.
			// Only its text up to WHERE is kept.
			if( param.isCascading() && param.getPreviousLevel() != null
					&& param.getPreviousLevel().length() > 0 )
			{
				try
				{
					importSql = getSQLstatement(param, allParamDescs, unvs,
							sourceName);
				}
				catch( DSException e )
				{
					throw new SQLException(e.getMessage());
				}
			}

			importSql = resolveImportSqlStatement(importSql, param, unvs,
					allParamDescs, isDistinct);

			// The row-level security condition is ANDed onto an existing " WHERE " (with the
			// spaces) found after position 0. Otherwise it starts a new WHERE clause.
			if( whereString != null && !whereString.equals("") )
			{
				if( importSql.toUpperCase().indexOf(" WHERE ") > 0 )
					importSql += " AND " + whereString;
				else
					importSql += " WHERE " + whereString;
			}

			dbQuery.setSqlStatement(importSql);
			dbQuery.setFileQueryId();
		}

		ResultSet rs = null;
		try
		{
			rs = dbQuery.getResultSet();
		}
		catch( SQLException e )
		{
			logger.error(e);
			return result;
		}
		catch( ClassNotFoundException e )
		{
			logger.error(e);
			return result;
		}
		catch( JRStopEngineException e )
		{
		}

		Object[] tem = new Object[result.length];

		int recordCnt = 0;
		while(rs.next())
		{
			int col = result.length;
			// Columns are filled from last to first. JDBC columns are 1-based, hence col + 1. Only
			// the display column gets type-specific reading; the others are always read as
			// strings.
			while( --col >= 0 )
			{
				if( col == 0 )
				{
					if( type.equals("Date") )
					{
						Date date = rs.getDate(col + 1);
						if( date != null )
							tem[col] = dateFormat.format(date);
						else
							tem[col] = null;
					}
					else if( type.equals("DateTime") )
					{
						Timestamp datetime = rs.getTimestamp(col + 1);
						if( datetime != null )
						{
							tem[col] = dateFormat.format(datetime);
						}
						else
							tem[col] = null;
					}
					else if( type.equals("Time") )
					{
						Time time = rs.getTime(col + 1);
						// Time values are formatted in the JVM's default time zone.
						dateFormat.setTimeZone(TimeZone.getDefault());

						if( time != null )
						{
							tem[col] = dateFormat.format(time);
						}
						else
							tem[col] = null;
					}
					else if( type.equals("Boolean") )
					{
						// getBoolean returns false for SQL NULL, so a null boolean becomes "false"
						// and is not skipped.
						boolean bool = rs.getBoolean(col + 1);
						tem[col] = Boolean.toString(bool);
					}
					else
					{
						tem[col] = rs.getString(col + 1);
					}
				}
				else
				{
					tem[col] = rs.getString(col + 1);
				}
			}
			int len = result.length;
			// The display value is checked at idx 0 before anything is added, so a row is either
			// added to every vector or to none. This keeps all vectors the same length and
			// index-aligned.
			for( int idx = 0; idx < len; idx++ )
			{
				// Rows without a display value are skipped.
				if( idx == 0 && tem[0] == null )
					break;

				result[idx].add(tem[idx]);
			}

			// A limit of zero or less means no limit; the default is -1. The count includes rows
			// skipped for a null display value, so fewer than recordsToDisplay values can be
			// returned.
			if( recordsToDisplay > 0 )
			{
				recordCnt++;
				if( recordCnt == recordsToDisplay )
					break;
			}
		}
		// The query is closed only after all wanted rows have been read.
		dbQuery.close();

		// With conFormat on and no user format, date, time and timestamp fields take the
		// connection's own format. Other types keep the empty format.
		if( conFormat && userFormat.equals("") )
		{
			switch( field.getSqlType() )
			{
				case Types.DATE:
				{
					userFormat = unvs.getDatabase(sourceName)
							.getConnection().getDateFormat();
					break;
				}
				case Types.TIME:
				{
					userFormat = unvs.getDatabase(sourceName)
							.getConnection().getTimeFormat();
					break;
				}
				case Types.TIMESTAMP:
				{
					userFormat = unvs.getDatabase(sourceName)
							.getConnection().getTimestampFormat();
					break;
				}
			}
		}
		if( isBindParam )
		{
			Locale locale = Locale.getDefault();
			Vector v = new Vector();

			Enumeration e = result[0].elements();
			while( e.hasMoreElements() )
			{
				String temp = (String)e.nextElement();
				// When conFormat is on and the format is still empty, values are passed through
				// unchanged instead of being locale-formatted.
				if( !conFormat || !userFormat.equals("") )
				{
					temp = getDisplayValue(temp, locale, type, userFormat);
				}
				v.addElement(temp);
			}

			result[0] = v;

			// A bound parameter with no optional columns gets its display vector repeated at index
			// 1. Callers can then always read a display list and a value list. Both slots hold the
			// same Vector object.
			if( result.length == 1 )
			{
				Vector[] t = new Vector[2];
				t[0] = result[0];
				t[1] = result[0];
				result = t;
			}
		}

		// The value list is built only when debug logging is on, but it is written at info level.
		if( logger.isDebugEnabled() )
		{
			String message = "Values got from DB by DataCollection: \n";
			if( result.length > 0 )
			{
				for( int valueIdx = 0; valueIdx < result[0].size(); valueIdx++ )
				{
					message += result[0].elementAt(valueIdx);
					message += ", ";
				}
			}
			logger.info(message, new CallTrace());
		}

		return result;
	}

	private String getDisplayValue(String paramvalue, Locale locale,
			String type, String userFormat)
	{
		// Null or empty input gives "" rather than null.
		String sRet = "";
		if( paramvalue != null && !paramvalue.equals("") )
		{
			if( type.equals("Currency") )
			{
				DbDecimal value = new DbDecimal();
				value.setValue(paramvalue);
				sRet = !userFormat.equals("") ? new DecimalFormat(userFormat)
						.format(value.value) : NumberFormat.getCurrencyInstance(
						locale).format(value.value);
			}
			else if( type.equals("Integer") )
			{
				// A value that is not a whole number throws NumberFormatException, which is not
				// caught here.
				long value = new Long(paramvalue);
				sRet = !userFormat.equals("") ? new DecimalFormat(userFormat)
						.format(value) : NumberFormat
						.getNumberInstance(locale).format(value);
			}
			else if( type.equals("Number") )
			{
				double value = new Double(paramvalue);
				sRet = !userFormat.equals("") ? new DecimalFormat(userFormat)
						.format(value) : NumberFormat
						.getNumberInstance(locale).format(value);
			}
			else if( type.equals("Date")
					|| type.equals("Time")
					|| type.equals("DateTime") )
			{
				DateFormat dff = null;

				if( !userFormat.equals("") )
				{
					dff = new SimpleDateFormat(userFormat);
				}

				DateFormat df = null;

				if( type.equals("DateTime") )
				{
					df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
					if( userFormat.equals("") )
						dff = DateFormat.getDateTimeInstance(DateFormat.SHORT,
								DateFormat.SHORT, locale);

					// DateTime values are displayed in the JVM's default time zone.
					dff.setTimeZone(TimeZone.getDefault());
				}
				else if( type.equals("Date") )
				{
					df = new SimpleDateFormat("yyyy-MM-dd");
					if( userFormat.equals("") )
						dff = DateFormat.getDateInstance(DateFormat.SHORT,
								locale);
				}
				else
				{
					df = new SimpleDateFormat("HH:mm:ss");
					if( userFormat.equals("") )
						dff = DateFormat.getTimeInstance(DateFormat.SHORT,
								locale);
				}

				try
				{
					// A value that does not fit the parse pattern is shown as it came from the
					// database.
					sRet = dff.format(df.parse(paramvalue));
				}
				catch( ParseException pe )
				{
					sRet = paramvalue;
				}
			}
			else if( type.equals("String") )
			{
				sRet = paramvalue;
			}
			else if( type.equals("Boolean") )
			{
				if( userFormat.equals("") )
				{
					sRet = paramvalue;
				}
				else
				{
					String[] formats = parseBooleanFormat(userFormat);

					// With format "Yes/No", "true" shows "Yes" and anything else shows "No".
					sRet = new Boolean(paramvalue).booleanValue() ? formats[0]
							: formats[1];
				}
			}
			else
			{
				sRet = paramvalue;
			}
		}
		return sRet;
	}

	private static String[] parseBooleanFormat(String format)
	{
		// Splits at the first slash, so "a/b/c" gives "a" for true and "b/c" for false. Without a
		// slash the whole format is the true text and false shows "false".
		int index = format.indexOf("/");

		String tTrue;
		String tFalse;
		if( index != -1 )
		{
			tTrue = format.substring(0, index);
			tFalse = format.substring(index + 1);
		}
		else
		{
			tTrue = format;
			tFalse = "false";
		}

		return new String[] { tTrue, tFalse };
	}

	/**
	 * This function sets the user name.
	 * 
	 * @param username :
	 *            name of the user to connect the db
	 */
	public void setUserName(String username)
	{
		// A null or blank name is ignored and the previous user name is kept.
		if( username != null && username.trim().length() > 0 )
		{
			userName = username;
		}
	}

	/**
	 * This function resolves references in import sql statement.
	 * 
	 * @param sql :
	 *            SQL statement
	 * @param param :
	 *            ParamDesc instance, used in fetch template value details
	 * @param unvs :
	 *            universe instance which contains all database.
	 * @param allParamDescs
	 *            all ParamDesc that includes the pertinent ParamDesc
	 * @param isDistinct
	 *            boolean value distinct or not
	 * @return sql SQL statement after resolving references in it
	 */
	private String resolveImportSqlStatement(String sql, ParamDesc param,
			JetUUniverse unvs, Hashtable allParamDescs, boolean isDistinct)
	{
		String sourceName = param.getDataSource();

		JetUDatabase db = unvs.getDatabase(sourceName);
		JetUConnection jetuconn = null;
		String paramName = null;
		JetUParameter jetuparam = null;
		ParamDesc paramTemp = null;

		Vector referP = param.getImportParams();
		// When the parameter lists no import parameters, they are found by parsing the SQL itself.
		if( referP.isEmpty() )
		{
			referP = getImportParams(sql, unvs, db);
		}
		int iPSize = referP.size();

		if( db != null && iPSize > 0 )
		{
			jetuconn = db.getConnection();
			Hashtable htPOPairs = new Hashtable(5);
			Hashtable htUVPairs = new Hashtable(5);
			Vector pos = new Vector(2);
			Hashtable htPVPairs = new Hashtable(5);
            Hashtable htSpecFields = new Hashtable(5);

			int i = 0;
			for( ; i < iPSize; i++ )
			{
				paramName = (String)referP.get(i);

				// A parameter is looked up in the data source first, then anywhere in the
				// universe.
				jetuparam = (JetUParameter)db.getResourceByName(paramName);
				if( jetuparam == null )
				{
					Object entity = unvs
							.getAnyResourceByName(paramName);
					if( entity instanceof JetUParameter )
						jetuparam = (JetUParameter)entity;
				}

				if( jetuparam != null && allParamDescs != null )
				{
					paramTemp = (ParamDesc)allParamDescs.get(paramName
							.toUpperCase());
					htPVPairs.put(jetuparam, paramTemp);
				}
			}

			if( FileQuery.parseStatement(sql, htPVPairs, htPOPairs, htUVPairs,
                    htSpecFields, pos, unvs, db.getResourceName(),
					jetuconn, jetuconn.getSupportInfo(), null, userName) )
			{
				sql = FileQuery.getResolvedStatement(sql, htPVPairs, htPOPairs,
						htUVPairs, htSpecFields, pos, unvs, db.getResourceName(), jetuconn,
						jetuconn.getSupportInfo(), null, null);
			}
		}

		return isDistinct ? insertDistinct(sql) : sql;
	}

	private String insertDistinct(String sql)
	{
		// The statement must start with "select" after leading whitespace is trimmed. For example,
		// "select a from t" becomes "SELECT DISTINCT  a from t". A statement already starting with
		// SELECT DISTINCT is returned unchanged.
		int selectLength = 6; // string "select".length()==6
		String behindSelect = sql.trim().substring(selectLength);

		if( behindSelect.trim().substring(0, 8).toUpperCase()
				.equals("DISTINCT") )
		{
			return sql;
		}

		return "SELECT DISTINCT " + behindSelect;
	}

	/**
	 * This function get parameters included in import sql statement.
	 * 
	 * @param importSql :
	 *            import sql statement
	 * @param universe :
	 *            universe instance which contains all database.
	 * @param jetudatabase,
	 *            a JetUDatabase instance
	 * @return importParams, a String Vector object includes all parameters
	 *         included in import sql statement.
	 */
	private Vector getImportParams(String importSql, JetUUniverse universe,
			JetUDatabase jetudatabase)
	{
		Vector importParams = new Vector();
		JetUParameter uparam = null;
		JetUConnection jetujdbcconnection = null;
		Hashtable htPVPairs = new Hashtable(5);
		Hashtable htPOPairs = new Hashtable(5);
		Hashtable htUVPairs = new Hashtable(5);
        Hashtable htSpecFields = new Hashtable();
		Vector vPos = new Vector(2);

		if( jetudatabase != null )
		{
			jetujdbcconnection = jetudatabase.getConnection();
		}

		if( jetudatabase != null
				&& jetujdbcconnection != null
				&& FileQuery.parseStatement(importSql, htPVPairs, htPOPairs,
					htUVPairs, htSpecFields, vPos, universe,
					jetudatabase.getResourceName(), jetujdbcconnection,
					jetujdbcconnection.getSupportInfo(), null, userName) )
		{
			Enumeration e = htPVPairs.keys();
			while( e.hasMoreElements() )
			{
				uparam = (JetUParameter)e.nextElement();

				importParams.addElement(uparam.getParamDesc().name);
			}
		}

		// "username" is always added, even when parsing fails or finds nothing.
		importParams.addElement("username");

		return importParams;
	}
}

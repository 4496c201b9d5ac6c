/*
 * Shared base for stored-procedure data sources, holding the connection, call text, parsed
 * parameter descriptors in vecParams and the resulting ResultSet. Subclasses fill vecParams and
 * then call run, which prepares the CallableStatement, binds or registers each parameter in
 * prepareParameter by converting its string value to the declared JDBC type, executes it and asks
 * the subclass for the result set. releaseResultSet closes what run opened. The static strings
 * define the separators and escape sequences subclasses use with replaceAll when splitting
 * parameter lists.
 */
package jet.datasource;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.Vector;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;

public abstract class ProcedureUDSWorker {
	public static char strParaSeparator = '&';
	public static String dateFormat = "yyyy-MM-dd";
	public static String timeFormat = "HH:mm:ss";
	public static String timestampFormat = "yyyy-MM-dd HH:mm:ss.SSS";
	// OUT para split
	public static String strParaValueSeparator = ",";
	public static String strParaValueTranferSymbol = "\\,";
	public static String strParaValueReplaceSymbol = "\\";
	public static String strParaTypeSeparatorV9 = ";";
	/**
	 * Sentinel for a type name with no JDBC mapping; it equals Integer.MIN_VALUE, and
	 * prepareParameter rejects input parameters that carry it.
	 */
	public final static int UNKONWTYPE = 0x80000000;

	public static String strParaValueTranferSymbolV9 = "\\;";
	public static String strParaValueReplaceSymbolV9 = "\\\\";

	protected JdbcDriversConfig jdbcDriversConfig = null;
	protected Connection con = null;
	protected ResultSet rs = null;
	protected CallableStatement callstmt = null;

	protected Properties properties;

	protected String strOwnerName;
	protected String strProcName;
	protected String strCallStatement;
	protected String strRefCursorIndex;
	protected String strParams;

	/** parameter values for stored procedure */
	protected Vector vecValues = new Vector();

	/**
	 * Holds ProcParaInfo descriptors; other entries, such as placeholders or null padding, are
	 * ignored when binding.
	 */
	protected Vector vecParams = new Vector();
	/**
	 * Integer positions of the output parameters to register for return.
	 */
	protected Vector outParamIndex = new Vector();

	protected String strOutParam = null;// outparamindex

	protected Connection userConn = null; // connection from user
	/**
	 * JDBC position of the ref-cursor parameter, parsed from REFCURSORINDEX.
	 */
	protected int REFCURSORParamIndex = 0;

	public ProcedureUDSWorker(Connection con, Connection userConn,
			JdbcDriversConfig jdbcDriversConfig) {
		this.con = con;
		this.userConn = userConn;
		this.jdbcDriversConfig = jdbcDriversConfig;
	}

	/**
	 * Returns 0 without a driver config; otherwise asks the config for a size keyed by the
	 * driver's name and version.
	 */
	public int getFetchSize(Connection con, JdbcDriversConfig jdbcDriversConfig)
			throws SQLException {
		if (jdbcDriversConfig == null)
			return 0;

		DatabaseMetaData metaData = con.getMetaData();
		String dbName = metaData.getDriverName();
		String dbVersion = metaData.getDriverVersion();
		return jdbcDriversConfig.getFetchSize(dbName, dbVersion);
	}

	/**
	 * Closes the result set, then the statement, then the connection, nulling each so a second
	 * call does nothing. The connection is closed only when userConn is null.
	 */
	public void releaseResultSet() throws JRUserDataSourceException {
		try {
			if (this.rs != null) {
				this.rs.close();
				this.rs = null;
			}

			if (this.callstmt != null) {
				this.callstmt.close();
				this.callstmt = null;
			}


			if (this.con != null && this.userConn == null) {
				this.con.close();
				this.con = null;
			}
		} catch (SQLException e) {
			throw new JRUserDataSourceException(e.getMessage());
		}
	}

	protected abstract void setAutoCommit(Connection conn) throws SQLException;

	protected abstract ResultSet getResultSet(CallableStatement callstmt)
			throws SQLException;

	/**
	 * Wraps the string in a ReadOnlyClob so a text value can be bound to a CLOB parameter.
	 */
	protected Clob getClob(String value) {
		return (Clob) new ReadOnlyClob(value);
	}

	public abstract ResultSet getResultSet(Properties properties)
			throws JRUserDataSourceException;

	protected boolean isClob(int type) {
		return (Types.CLOB == type);
	}

	protected void setClob(CallableStatement callstmt, String value, int index)
			throws SQLException, IOException {

		callstmt.setClob(index, getClob(value));
	}

	protected abstract int getCursorType();

	/** prepare parameter before really execution */
	protected void prepareParameter() throws SQLException,
			ParameterFormatInvalid, NumberFormatException,
			IllegalArgumentException, ParseException, IOException {
		// Each descriptor is bound at its own index, so the order of vecParams does not matter.
		// The column kind decides the action: the cursor kind and outputs are registered, and
		// inputs are converted from their string value by SQL type.
		int type, index;
		String value;
		ProcParaInfo para = null;
		Object obj = null;
		int cursorType = getCursorType();

		for (int i = 0, size = vecParams.size(); i < size; i++) {
			obj = vecParams.get(i);
			if (obj instanceof ProcParaInfo) {
				para = (ProcParaInfo) obj;
				type = para.getType();
				value = para.getValue();
				index = para.getIndex();

				// Checked first, so a cursor entry is registered with the cursor type whatever its
				// SQL type.
				if (type == cursorType) { // REF_CURSOR
					callstmt.registerOutParameter(index, cursorType);
				} else if (para.getType() == DatabaseMetaData.procedureColumnOut) {
					callstmt.registerOutParameter(index, para.getSQLType());
				} else if (para.getType() == DatabaseMetaData.procedureColumnIn) {
					// CLOB inputs are bound through a ReadOnlyClob before the type switch.
					if (isClob(para.getSQLType())) {
						setClob(callstmt, value, index);
					} else

						switch (para.getSQLType()) {
						case Types.DECIMAL:
						case Types.NUMERIC:
							// Null or the literal text NULL binds SQL null; any other text must
							// parse as a BigDecimal.
							if (value != null && !"NULL".equals(value))
								callstmt.setBigDecimal(index, new BigDecimal(
										value));
							else
								callstmt.setBigDecimal(index, null);

							break;

						case Types.CHAR:
						case Types.VARCHAR:
						case Types.LONGVARCHAR:
							callstmt.setString(index, value);
							break;

						case Types.BIT:
							// Only true in any letter case gives true; every other value gives
							// false.
							String boolstr = "0";
							// support boolean
							if (value.toUpperCase().equals("TRUE"))
								boolstr = "1";

							callstmt.setBoolean(index, boolstr.equals("1"));
							break;

						case Types.TINYINT:
							// The numeric parses throw NumberFormatException on null or malformed
							// text, which propagates out of run.
							callstmt.setByte(index, Byte.parseByte(value));
							break;

						case Types.SMALLINT:
							callstmt.setShort(index, Short.parseShort(value));
							break;

						case Types.INTEGER:
							callstmt.setInt(index, Integer.parseInt(value));
							break;

						case Types.BIGINT:
							callstmt.setLong(index, Long.parseLong(value));
							break;

						case Types.REAL:
							callstmt.setFloat(index, new Float(value)
									.floatValue());
							break;

						case Types.FLOAT:
						case Types.DOUBLE:
							callstmt.setDouble(index, new Double(value)
									.doubleValue());
							break;

						case Types.BINARY:
						case Types.VARBINARY:
						case Types.LONGVARBINARY:
							// Binds the string's bytes in the platform default charset.
							callstmt.setBytes(index, value.getBytes());
							break;

						case Types.DATE:
							// Dates, times and timestamps must match dateFormat, timeFormat or
							// timestampFormat, such as 13:05:00 for a time; otherwise
							// ParseException propagates.
							callstmt.setDate(index, new java.sql.Date(
									(new SimpleDateFormat(
											dateFormat)).parse(value).getTime()));
							break;

						case Types.TIME:
							callstmt.setTime(index, new Time(
									(new SimpleDateFormat(
											timeFormat)).parse(value).getTime()));
							break;

						case Types.TIMESTAMP:
							callstmt
									.setTimestamp(index, new Timestamp(
											(new SimpleDateFormat(
													timestampFormat))
													.parse(value).getTime()));
							break;

						case Types.OTHER:
							// An OTHER parameter whose type name is CLOB is bound as a CLOB; any
							// other is passed as a plain string object.
							if (para.getSQLTypeName().equals("CLOB"))
								setClob(callstmt, value, index);
							else
								callstmt.setObject(index, value);

							break;

						// An input with an unmapped type name stops binding with an exception
						// naming the type.
						case UNKONWTYPE:
							throw new JRUserDataSourceException(para
									.getSQLTypeName()
									+ "unkonw data types");

						// Types not listed, such as NULL or ARRAY, are left unbound.
						default:
							break;
						}
				}

			}
		}
	}

	/** run a stored procedure */
	public void run() throws SQLException, ParameterFormatInvalid,
			NumberFormatException, IllegalArgumentException, ParseException,
			IOException {
		// set auto commit
		setAutoCommit(con);

		// A fetch size of 0 gives a default prepareCall; otherwise the statement is created
		// forward-only and read-only with that fetch size.
		int fetchSize = getFetchSize(con, jdbcDriversConfig);
		if (fetchSize == 0) {
			callstmt = con.prepareCall(strCallStatement);
		} else {
			callstmt = con.prepareCall(strCallStatement,
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			callstmt.setFetchSize(fetchSize);
		}

		// Parameters are bound after prepareCall and before execute; the subclass then extracts
		// the result set from the executed statement.
		prepareParameter();

		callstmt.execute();
		rs = getResultSet(callstmt);
	}

	/**
	 * Replaces each non-overlapping occurrence of pattern as literal text, scanning left to right;
	 * an empty source gives an empty string. Example: source a\,b with pattern \, and replace \
	 * gives a\b.
	 */
	protected String replaceAll(String source, String pattern, String replace) {
		final StringBuffer result = new StringBuffer();
		int nLength = source.length();
		int nLength1 = pattern.length();
		int nLength2 = replace.length();
		// startIdx marks the start of the chunk of source not yet copied
		int startIdx = 0;
		if (nLength > 0) {
			for (int i = 0; i < nLength - nLength1 + 1; i++) {
				if (source.substring(i, i + nLength1).compareTo(pattern) == 0) {
					// grab the part of source before the match
					result.append(source.substring(startIdx, i));
					// add replace to take place of pattern
					result.append(replace);

					// skip past the current match
					i += nLength1 - 1;
					// After a match i rests on its last character, so the loop's increment resumes
					// just after it and startIdx marks the first uncopied character.
					startIdx = i + 1;
				}
			}
			// the final chunk will go to the end of source
			result.append(source.substring(startIdx, nLength));
		}
		return result.toString();
	}
}

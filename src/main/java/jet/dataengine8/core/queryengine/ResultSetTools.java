/*
 * Runs one data-source query and returns its ResultSet, choosing in getResultSet among plain SQL,
 * stored-procedure call, object JDBC and user-defined class sources by the query info's numeric
 * type code. The connection and the statement opened for the run stay in fields so that close(),
 * called after the rows are read, and cancel(), which takes the same statement lock as setup, can
 * reach them. Each run stamps fetch date and time into the query's special fields and records the
 * elapsed time, which getIOTime() hands out once. Row and duration limits set beforehand reach the
 * statement only when the driver config reports support for them.
 */
package jet.dataengine8.core.queryengine;

import com.mirevo.api.datatypes.Types;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.jdbc.obj.ObjectConnectionable;
import com.mirevo.jdbc.obj.ObjectStatement;
import com.mirevo.jdbc.obj.ObjectStatementable;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbQuery;
import jet.connect.DbRecordModel;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.conntools.ConnectionManager;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.OOJDBCQueryInfo;
import jet.dataengine8.core.queryengine.transform.UserDefineDataSourceQueryInfo;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRSecurityUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.JRUserInstanceDataSource;
import jet.datasource.JRUserServerInfoDataSource;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.server.api.SecurityContext;

import toolkit.db.DbTools;
import toolkit.db.gui.ConnectionsBroker;

public class ResultSetTools implements JCancelListener {

	DSLog log = DSLog.getDSLog(getClass().getName());

	/**
	 * Assigned by each execute method and kept for close(), which returns it to ConnectionsBroker;
	 * an instance tracks only the connection from its latest run.
	 */
	Connection conn = null;

	/**
	 * Statement for plain SQL and object queries; cancel() tries it before callableStatement.
	 */
	Statement stat = null;

	/**
	 * Assigned only by executeCallableQuery; close() closes it after stat.
	 */
	CallableStatement callableStatement = null;

	/**
	 * Taken from the query info in getResultSet; every execute path writes fetch stamps into it,
	 * so it must be assigned before any of them runs.
	 */
	SpecialFields specialFields = null;

	/**
	 * Milliseconds the last execution took; getIOTime() returns it and resets it to 0.
	 */
	private long ioTime = 0;
	
	/**
	 * Driver settings from the query info, consulted for the fetch size and for whether limits can
	 * be pushed to the statement.
	 */
	private JdbcDriversConfig jdbcDriversConfig;

	/**
	 * The push-down flags stay false until a SQL or callable execution asks the driver config.
	 */
	public ResultSetTools() {
		pushDownDuration = false;
		pushDownMaxRows = false;
	}
	
	/**
	 * Opens a connection, refuses SQL that still holds an unresolved reference, builds a statement
	 * tuned by the driver config, then executes. Cancellation is checked before the statement is
	 * made, before executing and after, each time raising JRStopEngineException, which
	 * getResultSet catches.
	 */
	private ResultSet executeStatement(JDSConnection jdsConn, String query) throws DSException,
		JRStopEngineException {
		long connetionStartTime = System.currentTimeMillis();
		conn = ConnectionManager.getRDBConnection(jdsConn);
        
    	long connetionEndTime = System.currentTimeMillis();
    	log.externalDebug(2010, new String[]{(connetionEndTime-connetionStartTime)+""});

		StringBuffer refName = null;
		if(log.isInfoEnabled()){
			log.info(2009, new String[]{query});
		}
		// getReferenceIndex gives -1 when no reference remains; otherwise it fills refName and the
		// query is refused, naming that reference.
		if ((refName = new StringBuffer()) != null
				&& StringTools.getReferenceIndex(query, 0, refName) != -1) {
			throw new DSException(2054, new String[] { refName.toString() });
		}
		ResultSet rs = null;
		try {
			
			int fetchSize = DbQuery.getFetchSize(conn, jdbcDriversConfig);
			if(canceled) {
				throw new JRStopEngineException();
			}
			// A fetch size of 0 keeps the driver defaults; any other value, such as 500, uses a
			// forward-only, read-only statement with that fetch hint.
			if (fetchSize == 0) {
				stat = conn.createStatement();
			} else {
				stat = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
				stat.setFetchSize(fetchSize);
			}
			
			if(log.isDebugEnabled()) {
				log.debug(this.getClass().getName() + "->Fetch Size:[" + stat.getFetchSize() + "]");
			}
			
			// Holding the statement's lock, which cancel() also takes, keeps a cancel from running
			// while limits are being applied.
			synchronized(stat) {
				this.pushDownDuration = DbQuery.isSupportMaxDuration(
						conn, jdbcDriversConfig);
				this.pushDownMaxRows = DbQuery.isSupportMaxRows(conn, jdbcDriversConfig);
				// -1 means no limit. The fields default to 0, and 0 is not -1, so an unset limit
				// still calls setQueryTimeout(0) or setMaxRows(0), which JDBC treats as unlimited.
				if (this.pushDownDuration && maxDuration != -1) {
					stat.setQueryTimeout(maxDuration);
				}
				log.debug(this.getClass().getName()
						+ " pushDownMaxDuration:[" + this.pushDownDuration
						+ "],size:[ " + maxDuration + "]");

				if (this.pushDownMaxRows && maxRows != -1) {
					stat.setMaxRows(maxRows);
				}
				log.debug(this.getClass().getName()
						+ " pushDowanMaxRows:[" + this.pushDownMaxRows
						+ "],size:[ " + maxRows + "]");
			}
		} catch (SQLException ex) {
			// Setup failures carry no cause, unlike execution failures below, which keep the
			// exception and the query text.
			throw new DSException(2071);
		}
		
		try {
			// Timing starts before the fetch stamps, so ioTime covers stamping plus executeQuery.
			long startTime = System.currentTimeMillis();
			
			specialFields.setFetchDate( new DbDate(new java.sql.Date(new java.util.Date().getTime())) );
			specialFields.setFetchTime( new DbTime(new java.sql.Time((new java.util.Date().getTime()))));
			// Checked after stamping, so a cancel that arrived during setup still stops the query
			// before it reaches the driver.
			if(canceled) {
				throw new JRStopEngineException();
			}
			rs = stat.executeQuery(query);
			ioTime = System.currentTimeMillis() - startTime;
			if(log.isInfoEnabled()){
				log.externalDebug(2000, new String[]{(System.currentTimeMillis() - startTime)+""});
			}
		} catch (Exception ex) {
			throw new DSException(2072, new String[] { query }, ex); 
		}
		// A cancel that lets executeQuery return normally still discards the result here.
		if(canceled) {
			throw new JRStopEngineException();
		}
		return rs;
	}
	
	/**
	 * Records the special fields and driver config, then routes by type code; four codes share the
	 * plain SQL path. A cancel caught here yields null, as does an unknown code when assertions
	 * are off, so wasCanceled() is what tells a cancelled run apart.
	 */
	public ResultSet getResultSet(AQueryInfo queryInfo) throws DSException {
		specialFields = queryInfo.getSpecialFields();
		jdbcDriversConfig = queryInfo.getjdbcDriversConfig();
		ResultSet rs = null;
		try {
			// dispatch on the query info type code
			if (queryInfo.queryInfoType() == 4202496) {
				rs = this.executeStatement(queryInfo.getConnectionInfo(), queryInfo.getSqlStatement());
			} else if (queryInfo.queryInfoType() == 1056768) {
				rs = this.executeStatement(queryInfo.getConnectionInfo(), queryInfo.getSqlStatement());
			} else if (queryInfo.queryInfoType() == 2105344) {
				rs = this.executeCallableQuery(queryInfo.getConnectionInfo(), queryInfo.getSqlStatement(),
					queryInfo.getAttributeContainer().getAllParameters());
			} else if (queryInfo.queryInfoType() == 8396800) {
				rs = this.executeUserDataSource(
					((UserDefineDataSourceQueryInfo) queryInfo).getClassName(),
					((UserDefineDataSourceQueryInfo) queryInfo).getParameterValue(),
					((UserDefineDataSourceQueryInfo) queryInfo).getSecurityContext(),
					((UserDefineDataSourceQueryInfo) queryInfo).getAttributeContainer());
			} else if (queryInfo.queryInfoType() == 4096) {
				rs = this.executeStatement(queryInfo.getConnectionInfo(), queryInfo.getSqlStatement());
			} else if (queryInfo.queryInfoType() == 16785408) {
				rs = this.executeObjectQuery(
					((OOJDBCQueryInfo) queryInfo).getConnectionInfo(),
					((OOJDBCQueryInfo) queryInfo).getDbBufferInfo(),
					((OOJDBCQueryInfo) queryInfo).getParameters(),
					((OOJDBCQueryInfo) queryInfo).getWhereFilters(),
					((OOJDBCQueryInfo) queryInfo).getFormulaWhere(),
					((OOJDBCQueryInfo) queryInfo).getJavaFormula(),
					((OOJDBCQueryInfo) queryInfo).getFormulaWhereModel(),
					((OOJDBCQueryInfo) queryInfo).getJoinInfo(),
					((OOJDBCQueryInfo) queryInfo).getTableLinks());

			} else if (queryInfo.queryInfoType() == 33562624) {
				rs = this.executeStatement(queryInfo.getConnectionInfo(), queryInfo.getSqlStatement());
			} else {
				assert false : "This is unknow QueryInfo :" + queryInfo.getClass().getName();
			}
		} catch (JRStopEngineException ex) {
			log.debug("user cancel the query execute");
		}
        return rs;
	}

	/**
	 * Works only when the connection is ObjectConnectionable; otherwise no statement is made and
	 * null is returned. The query pieces are set on the ObjectStatement, while the table links go
	 * to executeQuery itself. This path has no cancel checks and applies no row or duration
	 * limits.
	 */
	private ResultSet executeObjectQuery(JDSConnection jdsConn,
			int[] dbBufferInfo, Hashtable parameters, Hashtable whereFilters,
			JetRptFormula formulaWhere, JavaFormula javaFormula,
			DbRecordModel formulaWhereModel, Vector joinInfo, Vector tableLinks)
			throws DSException {
		conn = ConnectionManager.getRDBConnection(jdsConn);
		ResultSet rs = null;
		if (conn instanceof ObjectConnectionable) {
			try {
				stat = conn.createStatement();
			} catch (SQLException ex) {
				throw new DSException(2042, ex);
			}

			((ObjectStatement) stat).setDbBufferInfo(dbBufferInfo);
			((ObjectStatement) stat).setParameters(parameters);
			((ObjectStatement) stat).setWhereFilter(whereFilters);
			((ObjectStatement) stat).setFormulaWhereInfo(formulaWhere,
					javaFormula, formulaWhereModel);
			((ObjectStatement) stat).setJoinInfo(joinInfo);
			try {
				long startTime = System.currentTimeMillis();
				
				specialFields.setFetchDate( new DbDate(new java.sql.Date(new java.util.Date().getTime())) );
				specialFields.setFetchTime( new DbTime(new java.sql.Time((new java.util.Date().getTime()))));
				
				rs = ( (ObjectStatementable) stat).executeQuery(tableLinks);
				ioTime = System.currentTimeMillis() - startTime;
				if(log.isInfoEnabled()){
					log.info(2001, new String[]{
							(System.currentTimeMillis() - startTime)+""});
				}
			} catch (SQLException ex) {
				throw new DSException(2043, ex);
			}
		}
		return rs;
	}

	/**
	 * Instantiates className through its no-argument constructor. A JRResultSet instance is
	 * returned at once, without parameters or fetch stamps. A JRUserDataSource is routed by
	 * interface in the order enhanced, security, instance, server-info, then plain, so the first
	 * matching type decides the call.
	 */
	private ResultSet executeUserDataSource(String className,
			String paramString, SecurityContext securityContext,
			AttributeContainer attributeContainer) throws DSException {
		int autoDetermineParam = 0;
		ResultSet rs = null;
		JRUserDataSource userDataSource = null;
        
        JRResultSet rst = null;

		List paramList = new ArrayList();
		try {
			Object instance = Class.forName(className).newInstance();
			if (instance instanceof JRUserDataSource) {
				autoDetermineParam = 0;
				userDataSource = (JRUserDataSource) instance;
			} else if (instance instanceof JRResultSet) {
                autoDetermineParam = 1;
                rst = (JRResultSet) instance;
                return rst;
			}
		} catch (ClassNotFoundException ex) {
			throw new DSException(2073, new String[] { className }, ex);
		} catch (InstantiationException ex) {
			throw new DSException(2074, ex);
		} catch (IllegalAccessException ex) {
			throw new DSException(2040, ex);
		}
		if (autoDetermineParam != 0) {
			StringBuffer exp = new StringBuffer(paramString);
			String param = null;
			while ((param = DbTools.getFirstParameterNameInString(exp, new StringBuffer())) != null)
				paramList.add(param.toUpperCase());
		} else if (userDataSource instanceof JREnhancedUserDataSource) {
			List list = null;
			try {
				list = ((JREnhancedUserDataSource) userDataSource)
						.getParameterNames(paramString);
			} catch (JRUserDataSourceException ex1) {
				throw new DSException(2075, ex1);
			}
			// Parameter names are upper-cased before lookup; for names region and Year the keys
			// become REGION and YEAR, and only names with a case-insensitive alias mapping enter
			// the table, each as a JRParameter built from the mapped parameter's description.
			int count = list.size();
			for (int i = 0; i < count; i++) {
				paramList.add(((String) list.get(i)).toUpperCase());
			}
			Hashtable parameters = new Hashtable();
			int size = paramList.size();
			ParameterMapping map = null;
			for (int i = 0; i < size; i++) {
				map = attributeContainer
						.getParameterMappingByAliasNameIgnoreCase((String) paramList
								.get(i));
				if (map != null) {
					parameters.put(paramList.get(i), new JRParameter(map
							.getParameter().getParamDesc()));
				}
			}
			try {
				long startTime = System.currentTimeMillis();
				
				specialFields.setFetchDate( new DbDate(new java.sql.Date(new java.util.Date().getTime())) );
				specialFields.setFetchTime( new DbTime(new java.sql.Time((new java.util.Date().getTime()))));
				
				rs = ( (JREnhancedUserDataSource) userDataSource).getResultSet(
					paramString, parameters, true);
				ioTime = System.currentTimeMillis() - startTime;
				if(log.isInfoEnabled()){
					log.info(2002, new String[]{
							(System.currentTimeMillis() - startTime)+""});
				}
			} catch (JRUserDataSourceException ex) {
				throw new DSException(2048, ex);
			}
		} else if (userDataSource instanceof JRSecurityUserDataSource) {
			try {
				long startTime = System.currentTimeMillis();
				
				specialFields.setFetchDate( new DbDate(new java.sql.Date(new java.util.Date().getTime())) );
				specialFields.setFetchTime( new DbTime(new java.sql.Time((new java.util.Date().getTime()))));
				
				rs = ( (JRSecurityUserDataSource) userDataSource).getResultSet(
					securityContext, paramString);
				ioTime = System.currentTimeMillis() - startTime;
				if(log.isInfoEnabled()){
					log.info(2003, new String[]{
							(System.currentTimeMillis() - startTime)+""});
				}
			} catch (JRUserDataSourceException ex) {
				throw new DSException(2047, ex);
			}
		} else if (userDataSource instanceof JRUserInstanceDataSource) {
			try {
				long startTime = System.currentTimeMillis();
				
				specialFields.setFetchDate( new DbDate(new java.sql.Date(new java.util.Date().getTime())) );
				specialFields.setFetchTime( new DbTime(new java.sql.Time((new java.util.Date().getTime()))));
				
				rs = ( (JRUserInstanceDataSource) userDataSource)
						.getResultSet(paramString);
				ioTime = System.currentTimeMillis() - startTime;
				if(log.isInfoEnabled()){
					log.info(2004, new String[]{
							(System.currentTimeMillis() - startTime)+""});
				}
			} catch (JRUserDataSourceException ex) {
				throw new DSException(2049, ex);
			}
		} else if (userDataSource instanceof JRUserServerInfoDataSource) {
			throw new RuntimeException();
		} else {
			try {
				long startTime = System.currentTimeMillis();
				// On this path the fetch stamps follow the query, so ioTime covers only
				// getResultSet.
				rs = userDataSource.getResultSet(paramString);
				ioTime = System.currentTimeMillis() - startTime;
				specialFields.setFetchDate( new DbDate(new java.sql.Date(new java.util.Date().getTime())) );
				specialFields.setFetchTime( new DbTime(new java.sql.Time((new java.util.Date().getTime()))));
				if(log.isInfoEnabled()){
					log.info(2005, new String[]{
							(System.currentTimeMillis() - startTime)+""});
				}
			} catch (JRUserDataSourceException ex) {
				throw new DSException(2050, ex);
			}
		}
		return rs;
	}

	/**
	 * Logs the connection, call text and each mapping when info logging is on, prepares the call,
	 * then applies limits and binds parameters under the statement lock before executing with the
	 * same cancel checks as executeStatement.
	 */
	private ResultSet executeCallableQuery(JDSConnection jsConn,
			String query, ParameterMapping[] parameterMapping) throws DSException,
			JRStopEngineException {
		if(log.isInfoEnabled()){
			log.info(2006);
			jsConn.dump();
			log.info(2007, new String[]{query});
			for (ParameterMapping pm : parameterMapping) {
				pm.dump();
			}
		}
		long connectionStartTime = System.currentTimeMillis();
		conn = ConnectionManager.getRDBConnection(jsConn);
    	long connectionEndTime = System.currentTimeMillis();
		log.externalDebug(2011, new String[]{(connectionEndTime-connectionStartTime)+""});

		ResultSet rs = null;

		try {
			long startTime = System.currentTimeMillis();
			if(canceled) {
				throw new JRStopEngineException();
			}
			callableStatement = conn.prepareCall(query);
			synchronized (callableStatement) {
				this.pushDownDuration = DbQuery.isSupportMaxDuration(
						conn, jdbcDriversConfig);
				this.pushDownMaxRows = DbQuery.isSupportMaxRows(conn, jdbcDriversConfig);
				if (this.pushDownDuration && maxDuration != -1) {
					callableStatement.setQueryTimeout(maxDuration);
				}
				log.debug(this.getClass().getName()
						+ " pushDownMaxDuration:[" + this.pushDownDuration
						+ "],size:[ " + maxDuration + "]");
				if (this.pushDownMaxRows && maxRows != -1) {
					callableStatement.setMaxRows(maxRows);
				}
				log.debug(this.getClass().getName()
						+ " pushDowanMaxRows:[" + this.pushDownMaxRows
						+ "],size:[ " + maxRows + "]");
				int parameterIndex = 0;
				int dataType = 0;
				DbValue dbValue = null;
				for (int i = 0, len = parameterMapping.length; i < len; i++) {
					parameterIndex = parameterMapping[i].getparameterIndex();

					// A mapping with a negative index has no placeholder in the call and is
					// skipped.
					if (parameterIndex < 0) {
						continue;
					}

					dataType = parameterMapping[i].getDataType();
					dbValue = parameterMapping[i].getDbValue();

					// SQL type codes
					switch (Types.typeToSQLType(dataType)) {
					// Each case casts the DbValue to its matching Db class, so a value of another
					// class raises ClassCastException; a type code outside these cases leaves that
					// placeholder unbound.
					case 12:
					case -1:
						callableStatement.setString(parameterIndex, ((DbChar) dbValue)
								.get());
						break;
					case 8:
						double d = ((DbDouble) dbValue).get();
						callableStatement.setDouble(parameterIndex, d);
						break;
					case 3:
						BigDecimal deci = ((DbDecimal) dbValue).get();
						callableStatement.setBigDecimal(parameterIndex, deci);
						break;
					case -7:
						byte b = ((DbTinyInt) dbValue).byteValue();
						callableStatement.setByte(parameterIndex, b);
						break;
					case -5:
						long l = ((DbBigInt) dbValue).get();
						callableStatement.setLong(parameterIndex, l);
						break;
					case 4:
						int i1 = ((DbInteger) dbValue).get();
						callableStatement.setInt(parameterIndex, i1);
						break;
					case 91:
						java.sql.Date dateDb = ((DbDate) dbValue).getDate();
						callableStatement.setDate(parameterIndex, dateDb);
						break;
					case 92:
						java.sql.Time time = ((DbTime) dbValue).getTime();
						callableStatement.setTime(parameterIndex, time);
						break;
					case 93:
						java.sql.Timestamp stamp = ((DbTimestamp) dbValue).getTimestamp();
						callableStatement.setTimestamp(parameterIndex, stamp);
						break;
					}
				}
						
			}

			specialFields.setFetchDate( new DbDate(new java.sql.Date(new java.util.Date().getTime())) );
			specialFields.setFetchTime( new DbTime(new java.sql.Time((new java.util.Date().getTime()))));
			if(canceled) {
				throw new JRStopEngineException();
			}
			rs = callableStatement.executeQuery();
			ioTime = System.currentTimeMillis() - startTime;
			if(log.isInfoEnabled()){
				log.externalDebug(2008, new String[]{System.currentTimeMillis() - startTime+""});
			}
		} catch (SQLException ex) {
			throw new DSException(2076, ex);
		}
		if(canceled) {
			throw new JRStopEngineException();
		}
		return rs;
	}

	/**
	 * Closes stat, then callableStatement, then frees the connection. If closing a statement
	 * fails, the connection is freed at once when still open and DSException is thrown, so the
	 * remaining steps do not run.
	 */
	public void close() throws DSException {
		if (stat != null) {
			try {
				stat.close();
			} catch (SQLException ex) {
				try {
					if (conn != null && !conn.isClosed()) {
						try {
							ConnectionsBroker.freeConnection(conn);
						} catch (SQLException ex1) {
							throw new DSException(2077, ex1);
						}
					}
				} catch (SQLException ex1) {
					throw new DSException(2078, ex1);
				}
				throw new DSException(2079, ex);
			}
		}

		if (callableStatement != null) {
			try {
				callableStatement.close();
			} catch (SQLException ex2) {
				try {
					if (conn != null && !conn.isClosed()) {
						try {
							ConnectionsBroker.freeConnection(conn);
						} catch (SQLException ex1) {
							throw new DSException(2080, ex1);
						}
					}
				} catch (SQLException ex1) {
					throw new DSException(2081, ex1);
				}
				throw new DSException(2082, ex2);
			}
		}
		
		try {
			if (conn != null) {
				ConnectionsBroker.freeConnection(conn);
			}
		} catch (SQLException ex) {
			throw new DSException(2083, ex);
		}
	}
	
	/**
	 * Read between steps of the SQL and callable paths; only cancel() writes it.
	 */
	private boolean canceled = false;

	/*
	 * Cancels the running statement or callable statement.
	 */
	@Override
	public void cancel(CancelEvent cancelEvent) throws DSException {
		// Cleared first, so a cancel with no statement yet, or one the driver rejects, leaves it
		// false; stat is tried before callableStatement, and at most one of them is cancelled.
		canceled = false;
		if(stat != null) {
			synchronized(stat) {
				try {
					stat.cancel();
					canceled = true;
					if(log.isDebugEnabled()) {
						log.debug(this.getClass().getName() + " is canceled!");
					}
				} catch(SQLException ex) {
					if(log.isDebugEnabled()) {
						log.debug("Cancel Statement error occurs!");
					}
					throw new DSException(2084, ex);
				}
			}
		} else if(callableStatement != null) {
			synchronized(callableStatement) {
				try {
					callableStatement.cancel();
					canceled = true;
					if(log.isDebugEnabled()) {
						log.debug(this.getClass().getName() + " is canceled!");
					}
				} catch(SQLException ex) {
					if(log.isDebugEnabled()) {
						log.debug("Cancel CallableStatement error occurs!");
					}
					throw new DSException(2085, ex);
				}
			}
		} 
		if(log.isDebugEnabled()) {
			log.debug("ResultSetTools canceled!");
		}
	}
	
	/**
	 * Reads and resets, so a second call before the next execution returns 0.
	 */
	public long getIOTime() {
		long rs = ioTime;
		ioTime = 0;
		return rs;
	}
	
	/**
	 * -1 disables a limit; any other value, including the default 0, goes to the driver when
	 * push-down is supported.
	 */
	private int maxDuration;
	private int maxRows;
	private boolean pushDownDuration, pushDownMaxRows;

	public long getMaxDuration() {
		return maxDuration;
	}

	/**
	 * Narrowed to int because the statement's timeout in seconds takes an int.
	 */
	public void setMaxDuration(long maxDuration) {
		this.maxDuration = (int) maxDuration;
	}

	public int getMaxRows() {
		return maxRows;
	}

	/**
	 * Narrowed to int because the statement's row limit takes an int.
	 */
	public void setMaxRows(long maxRows) {
		this.maxRows = (int) maxRows;
	}

	/**
	 * True only after a SQL or callable execution found the driver config able to take the
	 * duration limit.
	 */
	public boolean isPushDowanDuration() {
		return pushDownDuration;
	}

	public boolean isPushDowanMaxRows() {
		return pushDownMaxRows;
	}
	
	/**
	 * True after cancel() reached a statement; a null from getResultSet with this set means the
	 * run was cancelled.
	 */
	public boolean wasCanceled() {
		return canceled;
	}
}

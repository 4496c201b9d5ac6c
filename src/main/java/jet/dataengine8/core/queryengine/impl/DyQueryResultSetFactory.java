/*
 * Opens result sets or universe query engines for several kinds of query info, choosing the source
 * by the integer that queryInfoType() returns. Catalog queries get a connection from
 * ConnectionToolkit and a statement, both kept in fields, and close() releases them. External
 * runner queries delegate to the runner object, some types go to UQueryEngineToolkit, and one type
 * returns the result set the query info already holds. Any unlisted type raises a DSException.
 */
package jet.dataengine8.core.queryengine.impl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.JRExternalRunnerQueryInfo;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.universe.JetUJDBCConnection;
import jet.universe.engine.UQueryEngine;

import toolkit.db.ConnectionToolkit;

/**
 * Each instance tracks the connection and statement opened by its catalog query, so that close()
 * can release them.
 */
class DyQueryResultSetFactory {
	private DSLog log;
	private Connection connection;
	private Statement statement;

	DyQueryResultSetFactory(DSLog log) {
		this.log = log;
	}

	/**
	 * One type value runs a catalog query. Another casts to JRExternalRunnerQueryInfo, and the
	 * cast throws ClassCastException if the object is not that subtype. Any other value raises
	 * DSException 2625.
	 */
	public java.sql.ResultSet getResultSet(UDCatQueryInfo udcatQueryInfo,
			Vector[] v) throws DSException {
		switch (udcatQueryInfo.queryInfoType()) {
		case 147456:
			return queryCatalogResultSet(udcatQueryInfo);
		case 1196032:
			return fetchExternalResultSet((JRExternalRunnerQueryInfo) udcatQueryInfo);
		default:
			throw new DSException(2625, new Object[] { "query infor type error : "
					+ udcatQueryInfo.queryInfoType() });
		}
	}

	/**
	 * Three type values go to UQueryEngineToolkit together with v; any other value raises
	 * DSException 2625.
	 */
	public UQueryEngine getQueryEngine(UDCatQueryInfo udcatQueryInfo,
			Vector[] v) throws DSException {
		switch (udcatQueryInfo.queryInfoType()) {
		case 2244608:
		case 4341760:
		case 67256320:
			return UQueryEngineToolkit.getQueryEngine(udcatQueryInfo, v);
		default:
			throw new DSException(2625, new Object[] { "query infor type error : "
					+ udcatQueryInfo.queryInfoType() });
		}
	}

	/**
	 * Three type values go to UQueryEngineToolkit, and one returns the result set already held by
	 * the query info; any other value raises DSException 2626.
	 */
	public java.sql.ResultSet getResultSet(ResultSetQueryInfo queryInfo,
			Vector[] v) throws DSException {
		switch (queryInfo.queryInfoType()) {
		case 1130496:
		case 2179072:
		case 134299648:
			return UQueryEngineToolkit.getResultSet(queryInfo, v);
		case 81920:
			return queryInfo.getResultSet();
		default:
			throw new DSException(2626, new Object[] { "query infor type error : "
					+ queryInfo.queryInfoType() });
		}
	}

	public UQueryEngine getQueryEngine(ResultSetQueryInfo queryInfo,
			Vector[] v) throws DSException {
		switch (queryInfo.queryInfoType()) {
		case 1130496:
		case 2179072:
		case 134299648:
			return UQueryEngineToolkit.getQueryEngine(queryInfo, v);
		default:
			throw new DSException(2626, new Object[] { "query infor type error : "
					+ queryInfo.queryInfoType() });
		}
	}

	/**
	 * The statement is closed first, and the connection is freed in finally even when that close
	 * fails. Each field is set to null only after success, so a repeated close() does nothing. If
	 * both steps throw, the connection's DSException replaces the statement's.
	 */
	public void close() throws DSException {
		try {
			try {
				if (statement != null) {
					synchronized (statement) {
						statement.close();
						statement = null;
					}
				}
			} catch (SQLException e) {
				throw new DSException(2627, new Object[] { "statement close failed" },
						e);
			}
		} finally {
			try {
				if (connection != null) {
					synchronized (connection) {
						ConnectionToolkit.freeConnection(connection);
						connection=null;
					}
				}
			} catch (SQLException e) {
				throw new DSException(2628, new Object[] { "connection close failed" },
						e);
			}
		}
	}

	private ResultSet fetchExternalResultSet(JRExternalRunnerQueryInfo queryInfo)
			throws DSException {
		// These checks throw the unchecked IllegalArgumentException, not DSException.
		if (queryInfo.getExternalObj() == null) {
			throw new IllegalArgumentException("JRExternalQueryRunner was null");
		}
		if (queryInfo.getSqlStatement() == null) {
			throw new IllegalArgumentException("sql statemetn was null");
		}
		try {
			return queryInfo.getExternalObj()
					.getResultSet(queryInfo.getSqlStatement());
		} catch (SQLException e) {
			throw new DSException(2634, new Object[] { "get result set error" }, e);
		}
	}

	private ResultSet queryCatalogResultSet(UDCatQueryInfo udcatQueryInfo)
			throws DSException {

		// Uses the first mapping name, so an empty mapping-name array throws
		// ArrayIndexOutOfBoundsException.
		JetUJDBCConnection connect = (JetUJDBCConnection) ExpressionToolKit
				.getJetUConnectionByField(udcatQueryInfo.getCatlogObj(),
						udcatQueryInfo.getDataSourceName(), udcatQueryInfo
								.getMappingNames()[0]);

		try {
			connection = ConnectionToolkit.getConnection(connect);
		} catch (Exception e) {
			throw new DSException(2631, new Object[] { "can not get result set" }, e);
		}

		try {
			// The statement stays open in its field because closing a JDBC Statement also closes
			// the ResultSet it returned.
			statement = this.connection.createStatement();
			return statement.executeQuery(udcatQueryInfo.getSqlStatement());
		} catch (SQLException e) {
			throw new DSException(2631, new Object[] { "can not get result set" }, e);
		}
	}

}

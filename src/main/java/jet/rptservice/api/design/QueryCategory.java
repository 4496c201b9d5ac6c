/*
 * Classifies a named query of a universe data source by two separate codes, both set once in the
 * constructor. The first is the connection kind: XML, JDBC, or JDBC through the object driver. The
 * second is the queriable kind: JetUQuery, JetUProcedure, JetUUserDataSource, JetUFileQuery or
 * JetUHDSTable. Each is* method compares one code with its constant, and toString turns both codes
 * into labels.
 */
package jet.rptservice.api.design;

import com.mirevo.util.JRLog;

import java.sql.Driver;

import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUHDSTable;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUXMLConnection;

public class QueryCategory {

	/**
	 * Query codes 1 to 5 and data source codes 21 to 23 do not overlap, and each has its own
	 * invalid value, -1 and -2.
	 */
	private static final int INVALID_QUERY_TYPE = -1;
	private static final int QUERY_TYPE_UDS = 1;
	private static final int QUERY_TYPE_HDS = 2;
	private static final int QUERY_TYPE_PSQL = 3;
	private static final int QUERY_TYPE_STORE_PROCEDURE = 4;
	private static final int QUERY_TYPE_FILE = 5;

	private static final int INVALID_DATA_SOURCE_TYPE = -2;
	private static final int DATA_SOURCE_TYPE_JDBC = 21;
	private static final int DATA_SOURCE_TYPE_OO_JDBC = 22;
	private static final int DATA_SOURCE_TYPE_XML = 23;

	/**
	 * Both codes start invalid. When no branch matches, a code stays invalid and every is* method
	 * for that kind returns false.
	 */
	private int dataSourceType = INVALID_DATA_SOURCE_TYPE;
	private int queryType = INVALID_QUERY_TYPE;

	public QueryCategory(JetUUniverse universe, String dataSourceName, String queryName) {
		JetUDatabase database = universe.getDatabase(dataSourceName);

		// A null database makes the constructor log at trace level 5 and return early, so both
		// codes stay invalid even if the query name exists.
		if (database == null) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "database is null, invalid data source name: " + dataSourceName);
			return;
		}

		JetUConnection conn = database.getConnection();
		// A connection that is neither XML nor JDBC leaves dataSourceType invalid, but queryType
		// is still worked out below.
		if (conn instanceof JetUXMLConnection)
			dataSourceType = DATA_SOURCE_TYPE_XML;
		else if (conn instanceof JetUJDBCConnection) {
			Driver driver = ((JetUJDBCConnection) conn).getDriver();
			// Only a driver whose class name equals this exact string counts as the object driver.
			// A null driver, or any other driver, gives plain JDBC.
			if (driver != null && "com.mirevo.jdbc.obj.ObjectDriver".equals(driver.getClass().getName()))
				dataSourceType = DATA_SOURCE_TYPE_OO_JDBC;
			else
				dataSourceType = DATA_SOURCE_TYPE_JDBC;
		}

		// A null result, or a type not listed, fails every instanceof test and leaves queryType
		// invalid.
		JetUQueriable queriable = database.getQueriableByResourceName(queryName);
		if (queriable instanceof JetUQuery)
			queryType = QUERY_TYPE_PSQL;
		else if (queriable instanceof JetUProcedure)
			queryType = QUERY_TYPE_STORE_PROCEDURE;
		else if (queriable instanceof JetUUserDataSource)
			queryType = QUERY_TYPE_UDS;
		else if (queriable instanceof JetUFileQuery)
			queryType = QUERY_TYPE_FILE;
		else if (queriable instanceof JetUHDSTable)
			queryType = QUERY_TYPE_HDS;
	}

	public boolean isUDS() {
		return queryType == QUERY_TYPE_UDS;
	}

	public boolean isHDS() {
		return queryType == QUERY_TYPE_HDS;
	}

	public boolean isPSQL() {
		return queryType == QUERY_TYPE_PSQL;
	}

	public boolean isStoreProcedure() {
		return queryType == QUERY_TYPE_STORE_PROCEDURE;
	}

	public boolean isFileQuery() {
		return queryType == QUERY_TYPE_FILE;
	}

	public boolean isJDBC() {
		return dataSourceType == DATA_SOURCE_TYPE_JDBC;
	}

	public boolean isOOJdbc() {
		return dataSourceType == DATA_SOURCE_TYPE_OO_JDBC;
	}

	public boolean isXMLDataSource() {
		return dataSourceType == DATA_SOURCE_TYPE_XML;
	}

	public String toString() {
		// Example: a JDBC connection with a JetUProcedure query prints "data source type: jdbc
		// query type: store procedure", and a missing database prints invalid for both.
		String dsTypeString = isJDBC() ? "jdbc" : (isOOJdbc() ? "ooJdbc" : (isXMLDataSource() ? "xml" : "invalid"));
		String qTypeString = isUDS() ? "uds" : (isHDS() ? "hds" : (isPSQL() ? "psql" : (isStoreProcedure() ? "store procedure" : (isFileQuery() ? "file" : "invalid"))));

		StringBuffer buf = new StringBuffer();
		buf.append("data source type: ").append(dsTypeString).append(" query type: ").append(qTypeString);
		return buf.toString();
	}

}

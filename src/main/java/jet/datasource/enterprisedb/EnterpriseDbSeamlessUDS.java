/*
 * Seamless procedure worker for EnterpriseDB: it turns off auto-commit on the connection and reads
 * the procedure's rows from a cursor output parameter.
 */
package jet.datasource.enterprisedb;

import com.mirevo.common.api.JdbcDriversConfig;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.SeamlessProcedureUDSWorker;

public class EnterpriseDbSeamlessUDS extends SeamlessProcedureUDSWorker {
	
	EnterpriseDbSeamlessUDS(Connection _conn, Connection _userConn, JdbcDriversConfig config) {
		super(_conn, _userConn, config);
	}
	
	protected void setAutoCommit(Connection conn) throws SQLException {
		conn.setAutoCommit(false);
	}
	
	/**
	 * The cursor comes back as the output parameter at REFCURSORParamIndex, so it is read with
	 * getObject and cast to ResultSet.
	 */
	protected ResultSet getResultSet(CallableStatement stmt) throws SQLException {
		return (ResultSet)stmt.getObject(REFCURSORParamIndex);
	}
	
	protected int getCursorType() {
		return 2006;
	}
}

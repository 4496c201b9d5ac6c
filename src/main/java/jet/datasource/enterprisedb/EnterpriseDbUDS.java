/*
 * Normal procedure worker for EnterpriseDB. It has the same auto-commit and cursor handling as the
 * seamless worker, and also looks up the procedure's parameter columns in database metadata.
 */
package jet.datasource.enterprisedb;

import com.mirevo.common.api.JdbcDriversConfig;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.NormalProcedureUDSWorker;

public class EnterpriseDbUDS extends NormalProcedureUDSWorker {

	EnterpriseDbUDS(Connection _conn, Connection _userConn, JdbcDriversConfig config) {
		super(_conn, _userConn, config);
	}
	
	protected void setAutoCommit(Connection conn) throws SQLException {
		conn.setAutoCommit(false);
	}
	
	protected ResultSet getResultSet(CallableStatement stmt) throws SQLException {
		return (ResultSet)stmt.getObject(REFCURSORParamIndex);
	}
	
	protected int getCursorType() {
		return 2006;
	}
	
	/**
	 * A dotted name such as "sales.get_orders" splits at the first dot. "sales" is passed in the
	 * catalog position, and strProcName is overwritten with "get_orders". Without a dot the
	 * catalog stays the "%" wildcard. An empty owner also becomes "%" in the schema-pattern
	 * position.
	 */
	protected ResultSet getProcedureColumns(DatabaseMetaData dbMetaData) throws SQLException {
		String schemaName = "%";
		int idx = strProcName.indexOf(".");
		if (idx >= 0) {
			schemaName = strProcName.substring(0, idx);
			strProcName = strProcName.substring(idx + 1);
		}
		return dbMetaData.getProcedureColumns(schemaName, strOwnerName.equals( "") ? "%" : strOwnerName, strProcName, "%");
	}
}

package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.IOException;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.SeamlessProcedureUDSWorker;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.CLOB;

import toolkit.db.version2.ConnectionInfo;

public class OracleSeamlessUDS extends SeamlessProcedureUDSWorker {
	/**
	 * Construct an OracleSeamlessUDS object.
	 */
	public OracleSeamlessUDS(Connection con, Connection userConn, JdbcDriversConfig jdbcDriversConfig) {
		super(con, userConn, jdbcDriversConfig);
	}

    /**
     * Leaves the auto-commit mode of the connection unchanged.
     */
    protected void setAutoCommit(Connection con)throws SQLException{
    }

	/**
	 * Get the ResultSet from the given CallableStatement.
	 * @param stmt given CallableStatement
	 * @return the get ResultSet.
	 * @throws SQLException if can't get a ResultSet.
	 */
	protected ResultSet getResultSet(CallableStatement stmt) throws SQLException {
		// The cast fails unless the driver statement is an OracleCallableStatement; the cursor is
		// read from the parameter at REFCURSORParamIndex.
		return ((OracleCallableStatement)stmt).getCursor(REFCURSORParamIndex);
	}

	/**
	 * Get the cursor type of this UDS.
	 * @return the cursor type of this UDS.
	 */
	protected int getCursorType() {
		return oracle.jdbc.OracleTypes.CURSOR;
    }

	/**
	 * Recognize if a given sql type(java.sql.Types) is CLOB.
	 */
	protected boolean isClob(int sqlType) {
		return java.sql.Types.CLOB == sqlType;
	}

	/**
	 * Get a oracle CLOB by given a string.
	 * @param strText the String to be made a CLOB.
	 * @return the given CLOB.
	 * @throws SQLException if any error occurs.
	 */
	CLOB getCLOB(String strText) throws SQLException, IOException {
		CLOB clob = null;
		try {
			Connection con = this.con;
			if(con instanceof ConnectionInfo  ){
				// The wrapper is unwrapped so the Oracle check and createTemporary see the
				// driver's own connection.
				con = ((ConnectionInfo)con).getRealConn();
			}
			if( !(con instanceof OracleConnection) ){
				throw new SQLException(" can't get OracleConnection:"+this.con);
			}
			clob =  CLOB.createTemporary(con, true, 1);
			clob.open(CLOB.MODE_READWRITE);

			// Null text leaves the CLOB empty, so the bound parameter is an empty CLOB rather than
			// SQL NULL.
			if (strText != null) {
				Writer writer = clob.getCharacterOutputStream();
				writer.write(strText);
				writer.flush();
				writer.close();
			}

			// The CLOB is closed once written; on success the temporary itself is not freed here
			// and goes to the caller.
			clob.close();
		} catch (SQLException e) {
			// A temporary CLOB created before the SQL failure is freed before the rethrow.
			if (clob != null)
				clob.freeTemporary();
			throw e;
		}catch (IOException e) {
			throw e;
		}
		return clob;
	}

	/**
	 * Add a String as a CLOB to the given position of the given CallableStatement
	 * @param stmt the given CallableStatement
	 * @param strText the String to be added to the given CallableStatement as a CLOB
	 * @param index the given position
	 * @throws SQLException, IOException if get I/O or SQL problems.
	 */
	protected void setClob(CallableStatement stmt, String strText, int index) throws SQLException, IOException {
		stmt.setClob(index, getCLOB(strText));
	}
}

package jet.datasource.oracle;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.IOException;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.NormalProcedureUDSWorker;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sql.CLOB;

import toolkit.db.version2.ConnectionInfo;

public class OracleUDS extends NormalProcedureUDSWorker {
	/**
	 * Construct an OracleUDS object.
	 */
	public OracleUDS(Connection con, Connection userConn, JdbcDriversConfig jdbcDriversConfig) {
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
		// The cast fails unless the statement is an OracleCallableStatement; the cursor comes from
		// parameter REFCURSORParamIndex.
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
				// Unwrapped so the Oracle check and createTemporary see the driver's own
				// connection.
				con = ((ConnectionInfo)con).getRealConn();
			}
			if( !(con instanceof OracleConnection) ){
				throw new SQLException(" can't get OracleConnection:"+this.con);
			}
			clob =  CLOB.createTemporary(con, true, 1);
			clob.open(CLOB.MODE_READWRITE);

			// Null text leaves an empty CLOB bound instead of SQL NULL.
			if (strText != null) {
				Writer writer = clob.getCharacterOutputStream();
				writer.write(strText);
				writer.flush();
				writer.close();
			}

			// Closed once written; on success the temporary is not freed and passes to the caller.
			clob.close();
		} catch (SQLException e) {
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

	/**
	 * Get ResultSet by given DatabaseMetaData and given procedure name
	 * @param metaData given DatabaseMetaData
	 * @return the get ResultSet
	 * @throws SQLException if can't get the ResultSet.
	 * @see DatabaseMetaData#getProcedureColumns(String, String, String, String)
	 */
	protected ResultSet getProcedureColumns(DatabaseMetaData metaData) throws SQLException {
		// a dotted procedure name is split at the first dot
		String  schemaPattern = null;
		int dotPos = strProcName.indexOf(".");
		if(dotPos >= 0) {
			schemaPattern = strProcName.substring(0, dotPos);
			// HR.GET_EMPS gives schema HR and procedure GET_EMPS; the strProcName field itself is
			// overwritten, so later reads see only the part after the dot.
			strProcName = strProcName.substring(dotPos + 1);
		}

		// A null schema does not narrow the search; an empty owner becomes the "%" wildcard, and
		// names are upper-cased as Oracle stores unquoted identifiers.
		return metaData.getProcedureColumns(
			schemaPattern,
			strOwnerName.equals("") ? "%" : strOwnerName.toUpperCase(),
			strProcName.toUpperCase(),
			"%" // include all parameters
			);
	}
}

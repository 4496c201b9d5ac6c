package toolkit.db.version2;

import com.mirevo.jdbc.UnsupportedException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import jet.log.JRLogger;

/**
 * Wraps a JDBC statement and forwards every call to it. When debug logging is on, it also logs
 * executed SQL and closes with a call trace, and it wraps returned result sets in DebugResultset.
 */
public final class DebugStatement 
	implements java.sql.Statement
{
	private Statement statement;
	private static JRLogger logger = JRLogger.getLogger( DebugStatement.class.getName());
	
	public DebugStatement(Statement statement)
	{
		this.statement = statement;
	}
	
	public void addBatch(String arg0) throws SQLException 
	{
		statement.addBatch(arg0);
		
	}

	public void cancel() throws SQLException 
	{
		statement.cancel();
	}

	public void clearBatch() throws SQLException 
	{
		statement.clearBatch();		
	}

	public void clearWarnings() throws SQLException
	{
		statement.clearWarnings();
	}

	public void close() throws SQLException 
	{
		if (logger.isDebugEnabled())
		{
			// The wrapper's hash code tags the log entry, so a close can be matched with other
			// entries for the same statement.
			logger.debug( "Close Statement[" + this.hashCode() + "]", new CallTrace());
		}
		statement.close();		
	}

	public boolean execute(String arg0) throws SQLException 
	{
		if (logger.isDebugEnabled())
		{
			// The SQL text is concatenated only when debug is on, so the string is not built on
			// the normal path.
			logger.debug( "Exec SQL Statement", new CallTrace("###[" + arg0 +"]"));
		}
		
		return statement.execute(arg0);
	}

	public boolean execute(String arg0, int arg1) throws SQLException
	{
		
		if (logger.isDebugEnabled())
		{
			logger.debug( "Exec SQL Statement", new CallTrace("###[" + arg0 +"]"));
		}
		return statement.execute(arg0, arg1);
	}

	public boolean execute(String arg0, int[] arg1) throws SQLException {
		
		if (logger.isDebugEnabled())
		{
			logger.debug( "Exec SQL Statement", new CallTrace("###[" + arg0 +"]"));
		}
		return statement.execute(arg0, arg1);
	}

	public boolean execute( String arg0, String[] arg1) throws SQLException
	{
		
		if (logger.isDebugEnabled())
		{
			logger.debug( "Exec SQL Statement", new CallTrace("###[" + arg0 +"]"));
		}
		
		return statement.execute(arg0, arg1);
	}

	public int[] executeBatch() throws SQLException
	{
		return statement.executeBatch();
	}

	public ResultSet executeQuery(String arg0) throws SQLException
	{
		
		if (logger.isDebugEnabled())
		{
			logger.debug( "Exec SQL Statement", new CallTrace("###[" + arg0 +"]"));
			// Wrapping depends on the debug level at call time. With debug off the driver's own
			// result set is returned, so callers must not depend on its type.
			return new DebugResultset( statement.executeQuery(arg0));
		}
		return statement.executeQuery(arg0);
	}

	/**
	 * Updates and batches are forwarded without any logging.
	 */
	public int executeUpdate(String arg0) throws SQLException 
	{
		return statement.executeUpdate(arg0);
	}

	public int executeUpdate(String arg0, int arg1) throws SQLException 
	{
		return statement.executeUpdate(arg0, arg1);
	}

	public int executeUpdate(String arg0, int[] arg1) throws SQLException 
	{

		return statement.executeUpdate(arg0, arg1);
	}

	public int executeUpdate(String arg0, String[] arg1) throws SQLException 
	{
		return statement.executeUpdate(arg0, arg1);
	}

	public Connection getConnection() throws SQLException 
	{
		return statement.getConnection();
	}

	public int getFetchDirection() throws SQLException 
	{
		return statement.getFetchDirection();
	}

	public int getFetchSize() throws SQLException 
	{
		return statement.getFetchSize();
	}

	public ResultSet getGeneratedKeys() throws SQLException 
	{
		return statement.getGeneratedKeys();
	}

	public int getMaxFieldSize() throws SQLException 
	{
		return statement.getMaxFieldSize();
	}

	public int getMaxRows() throws SQLException 
	{
		return statement.getMaxRows();
	}

	public boolean getMoreResults() throws SQLException
	{
		return statement.getMoreResults();
	}

	public boolean getMoreResults(int arg0) throws SQLException
	{
		return statement.getMoreResults(arg0);
	}

	public int getQueryTimeout() throws SQLException 
	{
		return statement.getQueryTimeout();
	}

	public ResultSet getResultSet() throws SQLException 
	{
		if (logger.isDebugEnabled())
		{
			// Like executeQuery, this wraps the result only when debug is on.
			ResultSet rs = statement.getResultSet();
			return rs == null ? null : new DebugResultset( rs);
		}
		return statement.getResultSet();
	}

	public int getResultSetConcurrency() throws SQLException 
	{
		return statement.getResultSetConcurrency();
	}

	public int getResultSetHoldability() throws SQLException
	{
		return statement.getResultSetHoldability();
	}

	public int getResultSetType() throws SQLException
	{
		return statement.getResultSetType();
	}

	public int getUpdateCount() throws SQLException
	{
		return statement.getUpdateCount();
	}

	public SQLWarning getWarnings() throws SQLException 
	{
		return statement.getWarnings();
	}

	public void setCursorName(String arg0) throws SQLException 
	{
		statement.setCursorName(arg0);		
	}

	public void setEscapeProcessing(boolean arg0) throws SQLException 
	{
		statement.setEscapeProcessing(arg0);		
	}

	public void setFetchDirection(int arg0) throws SQLException 
	{
		statement.setFetchDirection(arg0);		
	}

	public void setFetchSize(int arg0) throws SQLException 
	{
		statement.setFetchSize(arg0);		
	}

	public void setMaxFieldSize(int arg0) throws SQLException
	{
		statement.setMaxFieldSize(arg0);		
	}

	public void setMaxRows(int arg0) throws SQLException 
	{
		statement.setMaxRows(arg0);		
	}

	public void setQueryTimeout(int arg0) throws SQLException
	{
		statement.setQueryTimeout(arg0);		
	}

	public boolean isClosed() throws SQLException {
		// Answers false without consulting the wrapped statement.
		return false;
	}

	public void setPoolable(boolean poolable) throws SQLException {
		// These JDBC 4 methods throw UnsupportedException instead of forwarding, so unwrap cannot
		// reach the driver's statement.
		throw new UnsupportedException();
	}

	public boolean isPoolable() throws SQLException {
		throw new UnsupportedException();
	}

	public Object unwrap(Class iface) throws SQLException {
		throw new UnsupportedException();
	}

	public boolean isWrapperFor(Class iface) throws SQLException {
		throw new UnsupportedException();
	}

	public void closeOnCompletion() throws SQLException
	{
		statement.closeOnCompletion();
	}

	public boolean isCloseOnCompletion() throws SQLException
	{
		return statement.isCloseOnCompletion();
	}

}

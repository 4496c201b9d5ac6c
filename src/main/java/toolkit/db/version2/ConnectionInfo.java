package toolkit.db.version2;

import com.mirevo.jdbc.UnsupportedException;

import java.io.IOException;
import java.io.Writer;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import jet.dataengine.util.DSLog;
import jet.log.JRLogger;
import jet.universe.JetUJdbcSupportInfo;

import toolkit.config.PoolConfig;

/**
 * Pooled wrapper around a real JDBC connection. lock counts how many users currently share it, and
 * time marks the last lock or release, so the pool can tell busy wrappers from idle ones.
 */
public class ConnectionInfo implements Connection
{
	int lock;
	long time;
	String username;
	Connection connection;
	JdbcPool pool; //jdbcpool of this connection info belongs to.

	private String password;
	private int identityHash; //hashcode.
	private String catalogUsedToGetConnection;
	private String cachedCatalog = null;

	private static JRLogger logger = JRLogger.getLogger( ConnectionInfo.class.getName());
	private static DSLog dsLog = DSLog.getDSLog(ConnectionInfo.class.getName() ) ;

	public Connection getRealConn()
	{
		// Unwraps nested wrappers until a non-ConnectionInfo is reached; the cc != this check
		// stops a wrapper that holds itself from recursing forever.
		Connection cc = connection;
		while ( cc != this &&  (cc instanceof ConnectionInfo) )
			cc = ( (ConnectionInfo) cc ).getRealConn();
		return cc;
	}
	/**
	 * creates new connection info.
	 * @param poolo new connection info belongs to.
	 * @param connObj connection.
	 * @param userNameStr the name of user.
	 * @param passwordStr the password of user.
	 */
	ConnectionInfo( JdbcPool poolo, Connection connObj, String userNameStr, String passwordStr )
	{
		pool = poolo;

		connection = connObj;
		try
		{
			// Catalog is cached once here; if the driver fails, the cache stays null and
			// getCatalog returns null until setCatalog succeeds.
			cachedCatalog = connObj.getCatalog();
		}
		catch ( SQLException e )
		{
		}
		username = userNameStr;
		password = passwordStr;
		// A new wrapper starts with one share, held by whoever asked the pool for it (lock goes
		// from 0 to 1).
		lock++;
		time = System.currentTimeMillis();
		// Fixed at creation and returned by hashCode, so the key that close passes to
		// pool.disconnect never changes.
		identityHash = System.identityHashCode( this );

		if ( logger.isDebugEnabled() )
			logger.debug( "create" + " connection\nshare count is " + lock );
	}

	/**
	 * get catalog used to retrieve connection
	 * @return catalog used to retrieve connection
	 */
	public String getCatalogUsedToGetConnection()
	{
		return catalogUsedToGetConnection;
	}

	/**
	 * Sets catalog used to retrieve connection
	 * @param catalog to be used
	 */
	public void setCatalogUsedToGetConnection( String catalog )
	{
		catalogUsedToGetConnection = catalog;

	}

	/**
	 * gets user name which used to retrieve connection.
	 * @return the name of user.
	 */
	public String getUser()
	{
		return username;
	}

	/**
	 * gets the busy time.
	 * @return time busy, or -1 when not locked.
	 */
	public synchronized int getStartTime()
	{
		// Elapsed milliseconds are cast to int, so spans beyond about 24.8 days do not fit.
		return (int) ( ( lock > 0 ) ? ( System.currentTimeMillis() - time ) : -1 );
	}

	/**
	 * gets the idle time.
	 * @return time idle, or -1 when locked.
	 */
	public synchronized int getIdleTime()
	{
		return (int) ( ( lock == 0 ) ? ( System.currentTimeMillis() - time ) : -1 );
	}

	/**
	 * gets the lock times.
	 * @return lock times.
	 */
	public synchronized int getLockNumber()
	{
		return lock;
	}

	/**
	 * check whether is lock.
	 * @return true when locked at least once, otherwise false.
	 */
	public synchronized boolean isLock()
	{
		return lock > 0;
	}

	/**
	 * gets JDBC pool.
	 * @return JDBC pool.
	 */
	public JdbcPool getJdbcPool()
	{
		return pool;
	}

	/**
	 * locks connnection.
	 * @throws SQLException when it cannot get connection.
	 */
	synchronized void lock() throws SQLException
	{
		SQLException se = null;
		if ( logger.isDebugEnabled() )
			logger.debug( "share connection\nshare count is " + lock );

		// Reconnects only when connValid reports the current connection unusable; otherwise it
		// just adds a share.
		if ( connValid() )
		{
			lock++;
		}
		else
		{
			if ( connection != null )
			{
				try
				{
					// Pending work is committed before the old connection is closed; errors are
					// ignored because the connection is replaced anyway.
					if ( ! ( connection.getAutoCommit() ) )
					{
						connection.commit();
					}
					connection.close();
				}
				catch ( SQLException ingore )
				{
				}
			}
			// reconnect
			PoolConfig config = pool.getConfig();
			config.getMaxCount();
			config.getShare();
			int times = config.getAttempt();

			int interval = config.getInterval();
			// Waits shrink by one interval per attempt, e.g. attempts 3 and interval 100 give
			// waits of 300, 200 and 100 ms.
			int msecs = interval * times;
			// With zero or negative attempts the loop never runs, se stays null, and lock returns
			// without adding a share. After all attempts fail, se holds the last driver exception.
			while ( --times >= 0 )
			{ //try to get connection for attempt times.
				try
				{
					connection = DriverManager.getConnection( config.getURL(), username, password );
					if ( connValid() )
					{
						lock++;
						se = null;
						break;
					}
				}
				catch ( SQLException ex )
				{
					se = ex;
				}
				if ( interval > 0 )
					try
					{
						// wait releases this monitor, so other threads can unlock or read the
						// share count while a retry is pending.
						wait( msecs );
						msecs -= interval;
					}
					catch ( InterruptedException ignored )
					{
					}
			}
		}
		// Refreshed even when reconnecting failed, before the exception is rethrown.
		time = System.currentTimeMillis();
		if ( se != null )
			throw se;
	}

	/**
	 * judges the possibility that connection can live.
	 * @return always true.
	 */
	synchronized boolean connValid()
	{
		// lock() reconnects only when this returns false.
		return true;
	}

	/**
	 * un lock one time.
	 */
	synchronized void unlock()
	{
		// The count never drops below zero, and the idle clock restarts only when the last share
		// is released.
		if ( lock > 0 && --lock == 0 ) //judge whether it can be disconnect after .
			time = System.currentTimeMillis();
		if ( logger.isDebugEnabled() )
			logger.debug( "reduce share connection\nshare count is " + lock );
	}

	/**
	 * clear warnings.
	 * @throws SQLException fail to clear warnings.
	 */
	public void clearWarnings() throws SQLException
	{
		SQLWarning w = connection.getWarnings();
		while ( w != null )
			w = w.getNextWarning();
		connection.clearWarnings();

	}

	/**
	 * gets if the connection "obj" object equals to me.
	 * @param obj another object.
	 * @return true when equals to me, false when not.
	 */
	public boolean equals( Object obj )
	{
		if ( obj == this )
			return true;
		if ( obj instanceof ConnectionInfo )
		{
			ConnectionInfo co = (ConnectionInfo) obj;
			// Equal when both wrap an equal connection for the same user name, which requires both
			// fields to be set on each side.
			return ( co.connection.equals( connection ) ) && ( co.username.equals( username ) );
		}
		return false;
	}

	/**
	 * make the connection could be recycled.
	 */
	protected void finalize()
	{
		try
		{
			// Releases the real connection when the wrapper is collected; failures are only
			// logged.
			disconnect();
		}
		catch ( SQLException ignored )
		{
			if ( logger.isErrorEnabled() )
				logger.error( "", ignored );
		}
	}

	/**
	 * disconnect this connection.
	 * @throws SQLException when fail to disconnect.
	 */
	void disconnect() throws SQLException
	{
		SQLException se = null;
		if ( connection != null )
		{
			try
			{
				if ( ! ( connection.getAutoCommit() ) )
					connection.commit();
				connection.close();
			}
			catch ( SQLException e )
			{
				se = e;
			}
			// Cleared only when a connection existed. Because connection becomes null below, a
			// later close() returns before touching pool.
			pool = null;
			lock = 0;
		}
		connection = null;
		if (dsLog.isDebugEnabled())
		{
			// The CallTrace logs the stack that triggered the disconnect.
			dsLog.debug("disconnect connection H:[" + hashCode() + "] T:[" + Thread.currentThread().hashCode() + "] ShareCount[" + getLockNumber() + "]", new CallTrace());
			dsLog.debug( "disconnect connection\nshare count is " + lock );
		}
		// A commit or close failure is thrown only after the wrapper state has been reset and
		// logged.
		if ( se != null )
			throw se;
	}

	//java.sql.Connection methods.
	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public Statement createStatement() throws SQLException
	{
		// At debug level plain statements are wrapped in DebugStatement; prepared and callable
		// statements are never wrapped.
		return logger.isDebugEnabled() ? (Statement) new DebugStatement( connection.createStatement() ) : connection.createStatement();
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public PreparedStatement prepareStatement( String sql ) throws SQLException
	{
		return connection.prepareStatement( sql );
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public CallableStatement prepareCall( String sql ) throws SQLException
	{
		return connection.prepareCall( sql );
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public String nativeSQL( String sql ) throws SQLException
	{
		return connection.nativeSQL( sql );
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public void setAutoCommit( boolean autoCommit ) throws SQLException
	{
		connection.setAutoCommit( autoCommit );
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public boolean getAutoCommit() throws SQLException
	{
		return connection.getAutoCommit();
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public void commit() throws SQLException
	{
		connection.commit();
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public void rollback() throws SQLException
	{
		connection.rollback();
	}

	/**
	 * closes the ConnectObj.
	 */
	public void close() throws SQLException
	{
		if (dsLog.isDebugEnabled())
		{
			dsLog.debug("close connection H:[" + hashCode() + "] T:[" + Thread.currentThread().hashCode() + "]", new CallTrace());
		}
		// Closing releases one share. The real connection is dropped only when the pool's idle
		// expiry is 0, keyed by this wrapper's identity hash.
		unlock();
		if ( connection == null )
			return;

		if ( pool.config.getIdleExpire() == 0 )
			pool.disconnect( hashCode() );
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public boolean isClosed() throws SQLException
	{
		return connection.isClosed();
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public DatabaseMetaData getMetaData() throws SQLException
	{
		return connection.getMetaData();
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public void setReadOnly( boolean readOnly ) throws SQLException
	{
		connection.setReadOnly( readOnly );
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public boolean isReadOnly() throws SQLException
	{
		return connection.isReadOnly();
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public String getCatalog() throws SQLException
	{

		// Returns the cached catalog without asking the driver, so catalog changes made on the
		// real connection directly are not seen here.
		return cachedCatalog;
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public void setCatalog( String catalog ) throws SQLException
	{
		connection.setCatalog( catalog );
		// Re-reads after setting, so the cache holds what the driver actually applied, which may
		// differ from the argument.
		cachedCatalog = connection.getCatalog();
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public void setTransactionIsolation( int level ) throws SQLException
	{
		connection.setTransactionIsolation( level );
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public int getTransactionIsolation() throws SQLException
	{
		return connection.getTransactionIsolation();
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public SQLWarning getWarnings() throws SQLException
	{
		return connection.getWarnings();
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public Statement createStatement( int resultSetType, int resultSetConcurrency ) throws SQLException
	{
		return logger.isDebugEnabled() ? (Statement) new DebugStatement( connection.createStatement( resultSetType, resultSetConcurrency ) ) : connection.createStatement( resultSetType, resultSetConcurrency );
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public PreparedStatement prepareStatement( String sql, int resultSetType, int resultSetConcurrency ) throws SQLException
	{
		return connection.prepareStatement( sql, resultSetType, resultSetConcurrency );
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public CallableStatement prepareCall( String sql, int resultSetType, int resultSetConcurrency ) throws SQLException
	{
		return connection.prepareCall( sql, resultSetType, resultSetConcurrency );
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public Map getTypeMap() throws SQLException
	{
		return connection.getTypeMap();
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public void setTypeMap( Map map ) throws SQLException
	{
		connection.setTypeMap( map );
	}






	/**
	 * JDBC 3.0 methods always throw SQLException; the JDBC 4 methods further down throw
	 * UnsupportedException or SQLClientInfoException instead.
	 */
	public void setHoldability(int holdability) throws SQLException {
        throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
    }

    public int getHoldability() throws SQLException {
        throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
    }

    public Savepoint setSavepoint() throws SQLException {
        throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
    }

    public Statement createStatement(int i, int i1, int i2) throws SQLException {
        throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
    }

    public PreparedStatement prepareStatement(String s, int i, int i1, int i2) throws SQLException {
        throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
    }

    public CallableStatement prepareCall(String s, int i, int i1, int i2) throws SQLException {
        throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
    }

    public PreparedStatement prepareStatement(String s, int i) throws SQLException {
        throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
    }

    public PreparedStatement prepareStatement(String s, int[] ints) throws SQLException {
        throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
    }

    public PreparedStatement prepareStatement(String s, String[] strings) throws SQLException {
        throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
    }

	/**
	 * debug.
	 * @param out write out.
	 * @throws IOException error occur.
	 */
	void dump( Writer out ) throws IOException
	{
		out.write( "\t\tshare count is " + lock + "\r\n" );
		// With no shares this prints the idle time; otherwise it prints the time since the last
		// lock.
		out.write( "\t\t" + ( ( lock == 0 ) ? "idle time is " : "last get time is " ) + ( System.currentTimeMillis() - time ) + "ms\r\n" );
		out.write( "\t\tconnection: " + connection + "\r\n" );
	}

	/**
	 * get password
	 * @return the password of user
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * get capabilities supported
	 * @return Jdbc Support capabilities information
	 */
	public JetUJdbcSupportInfo getSupportInfo()
	{
		return pool.getSupportInfo();
	}

	/**
	 * @return the identity hash code taken when this connection info was created
	 */
	public int hashCode()
	{
		// Identity-based, taken in the constructor, and unaffected by which connection is wrapped.
		return identityHash;
	}

    @Override
    public Clob createClob() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public Blob createBlob() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public NClob createNClob() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean isValid(int i) throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public void setClientInfo(String s, String s1) throws SQLClientInfoException {
        throw new SQLClientInfoException();
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        throw new SQLClientInfoException();
    }

    @Override
    public String getClientInfo(String s) throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public Array createArrayOf(String s, Object[] objects) throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public Struct createStruct(String s, Object[] objects) throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public Object unwrap(Class aClass) throws SQLException {
        throw new UnsupportedException();
    }

    @Override
    public boolean isWrapperFor(Class aClass) throws SQLException {
        throw new UnsupportedException();
    }


	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public void setSchema( String schema ) throws SQLException
	{
		connection.setSchema( schema );
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public String getSchema() throws SQLException
	{
		return connection.getSchema();
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public void abort( Executor executor ) throws SQLException
	{
		connection.abort( executor );
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public void setNetworkTimeout( Executor executor, int milliseconds ) throws SQLException
	{
		connection.setNetworkTimeout( executor, milliseconds );
	}

	/**
	 * executes public method. see java.sql.Connection for details.
	 */
	public int getNetworkTimeout() throws SQLException
	{
		return connection.getNetworkTimeout();
	}

}

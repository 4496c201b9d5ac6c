/*
 * Holds the open connections for one URL in a growable array whose first length entries are live,
 * and lends them out, possibly shared, by user, password and catalog. getConnection first scans
 * for a reusable entry; at the cap it closes unlocked entries of other users to make room; it then
 * opens a new connection, and if that fails it waits and retries up to the configured attempt
 * count. release drops entries past their idle or total expiry and calls notifyAll so that waiting
 * callers retry. add, remove and indexOf are unsynchronized and are called here from synchronized
 * methods.
 */
package toolkit.db.version2;

import com.mirevo.jdbc.obj.ObjectConnection;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import jet.dataengine.util.DSLog;
import jet.log.JRLogger;
import jet.universe.JetUJdbcSupportInfo;

import toolkit.config.PoolConfig;

/**
 * A pool of JDBC connections for one URL.
 */
public class JdbcPool 
{
	
	/**
	 * Count of live entries; slots at or beyond it are stale or null.
	 */
	int length;
	ConnectionInfo connections[];
	PoolConfig config;
	/**
	 * Driver capability info, fetched once from the first new connection and returned by
	 * getSupportInfo.
	 */
	private JetUJdbcSupportInfo supportInfo = null;
	private static JRLogger logger = JRLogger.getLogger( JdbcPool.class.getName());
	private static DSLog dsLogger = DSLog.getDSLog( JdbcPool.class.getName());
	
	JdbcPool(PoolConfig config) {
		this.config = config;
		int count = config.getMaxCount();
		// A max count of zero or less starts with ten slots; add grows the array as needed.
		connections = new ConnectionInfo[count > 0 ? count : 10];
	}
	
	/**
	 * Check the connection validity
	 */
	public synchronized boolean checkValidity(Connection conn)
	{
		if( dsLogger.isDebugEnabled())
		{
			dsLogger.debug( "Validity connection H:["
					+ conn.hashCode() + "] T:[" + Thread.currentThread().hashCode() +"]", new CallTrace());
		}
	
		// Probes the connection by fetching and closing its schema list; any failure removes it
		// from the pool, closes it and yields false. Connections whose product name starts with
		// ACCESS skip the probe.
		boolean isValid = true;
		ConnectionInfo ci = null;
		
		try 
		{
			// A Connection that is not a ConnectionInfo fails this cast and reaches the generic
			// handler with ci still null, so it is only reported invalid.
			ci = (ConnectionInfo)conn;
			if( ci.getMetaData().getDatabaseProductName().startsWith("ACCESS"))
			{
				return true;
			}
			conn.getMetaData().getSchemas().close();
		} 
		catch (SQLException e) 
		{
			if( logger.isErrorEnabled())
			{
				logger.error( "check connection validity: invalid");
			}
			
			try 
			{
				this.remove(ci);
				ci.disconnect();
			} 
			catch (SQLException e1) 
			{
				if( logger.isErrorEnabled())
				{
					logger.error( "close connection failed");	
				}
			}
			
			isValid = false;
		}
		catch( Exception e)
		{
			try 
			{
				if (ci != null)
				{
					this.remove(ci);
					ci.disconnect();
				}
			} 
			catch (SQLException e1) 
			{
				if( logger.isErrorEnabled())
				{
					logger.error( "close connection failed");	
				}
			}
			if( logger.isErrorEnabled())
			{
				logger.error( "check connection validity: invalid");				
			}
			
			isValid = false;
		}
		
		return isValid;		
	}
	
	public synchronized Connection getConnection(String user, String password, 
												 String dbName) 
	throws SQLException {
		// A null user is normalised to the empty string, as disconnect(String) also does.
		if (user == null) 
		{
			user = "";
		}

		int maxCount = this.config.getMaxCount();
		int idleTime = this.config.getIdleExpire();
		int maxShare = this.config.getShare();
		int connectionAttemptRemaining = this.config.getAttempt();
		int sleepTime = this.config.getInterval();
		// Wait budget for the first retry, which shrinks by one interval per wait; for example, an
		// interval of 100 with 3 attempts waits 300, then 200, then 100 ms.
		int attemptGap = sleepTime * connectionAttemptRemaining; 
		
		if (dsLogger.isDebugEnabled())
		{
			dsLogger.debug("Befor get connection, get pool config information. idleTime=" 
					+ idleTime 
					+ " share=" + maxShare
					+ " count=" + maxCount);
		}
		
		// An attempt count of zero or less skips the loop and throws at once.
		while (--connectionAttemptRemaining >= 0) 
		{
			int i = this.length;

			while (--i >= 0) 
			{
				// An entry is reusable when user and password match, it is under the idle and
				// share limits (both skipped when share is 0), and either its share count is 0,
				// its current or connect-time catalog equals the requested one, or no catalog was
				// requested.
				ConnectionInfo info = this.connections[i];
				String usedDBName = info.getCatalog();
				String dbUsedToGetConnection = info.getCatalogUsedToGetConnection();
				
				// Debug only: logs which of the reuse conditions below fails for this entry.
				if (dsLogger.isDebugEnabled())
				{
					if (!info.username.equals(user))
					{
						dsLogger.debug("User name does not satisfy. info.username="
								+ info.username + "!!!!" + user + "!!!");
					}
					
					if ( !(info.getPassword() == null ? password == null : info.getPassword().equals(password)) )
					{
						dsLogger.debug("Password does not satisfy. ");
					}
					
					if ( maxShare != 0  && (info.getIdleTime() >= idleTime || info.getLockNumber() >= maxShare ))
					{
						dsLogger.debug("Reach idle expire time or max share name." +
								" info.getIdleTime()=" + info.getIdleTime() 
								+ " info.getLockNumber()=" + info.getLockNumber());
					}
					
					if (( dbName == null || usedDBName == null || usedDBName.length() <= 0 || !dbName.equals(usedDBName)) && dbName != null)
					{
						dsLogger.debug( "Catalog does not satisfy. catalog="
								+ dbName + "!!!" + usedDBName + "!!!");
					}
				}
				
				//使用 catalog 作为条件限制，不符合拉倒
				if (info.username.equals(user)
						&& (info.getPassword() == null ? password == null : info.getPassword().equals(password))
						&& (maxShare == 0
								|| (info.getIdleTime() < idleTime
								&& info.getLockNumber() < maxShare))
								&& (
										info.getLockNumber() == 0 
										|| 
										(dbName != null &&	 usedDBName != null && usedDBName.length() > 0 && dbName.equals(usedDBName))
										||
										(dbName != null && dbName.equals(dbUsedToGetConnection))
										||
										(dbName == null) 
								)
					) 
				{
					if (dsLogger.isDebugEnabled())
					{
						dsLogger.debug( "Befor get connection H:[" + info.hashCode() +"] T:["
								+ Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]");
						for( int t=0;t<this.connections.length;t++ )
						{
							if( this.connections[t] != null )
								dsLogger.debug( "\tJDBC POOL [" + t +"] connection H:["
										 	+ this.connections[t].hashCode() 
										 	+ "] ShareCount:[" + this.connections[t].getLockNumber() +"] T:["
										 	+ Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]");
						}
					}
					// An entry with a zero share count is switched to the requested catalog before
					// lending; a failure is only logged, and the entry is still returned.
					if(  info.getLockNumber() == 0 && dbName != null)
					{
						try
						{
							info.setCatalogUsedToGetConnection( dbName);
							info.getRealConn().setCatalog( dbName);
						}
						catch( SQLException sqle )
						{
							if( dsLogger.isDebugEnabled())
							{
								dsLogger.debug( "Warning : Fail to set Catalog " 
											+ dbName + ". " + sqle.getClass().getName() + " " + sqle.getMessage()); 
							}
						}
					}
					// Takes a hold on the entry before returning it; the entry itself serves as
					// the Connection.
					info.lock();
									
					if (dsLogger.isDebugEnabled())
					{
						dsLogger.debug( "End get connection H:[" + info.hashCode() +"] T:["
								+ Thread.currentThread().hashCode() + "] ShareCount:["+ info.getLockNumber() + "] Pool H:["  + this.hashCode() + "]", new CallTrace());
						for( int t=0;t<this.connections.length;t++ )
						{
							if( this.connections[t] != null )
								dsLogger.debug( "\tJDBC POOL [" + t +"] connection H:["
										 	+ this.connections[t].hashCode() 
										 	+ "] ShareCount:[" + this.connections[t].getLockNumber() +"] T:["
										 	+ Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]");
						}
					}
					
					return info;
				}
			}

			// At the cap, unlocked connections of other users are closed to free slots; walking
			// backward keeps indices valid as remove shifts the array.
			if (maxCount != 0 && this.length == maxCount) 
			{
				for (int j = this.length; --j >= 0;) 
				{
					ConnectionInfo info = this.connections[j];

					if (!info.isLock() && !info.username.equals(user)) 
					{
						info.disconnect();
						remove(info);
					}
				}
			}

			// A max count of 0 or less means there is no limit on new connections.
			if (maxCount <= 0
					|| (maxCount != 0 && this.length < maxCount)) 
			{
				try 
				{
					// New connections come straight from DriverManager, using the pool's URL and
					// the caller's credentials.
					Connection connection = DriverManager.getConnection(
							this.config.getURL(), user, password);

					//Caution: an ObjectConnection is returned directly and is not pooled
					if (connection instanceof ObjectConnection) 
					{
						return connection;
					}
					
					ConnectionInfo info = new ConnectionInfo(this, connection,
							user, password);
					
					// Only the first successful connect fills supportInfo, and the field is
					// assigned only after the fetch returns.
					if (supportInfo == null && connection != null)
					{
						if (logger.isDebugEnabled())
						{
							logger.debug("Fetch Support info from Connection url:["
									+ this.config.getURL() + "]");
						}
						
						JetUJdbcSupportInfo tempSupportInfo = new JetUJdbcSupportInfo();
						tempSupportInfo.fetchJDBCSupportInfo(connection);
						supportInfo = tempSupportInfo;
					}
					
					// The catalog is recorded as the connect-time catalog, so later requests for
					// it can share this entry even if setCatalog fails.
					if (dbName != null)
					{
						try
						{
							info.setCatalogUsedToGetConnection( dbName);
							connection.setCatalog( dbName);
						}
						catch( SQLException sqle )
						{
							DSLog.getDSLog(getClass().getName()).debug( sqle.getMessage());
						}
					}
					
					if (dsLogger.isDebugEnabled())
					{
						dsLogger.debug( "Befor create connection H:[" + info.hashCode() + "] T:["
								+ Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]");									
						for( int t=0;t<this.connections.length;t++ )
						{
							if( this.connections[t] != null )
								dsLogger.debug( "\tBefor create connection JDBC POOL [" + t +"] connection H:["
										 	+ this.connections[t].hashCode() 
										 	+ "] ShareCount:[" + this.connections[t].getLockNumber() +"] T:["
										 	+ Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]");
						}
					}
					
					// add doubles the array first if it is full.
					add(info);
					
					if (dsLogger.isDebugEnabled())
					{
						dsLogger.debug( "End create connection H:[" + info.hashCode() + "] T:[" 
								+ Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]", new CallTrace());
						for( int t=0;t<this.connections.length;t++ )
						{
							if( this.connections[t] != null )
								dsLogger.debug( "\tEnd create connection JDBC POOL [" + t +"] connection H:["
										 	+ this.connections[t].hashCode() 
										 	+ "] ShareCount:[" + this.connections[t].getLockNumber() +"] T:[" 
										 	+ Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]");
						}
						dsLogger.debug( "Get create connection H:[" + info.hashCode() + "] ShareCount:["
								+ info.getLockNumber() + "] T:[" + Thread.currentThread().hashCode() + "]");
					}
					return info;
				} catch (SQLException exception) 
				{
					// The counter was already decremented, so 0 means this was the last attempt;
					// an empty pool also fails at once. Otherwise control falls through to wait
					// and retry.
					if (connectionAttemptRemaining == 0 || this.length == 0) 
					{
						throw exception;
					}
				}
				catch( Throwable e )
				{
					// Other failures follow the same rule but are wrapped in an SQLException that
					// keeps the original stack trace.
					if (connectionAttemptRemaining == 0 || this.length == 0) 
					{
						SQLException exception = new SQLException(e.getMessage());
						exception.setStackTrace( e.getStackTrace());
						throw exception;
					}
				}
			}
			
			if( sleepTime > 0)
			{
				try 
				{
					// wait releases the pool monitor so other threads can use the pool meanwhile;
					// the notifyAll in release can end the wait early.
					this.wait(attemptGap);
					attemptGap -= sleepTime;
				}
				catch( InterruptedException ie )
				{
					DSLog.getDSLog(getClass().getName()).debug( ie.getMessage());
				}
			}
		}

		// Wakes other waiters before failing, so they retry instead of sleeping out their full
		// gap.
		this.notifyAll();
		throw new SQLException(
				"JReport connection pool: Can not establish more than  "
						+ this.length + " connections with URL "
						+ this.config.getURL());
	}

	synchronized void disconnect(String userName) throws SQLException 
	{
		SQLException ex = null;
		
		if (userName == null) 
		{
			userName = "";
		}
		
		// The backward walk means compaction with arraycopy only moves entries already visited;
		// close errors are remembered, and the last one is thrown after every match has been
		// removed.
		for (int i = this.length; --i >= 0;) 
		{
			ConnectionInfo info = this.connections[i];

			if (info.username.equals(userName)) 
			{
				try 
				{
					info.disconnect();
				} 
				catch (SQLException e) 
				{
					ex = e;
				}

				if (i < this.length - 1) 
				{
					System.arraycopy(this.connections, i + 1, this.connections,
							i, this.length - i - 1);
				}

				--this.length;
			}
		}

		if (ex != null) 
		{
			throw ex;
		}
	}

	synchronized void disconnect() 
	throws SQLException 
	{
		SQLException ex = null;
		
		for (int i = this.length; --i >= 0;) 
		{
			try 
			{
				this.connections[i].disconnect();
			} 
			catch (SQLException e) 
			{
				ex = e;
			}

			this.length = 0;
		}
		
		if (ex != null) 
		{
			throw ex;
		}
	}

	synchronized void disconnect(int hashCode) throws SQLException 
	{
		// Matches on ConnectionInfo.hashCode, the same value the debug output logs as H:[...].
		SQLException ex = null;
		
		for (int i = this.length; --i >= 0;) 
		{
			ConnectionInfo info = this.connections[i];

			if (info.hashCode() == hashCode) 
			{
				try 
				{
					info.disconnect();
				} 
				catch (SQLException e) 
				{
					ex = e;
				}

				if (i < this.length - 1) 
				{
					System.arraycopy(this.connections, i + 1, this.connections,
							i, this.length - i - 1);
				}

				--this.length;
			}
		}
		
		if (ex != null) 
		{
			throw ex;
		}
	}

	public ConnectionInfo[] getConnectionInfos() 
	{
		// Returns a copy of only the live entries.
		ConnectionInfo infos[] = new ConnectionInfo[this.length];
		
		if (this.connections != null) 
		{
			System.arraycopy(this.connections, 0, infos, 0, this.length);
		}
		
		return infos;
	}

	public PoolConfig getConfig() 
	{
		return this.config;
	}

	void add(ConnectionInfo info) 
	{
		// A full array is doubled; for example, 10 slots become 20.
		if (this.length == this.connections.length) 
		{
			ConnectionInfo temp[] = new ConnectionInfo[this.length
					+ this.length];
			System.arraycopy(this.connections, 0, temp, 0, this.length);
			this.connections = temp;
		}
		
		this.connections[this.length++] = info;
	}

	boolean remove(ConnectionInfo info)
	{
		return remove(indexOf(info));
	}

	boolean remove(int index) 
	{
		if (index >= 0 && index < this.length) 
		{
			if (index < this.length - 1) 
			{
				System.arraycopy(this.connections, index + 1, this.connections,
						index, this.length - index - 1);
			}

			--this.length;

			// With no cap, a mostly empty array shrinks: for example, 40 slots left holding 15
			// become 16 slots, and the array never drops below 11.
			if (this.config.getMaxCount() == 0 && this.connections.length > 10
					&& this.length + this.length < this.connections.length) 
			{
				ConnectionInfo temp[] = new ConnectionInfo[this.length < 10 ? 11
						: this.length + 1];
				System.arraycopy(this.connections, 0, temp, 0, this.length);
				this.connections = temp;
			}

			return true;
		}
		
		return false;
	}

	int indexOf(ConnectionInfo info) 
	{
		for (int i = this.length; --i >= 0;) 
		{
			// Compares identity, not equals.
			if (this.connections[i] == info) 
			{
				return i;
			}
		}
		
		return -1;
	}

	public synchronized void release() 
	throws SQLException 
	{
		// Expiry limits, compared with each entry's idle time and start time as ConnectionInfo
		// reports them.
		int idle = this.config.getIdleExpire();
		int timeout = this.config.getExpire();
		boolean notify = false;
		SQLException ex = null;
		
		for (int i = this.length; --i >= 0;) 
		{
			ConnectionInfo info = this.connections[i];

			// The idle check comes first; an entry removed here is not also checked against the
			// total expiry.
			if (info.getIdleTime() >= idle) 
			{
				if (remove(i)) 
				{
					notify = true;
					
					synchronized (info) 
					{
						// A removed entry that a caller still holds is left open and only logged;
						// it is no longer in the array.
						if (info.getLockNumber() > 0) 
						{
							if( logger.isDebugEnabled())
							{
								logger.debug( "",new Exception(
									"release Connection ["
											+ info.hashCode()
											+ "]  lock["
											+ info.getLockNumber()
											+ "] continue"));
							}
							continue;
						}
						
						try 
						{
							info.disconnect();
						} 
						catch (SQLException e) 
						{
							ex = e;
						}
					}
				}
				
				continue;
			}
			
			// A timeout of 0 turns off the total-lifetime check.
			if (timeout != 0 && info.getStartTime() >= timeout) 
			{
				if (remove(i)) {
					notify = true;

					synchronized (info)
					{
						if (info.getLockNumber() > 0) 
						{
							if( logger.isDebugEnabled())
							logger.debug( "", new Exception(
								"release Connection ["
										+ info.hashCode()
										+ "]  lock["
										+ info.getLockNumber() + "] continue"));
							continue;
						}

						try 
						{
							info.disconnect();
						} 
						catch (SQLException e) 
						{
							ex = e;
						}
					}
				}
			}
		}
		
		if (notify) 
		{
			// Wakes threads waiting in getConnection, since slots were freed.
			this.notifyAll();
		}
		
		if (ex != null) 
		{
			throw ex;
		}
	}

	public synchronized void dispose() 
	throws SQLException 
	{
		int count = this.config.getMaxCount();
		
		SQLException ex = null;
		
		for (int i = this.length; --i >= 0;) 
		{
			try 
			{
				this.connections[i].disconnect();
			} 
			catch (SQLException e) 
			{
				ex = e;
			}
		}
		
		// Resets to a fresh array of the starting size so the pool can be used again.
		this.connections = new ConnectionInfo[count > 0 ? count : 10];
		this.length = 0;
		
		if (ex != null) 
		{
			throw ex;
		}
	}

	void dump(Writer writer) throws IOException {
		// Writes a URL header, then each live connection from the last slot down, then a footer,
		// each line ending in CRLF.
		writer.write("\tURL: " + config.getURL() + "\r\n");

		for (int i = length; --i >= 0;) {
			connections[i].dump(writer);
		}

		writer.write("\tend URL: " + config.getURL() + "\r\n");
	}

	
	JetUJdbcSupportInfo getSupportInfo()
	{
		return supportInfo;
	}
	
}

/*
 * Keeps one connection pool per JDBC URL and hands out connections from it, while an optional
 * daemon thread periodically sweeps every pool to close idle or expired connections. Pools are
 * created lazily in getConnection, keyed by the lower-cased URL, and each pool does its own
 * locking; the data-source lock only guards pool creation in getConnection and the snapshot taken
 * for sweeping. Calling start launches the sweeper; stop or dispose sets the end flag, which makes
 * it exit after its current sleep.
 */
package toolkit.db.version2;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.log.JRLogger;

/**
 * This is a JDBC Data Source manager, that is, it provides a pool of JDBC 
 * connections, establishing, reusing and breaking connections as necessary.
 */
public class JdbcDataSource implements Runnable 
{
	/**
	 * Set by stop and dispose; run exits when it sees it, and getConnection then sweeps inline
	 * instead.
	 */
	boolean end;
	/**
	 * Milliseconds the sweeper sleeps between passes.
	 */
	long interval = 1000;
	PoolService service;
	Hashtable pools = new Hashtable();
	Thread thread;
	private static JRLogger logger = JRLogger.getLogger( JdbcDataSource.class.getName());

	JdbcDataSource( PoolService service)
	{
		this.service = service;
	}
	
	Connection getConnection(String driver, String URL, 
			String userName, String password, String catalog) 
			throws SQLException, ClassNotFoundException 
	{
		JdbcPool pool = null;
		String key;
		
		synchronized (this) 
		{
			// Lower-casing means URLs that differ only in letter case share one pool.
			key = URL.toLowerCase();
			pool = (JdbcPool) pools.get(key);
			
			if (pool == null) 
			{
				if (driver != null && driver.length() > 0) 
				{
					// Loads the driver class so DriverManager can find it before the pool's first
					// connect.
					Class.forName(driver);
				}
				
				pool = new JdbcPool(this.service.getPoolConfig(URL));
				pools.put(key, pool);
			}
			
			if (end) 
			{
				release();
			}
		}
		
		// Called outside the data-source lock, so a pool that is waiting for a free connection
		// does not block lookups on other pools.
		return pool.getConnection(userName, password, catalog);
	}			

	void disconnect(String url, String userName) 
	throws SQLException 
	{
		JdbcPool pool = null;
		String key;
		key = url.toLowerCase();
		pool = (JdbcPool) pools.get(key);
		
		if (pool != null) {
			pool.disconnect(userName);
		}
		
		return;
	}
	
	void disconnect(String url) 
	throws SQLException 
	{
		JdbcPool pool = null;
		String key;
		
		key = url.toLowerCase();
		pool = (JdbcPool) pools.get(key);
		
		if (pool != null)
		{
			pool.disconnect();
		}
		
		return;
	}

	void disconnect(int hashCode)
			throws SQLException 
	{
		// Every pool is tried even after a failure; only the last failure is rethrown.
		SQLException ex = null;
		Enumeration it = this.pools.elements();
		
		while (it.hasMoreElements()) 
		{
			try 
			{
				JdbcPool pool = (JdbcPool) it.nextElement();
				pool.disconnect(hashCode);
			} 
			catch (SQLException e) 
			{
				ex = e;
			}
		}
		
		if (ex != null) 
		{
			throw ex;
		}
		
		return;
	}

	public Hashtable getPools() {
		return (Hashtable) pools.clone();
	}

	synchronized void start()
	{
		if (thread == null) 
		{
			thread = new Thread(this);
			thread.setDaemon(true);
			thread.start();
		}
		return;
	}

	void stop() 
	{
		end = true;
		return;
	}

	public void run() 
	{
		for (;;) 
		{
			if (end) 
			{
				break;
			}
			
			try 
			{
				Thread.sleep(interval);
				release();
			} 
			catch (InterruptedException ie) 
			{}
			catch (SQLException ex) 
			{
				if (logger.isErrorEnabled())
					logger.error( "", ex);
			}
		}
		
		// Reset so that a later start can launch a fresh thread.
		end = false;
		thread = null;
	}
	
	void release() throws SQLException {
		SQLException ex = null;
		Enumeration it = null;
		
		synchronized (this) {
			// Iterates a clone, so pools are released without holding the data-source lock.
			it = getPools().elements();
		}
		
		while (it.hasMoreElements()) {
			JdbcPool pool = (JdbcPool) it.nextElement();
			
			try {
				pool.release();
			} catch (SQLException e) {
				ex = e;
			}
		}
		
		if (ex != null) {
			throw ex;
		}
		
		return;
	}
	
	synchronized void dispose() throws SQLException {
		SQLException ex = null;
		Enumeration it = pools.elements();
		
		while (it.hasMoreElements()) {
			
			try {
				((JdbcPool) it.nextElement()).dispose();
			} catch (SQLException e) {
				ex = e;
			}
		}
		
		// Also makes the sweeper thread exit.
		end = true;
		
		if (ex != null) {
			throw ex;
		}
	}
	
	void dump(Writer writer) throws IOException {
		Enumeration it = pools.elements();
		
		while (it.hasMoreElements()) {
			((JdbcPool) it.nextElement()).dump(writer);
		}
	}
}

/*
 * Obtains WebLogic pool connections by loading the pool JDBC driver once per instance and calling
 * its connect directly, with the user and password passed as connection properties.
 */
package toolkit.db.version2;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Hands out connections of the WebLogic connection pools through the WebLogic pool driver
 * (PoolService.BEAPOOLDRIVER); a pool is named by its URL, PoolService.BEAURLPREFIX and the pool
 * name. The driver comes with weblogic.jar: without it the data source cannot be made and
 * NoClassDefFoundError is thrown.
 */
public class BeaDataSource
{
	private Driver driver;

	public BeaDataSource()
	{
		try
		{
			// Loaded by name so the class compiles without weblogic.jar; a missing driver shows
			// only when an instance is made.
			driver = (Driver) Class.forName( PoolService.BEAPOOLDRIVER ).getDeclaredConstructor().newInstance();
		}
		catch ( ClassNotFoundException ex )
		{
			throw new NoClassDefFoundError( PoolService.BEAPOOLDRIVER );
		}
		catch ( ReflectiveOperationException ex )
		{
			// Any other reflective failure, such as a failing constructor, also becomes
			// NoClassDefFoundError, with the cause's text in the message.
			throw new NoClassDefFoundError( PoolService.BEAPOOLDRIVER + ": " + ex );
		}
	}

	/**
	 * A connection of the pool the URL names, for the user and password when they are given.
	 */
	public Connection getConnection( String url, String user, String password ) throws SQLException
	{
		Properties props = new Properties();
		// A null user or password is left out, since Properties rejects null values.
		if ( user != null )
			props.put( "user", user );
		if ( password != null )
			props.put( "password", password );
		Connection conn = driver.connect( url, props );
		// A JDBC driver returns null for a URL it does not handle, e.g. one without the pool
		// prefix, so null is turned into an SQLException.
		if ( conn == null )
			throw new SQLException( "The WebLogic pool driver does not accept the URL: " + url );
		return conn;
	}
}

/*
 * Routes database connection requests to one of two data sources and holds the shared pool
 * configuration. The constructor reads pool settings from a properties file under
 * ReportEnv.binPath, then builds and starts a JdbcDataSource that is given a reference back to
 * this service. A BeaDataSource is created only when a caller first asks for the pool driver named
 * by BEAPOOLDRIVER. The disconnect, dump, dispose and release methods act on the JDBC data source
 * alone. destroy tears down that source before the configuration.
 */
package toolkit.db.version2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import jet.ReportEnv;
import jet.log.JRLogger;

import toolkit.config.ConnectionPoolConfig;
import toolkit.config.PoolConfig;

public class PoolService
{
	ConnectionPoolConfig configs;
	JdbcDataSource jdbcDataSource;
	BeaDataSource beaDataSource;

	public final static String BEAURLPREFIX = "jdbc:weblogic:mirevo:";
	public final static String BEAPOOLDRIVER = "weblogic.mirevo.pool.Driver";

	private static JRLogger logger = JRLogger.getLogger(PoolService.class.getName());

	public PoolService()
	{
		// The file name is appended directly to ReportEnv.binPath, so that path must already end
		// with a separator.
		String propertyFile = ReportEnv.binPath + "ConnectionPoolConfig.properties";
		configs = new ConnectionPoolConfig();
		try
		{
			FileInputStream conf = new FileInputStream(propertyFile);
			Properties props = new Properties();
			props.load(conf);
			// If opening or loading fails, createConfig is skipped and construction goes on with
			// the config object as first created.
			conf.close();
			configs.createConfig(props);
		}
		catch (java.io.IOException ex)
		{
		}

		// The data source receives this service and is started before the constructor returns.
		jdbcDataSource = new JdbcDataSource(this);
		jdbcDataSource.start();

	}

	public Connection getConnection(String driverClassName, String urlname, String user, String password, String poolname)
	        throws SQLException, ClassNotFoundException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("get connection\n" + "driver name: " + driverClassName + ", url: " + urlname + ", use name: " + user);
		}

		// Only an exact, case-sensitive match on the driver class name takes the pool path; every
		// other driver, null included, goes to the JDBC data source along with the pool name.
		if (isBeaDriver(driverClassName))
		{
			// Built on first use, so the vendor classes are only loaded once this driver is
			// requested; if a class is missing, the NoClassDefFoundError is logged and rethrown as
			// SQLException.
			if (beaDataSource == null)
			{
				try
				{
					beaDataSource = new BeaDataSource();
				}
				catch (NoClassDefFoundError ex)
				{
					if (logger.isErrorEnabled())
					{
						logger.error("Connection Pool message\n", ex);
					}
					throw new SQLException("can't get connection: please add weblogic.jar to classpath");
				}

			}

			// Neither poolname nor driverClassName is passed on here; only URL and credentials
			// are.
			return beaDataSource.getConnection(urlname, user, password);
		}

		return jdbcDataSource.getConnection(driverClassName, urlname, user, password, poolname);
	}

	public void disconnect(String url, String user) throws SQLException
	{
		jdbcDataSource.disconnect(url, user);
	}

	public void disconnect(String name) throws SQLException
	{
		jdbcDataSource.disconnect(name);
	}

	public void disconnect(int num) throws SQLException
	{
		jdbcDataSource.disconnect(num);
	}

	public ConnectionPoolConfig getConnectionPoolConfig()
	{
		return configs;
	}

	public PoolConfig getPoolConfig(String name)
	{
		return configs.getConfig(name);
	}

	public JdbcDataSource getJdbcDataSource()
	{
		return jdbcDataSource;
	}

	public BeaDataSource getBeaDataSource()
	{
		return beaDataSource;
	}

	/**
	 * Writes a header and a footer around the JDBC data source's own dump; the BEA source is not
	 * included.
	 */
	public void dump(Writer writer) throws IOException
	{
		writer.write("dump connection pool:\r\n");

		jdbcDataSource.dump(writer);
		writer.write("end dump\r\n");

	}

	private boolean isBeaDriver(String driverClassName)
	{
		return (driverClassName == null) ? false : driverClassName.equals(BEAPOOLDRIVER);
	}

	/**
	 * Any SQLException from the data source is discarded, so callers never see it.
	 */
	public void dispose()
	{
		try
		{
			jdbcDataSource.dispose();
		}
		catch (SQLException ex)
		{
		}
	}

	public void release()
	{
		try
		{
			jdbcDataSource.release();
		}
		catch (SQLException ex)
		{
		}
	}


	/**
	 * Because dispose swallows SQLException from the data source, configs.dispose still runs even
	 * if shutting down the source fails.
	 */
	public void destroy()
	{
		dispose();
		configs.dispose();
	}

}

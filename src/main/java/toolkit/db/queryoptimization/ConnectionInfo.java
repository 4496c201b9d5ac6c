package toolkit.db.queryoptimization;

/**
 * How the query reaches its database: through a JNDI data source, or through a JDBC driver and
 * URL; with the user and password.
 */
public class ConnectionInfo
{
	private String jndiDataSource;

	private String driver;

	private String url;

	private String user;

	private String password;

	/**
	 * A connection through the JNDI data source jndiDataSource.
	 */
	public ConnectionInfo(String jndiDataSource, String user, String password)
	{
		this.jndiDataSource = jndiDataSource;
		this.user = user;
		this.password = password;
	}

	/**
	 * A connection through the JDBC driver class driver to url.
	 */
	public ConnectionInfo(String driver, String url, String user, String password)
	{
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public boolean isJNDIDataSource()
	{
		return jndiDataSource != null;
	}

	public String getJNDIDataSource()
	{
		return jndiDataSource;
	}

	public String getDriver()
	{
		return driver;
	}

	public String getURL()
	{
		return url;
	}

	public String getUser()
	{
		return user;
	}

	public String getPassword()
	{
		return password;
	}
}

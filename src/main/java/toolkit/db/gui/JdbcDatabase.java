/*
 * Holds the settings for one database connection in the GUI layer and opens or closes that
 * connection through ConnectionsBroker. The settings come from setConnectionInfo and the setters;
 * connect obtains a pooled connection from them, and disconnect hands it back. A Connection passed
 * to the constructor instead short-circuits connect, disconnect and getConnection. That
 * connection's lifetime stays with the caller unless needCloseSettingConnection is set. setUrl
 * also derives sDsn and protocol from the URL.
 */
package toolkit.db.gui;

import java.sql.Connection;
import java.sql.SQLException;

import toolkit.db.DbTools;

public class JdbcDatabase
{
    public static int JDBC_ODBC_BRIDGE=0;
    public static int JDBC=1;

    private String url=null;
	public String sDsn=null;
    private String uid=null;
    private String pswd=null;
    private String jdbcDriver=null;
    private String dbCatalog=null;
    /**
     * 0 leaves the connection's isolation level as the driver set it.
     */
    private int isolationLevel=0;
	/**
	 * 1 leaves the driver's read-only flag alone; values above 1 request read-only and lower
	 * values read-write, as handled in ConnectionsBroker.getConnection.
	 */
	private int readOnly=1;
	private Connection connection;
	
	private Connection settingConnection = null;

    private boolean successful=false;
    /**
     * Stays JDBC_ODBC_BRIDGE until setUrl receives a non-null URL; a null URL leaves it as it was.
     */
    public int protocol=JDBC_ODBC_BRIDGE;
    private String errorString=null;
	
	/** Flag if the database is a empty collection
     *<br/> no attribute--use for designing
	 */	
	public boolean isEmpty=false;
	
	//设置数据库连接自动关闭
	private boolean needCloseSettingConnection;
	
	/**
	 * Create empty database-object. 
	 * The attribute isEmpty will be set to true.
     * <br/> no attribute--use for designing
	 */
	public JdbcDatabase() {
	   // Only the flag is set; no URL is parsed and protocol keeps its default.
	   isEmpty=true;
	}
	
    public JdbcDatabase(String url,String uid,String pswd,String jdbcDriver)
    {
        setConnectionInfo(url, uid, pswd, jdbcDriver,
                          Connection.TRANSACTION_NONE, 1);
    }
    public JdbcDatabase(String url,String uid,String pswd,String jdbcDriver,int level,int readOnly)
    {
        setConnectionInfo(url, uid, pswd, jdbcDriver,level,readOnly);
    }
    public JdbcDatabase(String url,String uid,String pswd,String jdbcDriver,int level,int readOnly,String catalog)
    {
        setConnectionInfo(url, uid, pswd, jdbcDriver,level,readOnly,catalog);
    }
	
	/**
	 * 设置数据库连接,通过外部设置，界面自己维护连接的开关
	 * @param setConn jdbc Connection(java.sql.Connection)
	 */
	public JdbcDatabase(Connection setConn)
	{
		// Only this field is set; url, uid and the other settings stay null, so toString prints
		// nulls for such an object.
		settingConnection = setConn;
	}	

    public void setConnectionInfo(String url,String uid,String pswd,String jdbcDriver,int level,int readOnly)
    {
        setConnectionInfo(url,uid,pswd,jdbcDriver,level,readOnly,null);
    }
	
    /**
     * jdbcDriver is assigned before setUrl runs because setUrl consults it to pick the protocol.
     * Setting the driver later through setJdbcDriver does not recompute protocol or sDsn.
     */
    public void setConnectionInfo(String url,String uid,String pswd,String jdbcDriver,int level,int readOnly,String catalog)
    {
        this.uid=uid;
        this.pswd=pswd;
        this.jdbcDriver=jdbcDriver;
        this.isolationLevel=level;
		this.readOnly=readOnly;
        this.dbCatalog=catalog;
        setUrl(url);
    }
    
    public void setUrl(String url)
    {
		this.url = url;
		sDsn = null;

		// A null url leaves sDsn null and protocol unchanged.
		if (url != null)
		{
			sDsn = url.trim();
			// A blank URL counts as plain JDBC with no DSN.
			if (sDsn.length() == 0)
			{
				sDsn = null;
				protocol = JDBC;
			}
			else
			{
				//check the dsn. eg. jdbc:odbc:JR
				if (sDsn.toLowerCase().startsWith("jdbc:odbc:") && (jdbcDriver == null || jdbcDriver.trim().length() == 0))
				{
					// "jdbc:odbc:" is 10 characters long, so "jdbc:odbc:JR" leaves sDsn as "JR".
					// The bridge is chosen only when no driver class is set; otherwise sDsn keeps
					// the whole trimmed URL and protocol is JDBC.
					sDsn = sDsn.substring(10);
					protocol = JDBC_ODBC_BRIDGE;
				}
				else
				{
					protocol = JDBC;
				}
			}
		}
	}
    public String getUrl()
    {
        return url;
    }
    public void setUid(String uid)
    {
        this.uid=uid;
    }
    public String getUid()
    {
        return uid;
    }
    public void setPswd(String pswd)
    {
        this.pswd=pswd;
    }
    public String getPswd()
    {
        return pswd;
    }
    public void setJdbcDriver(String jdbcDriver)
    {
        this.jdbcDriver=jdbcDriver;
    }
    public String getJdbcDriver()
    {
        return jdbcDriver;
    }

    public void setDbCatalog(String catalog)
    {
        this.dbCatalog=catalog;
    }

    public void setIsolationLevel(int level)
    {
        this.isolationLevel=level;
    }
    public int getIsolationLevel()
    {
        return isolationLevel;
    }

	public void setReadOnly(int readOnly)
	{
		this.readOnly=readOnly;
	}
	public int getReadOnly()
	{
		return readOnly;
	}

    public void setProtocol(int protocol)
    {
        this.protocol=protocol;
    }
    public int getProtocol()
    {
        return protocol;
    }

    public boolean connect() throws SQLException, ClassNotFoundException
    {
		//设置数据库连接,通过外部设置，界面自己维护连接的开关
		if (settingConnection!=null)
			return true;
		
        // Reset first so that a null result from the broker reports failure, leaving the current
        // connection in place.
        successful=false;

        Connection con = null;
        try
        {
            con = ConnectionsBroker.getConnection(url, uid, pswd, jdbcDriver,
                                                  isolationLevel, readOnly,
                                                  dbCatalog);
						
			// Connection established
			// Free previous connection
            if (con != null)
            {
				successful = true;
			
				// The field is switched to the new connection before the old one is freed, so
				// getConnection never returns the connection being closed. If freeing throws, the
				// SQLException handler sets the field to null and rethrows.
				if (connection != null)
				{
					Connection tmp = connection;
					connection = con;
					con = null;
					ConnectionsBroker.freeConnection(tmp);
		    	}
			   	else
				{
					connection = con;
					con = null;
				}
			}
      	}
      	catch (SQLException e)
      	{
			// connection failed
			connection = null;
			con = null;
			throw (e);
      	}
      	catch (ClassNotFoundException e)
      	{
			// connection failed
			connection = null;
			con = null;
			throw (e);
      	}

      return successful;
    }

    public void disconnect() throws SQLException
    {
		//设置数据库连接,通过外部设置，界面自己维护连接的开关
		if (settingConnection!=null)
		{
			//设置数据库连接自动关闭
			if (needCloseSettingConnection)
			{
				// The external connection is closed only after
				// setNeedCloseSettingConnection(true); in either case the broker is never
				// involved.
				settingConnection.close();
			}
			return ;
		}

        // The field is cleared before freeing so that a successful close leaves no stale
        // reference. On failure the catch restores it, so the caller can retry.
        Connection tmp=connection;
        connection = null;
        try
        {
            if(tmp != null)
                ConnectionsBroker.freeConnection(tmp);
        }
        catch (java.sql.SQLException e)
        {
            connection = tmp;

            successful=false;
            // errorString becomes empty rather than holding the message; the details go to
            // DbTools.printSQLExceptionMessage.
            errorString="";
            DbTools.printSQLExceptionMessage(e);
            throw (e);
        }
    }

    /**
     * getter: if connect was successful
     * @return true if connect was successful, else false
     */
    public boolean isSuccessful()
    {
        return successful;
    }
	/**
	 * getter connection
	 * 设置数据库连接,通过外部设置，界面自己维护连接的开关
	 * @return JDBC connection (java.sql.Connection)
	 */
	public Connection getConnection()
	{
		// An external connection takes precedence over any pooled one.
		if (settingConnection!=null)
			return settingConnection;

		return connection;
	}

    public String toString()
    {
		return "URL : " + url + "\n" +
			   "JdbcDriver : " + jdbcDriver + "\n" +
			   "TansactionIsolationLevel : " + isolationLevel + "\n" +
			   "ReadOnly : " + readOnly + "\n";
    }
    /**
     * read error-String from object
     * @return the "last" error-String
     */
    public String getErrorString()
    {
        // Never returns null, so callers can concatenate the result without a check.
        if(errorString==null)
            return "";
        return errorString;
    }
	
	//设置数据库连接自动关闭
	public void setNeedCloseSettingConnection(boolean needClose)
	{
		needCloseSettingConnection = needClose;
	}
	public boolean needCloseSettingConnection()
	{
		return needCloseSettingConnection;
	}	
	public boolean isSettingConnectionObject()
	{
		if (settingConnection != null)
			return true;
		else
			return false;
	}
}

/*
 * Hands out JDBC connections from a shared pool and applies per-call read-only and isolation
 * settings to them. Class initialization first merges driver class names from
 * jdbcdrivers.properties into the jdbc.drivers system property and tries to load an ODBC bridge
 * driver. It then creates the single static PoolService that getConnection, release, destroy and
 * dump go through. Connections are given back by closing them. getJNDIConnection instead looks up
 * a DataSource by name and bypasses the pool entirely.
 */
package toolkit.db.gui;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jet.ReportEnv;
import jet.log.JRLogger;

import toolkit.db.version2.PoolService;

public class ConnectionsBroker
{
    static PoolService service;
    private static JRLogger SEDU = JRLogger.getLogger(ConnectionsBroker.class.getName());

    /**
     * Runs once, on first use of the class. The boolean from loadJdbcDrivers is ignored, so
     * initialization continues and the pool is created even when the driver file cannot be read.
     */
    static
    {
        loadJdbcDrivers();
        service = new PoolService();
    }

    /**
     * TRANSACTION_NONE (0) and readOnly 1 are exactly the values the full overload skips, so the
     * driver's isolation level and read-only flag stay untouched.
     */
    public static Connection getConnection(String url, String userName,String Password,String driver) throws SQLException, ClassNotFoundException
    {
        return getConnection(url, userName, Password, driver, Connection.TRANSACTION_NONE, 1);
    }

    public static Connection getConnection(String url, String userName,String Password,String driver,int level,int readOnly) throws SQLException, ClassNotFoundException
    {
        return getConnection(url, userName, Password, driver, level, readOnly, null);
    }

    /**
     * readOnly is a tri-state: 1 keeps the connection's current flag, a value above 1 requests
     * read-only, and anything else (0 or negative) requests read-write. A level of 0 keeps the
     * current isolation; any other level is applied only if it differs from the connection's.
     */
    public static Connection getConnection(String url, String userName,String Password,String driver,int level,int readOnly,String catalog) throws SQLException, ClassNotFoundException
    {
        if(SEDU.isDebugEnabled())
		{
            // These labels feed only the debug log and have no effect on the connection.
            String sReadOnly="default";
            if(readOnly!=1)
            {
                if(readOnly>1)
                    sReadOnly="true";
                else
                    sReadOnly="false";
            }

			String sLevel="unknown level - "+level;
			switch (level)
			{
			case 0:
				sLevel="default";
				break;
			case 1:
				sLevel="Transaction None";
				break;
			case 2:
				sLevel="Transaction Read Uncommitted";
				break;
			case 3:
				sLevel="Transaction Read Committed";
				break;
			case 4:
				sLevel="Transaction Repeatable Read";
				break;
			case 5:
				sLevel="Transaction Serializable";
				break;
			}
            SEDU.debug("ConnectionsBroker.getConnection()\n"+
            "url=" + url + "\r\n"+
            "uid=" + userName + "\r\n"+
            "jdbcDriver=" + driver + "\r\n"+
            "TransactionIsolationLevel=" + sLevel + "\r\n"+
            "ReadOnly=" + sReadOnly + "\r\n"+
			"Catalog=" + catalog);
		}

		// Only the catalog goes to the pool; readOnly and level are applied afterwards to whatever
		// connection the pool returns.
		Connection con=service.getConnection(driver,url,userName,Password,catalog);

		try
		{
			if((con!=null)&&(readOnly!=1))
				con.setReadOnly((readOnly>1));

		}
		catch(Throwable e)
		{
			// A driver that rejects the read-only change only produces a log entry, and the
			// connection is still returned in its previous mode.
			if (SEDU.isErrorEnabled())
                SEDU.error("", e);
		}

		try
		{
			// Reading the current level first avoids a needless call, e.g. requesting 2 on a
			// connection already at 2 does nothing.
			if((con!=null)&&(level!=0)&&(level!=con.getTransactionIsolation()))
				con.setTransactionIsolation(level);
		}
		catch(Throwable e)
		{
			// As above, an isolation change the driver refuses is logged and swallowed.
			if (SEDU.isErrorEnabled())
                SEDU.error("", e);
		}
        if(SEDU.isDebugEnabled())
            SEDU.debug("ConnectionsBroker.getConnection()\n" + con.toString());
        return con;
    }

    public static PoolService getPoolService()
    {
        return service;
    }

    /**
     * Returns true whenever close() does not throw.
     */
    public static boolean closeCachedConnection(Connection con) throws SQLException
    {
        if (SEDU.isDebugEnabled())
            SEDU.debug("ConnectionsBroker.closeCachedConnection())\n" + con.toString());
        con.close();
        return true;
    }

    public static void freeConnection(Connection con)throws SQLException
    {

        // Accepts null so callers can free a connection whose open failed.
        if(con==null)
            return;

        if (SEDU.isDebugEnabled())
            SEDU.debug("ConnectionsBroker.freeConnection()\n" + con.toString());

		con.close();
    }

    public static void closeAllCachedConnections()
    {
       	service.destroy();
       }

    public static void releaseAllExpiredConnections()
    {
        service.release();
    }

    public static void destroy()
    {
        // Unlike closeAllCachedConnections, this also drops the pool reference.
        service.destroy();
        service=null;
    }
        /**
         * Load jdbc drivers from jdbcdrivers.properties
         * @return if load all drivers successful
         */
		public static boolean loadJdbcDrivers()
        {
			// The result is true only if the file step raised nothing and the sun bridge class
			// loaded. A failure in either also triggers the second bridge attempt, and success
			// there does not restore true.
			boolean bStatus = true;
			String cFile = ReportEnv.binPath + "jdbcdrivers.properties";
			FileInputStream in = null;

	        try
			{
				if (cFile != null)
				{
					in = new FileInputStream(cFile);
					Properties fileProps = new Properties();
					fileProps.load(in);

					in.close();
					// Set properties
					String value = (String) fileProps.get("jdbc.drivers");

					if (value != null)
					{
						value = value.trim();
						if (value.length() > 0)
						{
							// The leading colon is dropped because a separator is added when
							// joining below; e.g. a system value "a.Driver" and a file value
							// ":b.Driver" give "a.Driver:b.Driver".
							if (value.startsWith(":"))
								value = value.substring(1).trim();

							String aValue = System.getProperty("jdbc.drivers");
							if (aValue != null && aValue.trim().length() > 0)
							{
								aValue = aValue.trim();

								if (aValue.endsWith(":"))
									value = aValue + value;
								else
									value = aValue + ":" + value;
							}

							// DriverManager reads jdbc.drivers as a colon-separated list of driver
							// classes, so existing entries are kept in front rather than replaced.
							Properties props = System.getProperties();
							props.put("jdbc.drivers", value);
							System.setProperties(props);
						}
					}
				}
			}
            catch (java.lang.Throwable e)
            {
                bStatus = false;
            	if (SEDU.isErrorEnabled())
            		SEDU.error("", e);
            }

			// ODBC-Bridge
			try
			{
				Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			}
            catch (java.lang.Throwable e)
            {
                bStatus = false;
            }

            try
			{
				if (!bStatus)
					Class.forName("com.ms.jdbc.odbc.JdbcOdbcDriver");
			}
            catch (java.lang.Throwable e)
            {
                bStatus = false;
            }
			return bStatus;
		}

		public static void getPoolDump(Writer out) throws IOException
		{
			service.dump(out);
		}
        public static Connection getJNDIConnection(String JNDI_NAME, String sID, String sPWD) throws NamingException, SQLException
        {
            Connection conn = null;

			SEDU.debug("begin to create connection from datasoure.xml\n\r\n"+
					   "uid=" + sID + "\r\n"+
            		   "JNDI_NAME=" + JNDI_NAME);
			Context ctx = new InitialContext();
			if (ctx != null)
			{
				DataSource ds =  (DataSource)ctx.lookup(JNDI_NAME);
				if (ds != null)
	            {
                	// A null or empty sID falls back to the DataSource's own credentials. A null
                	// lookup result yields a null connection rather than an exception.
                	if (sID != null && sID.length() >0 )
		                conn = ds.getConnection(sID, sPWD);
                    else
		                conn = ds.getConnection();
				}
			}
         	return conn;
      }
}

/*
 * Stores the settings of a JDBC connection as named properties. It uses them to check a driver
 * when the connection is built, to open connections through ConnectionToolkit, and to read the
 * database's support information into a JetUJdbcSupportInfo child. Callers that generate SQL read
 * the join style, escaping and big-data settings. Threads running queries register their query
 * metadata under their thread id in a transient table and unregister it when done. Static helpers
 * run a one-row SELECT to learn a column's JDBC metadata or an array's element type.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetPassword;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.log.JRLogger;

import toolkit.db.ConnectionToolkit;

/**
 * A connection to a database through a JDBC driver: driver class, URL, user and password, the
 * transaction settings, and how the SQL for the database is to be written.
 */
public class JetUJDBCConnection extends JetUConnection
{
    /**
     * Outer joins are written in the SQL-92 way (LEFT OUTER JOIN ...).
     */
    public static final int OUTERJOIN_MARKER_SQL92 = 0;

    /**
     * Outer joins are written with the Oracle marker "(+)".
     */
    public static final int OUTERJOIN_MARKER_ORACLE = 1;

    public JetString drv = new JetString(this, "Driver");
    public JetString url = new JetString(this, "URL");
    public JetString user = new JetString(this, "User");
    public JetPassword password = new JetPassword(this, "Password");
    public JetNumber transactionIsolation = new JetNumber(this, "TransactionIsolation");
    public JetNumber readOnly = new JetNumber(this, "ReadOnly");
    /**
     * Starts at OUTERJOIN_MARKER_SQL92, so isSql92 is true until the marker is changed.
     */
    public JetNumber outerJoinMarker = new JetNumber(this, "OuterJoinMarker", OUTERJOIN_MARKER_SQL92);
    public JetNumber explicitInnerJoin = new JetNumber(this, "ExplicitInnerJoin");
    public JetBoolean preJoin = new JetBoolean(this, "Pre-join");
    public JetString customQueryOptimizer = new JetString(this, "CustomQueryOptimizer");
    public JetString sqlStmtCreator = new JetString(this, "SQLStmtCreator");
    public JetString security = new JetString(this, "Security");
    public JetString schemaNames = new JetString(this, "SchemaNames");
    public JetString escapeCharacter = new JetString(this, "EscapeCharacter");
    public JetString escapeReplaced = new JetString(this, "EscapeReplaced");

    /**
     * The metadata of the queries that threads are running on this connection, by thread id.
     */
    private transient Hashtable runTimeDBMetaData = new Hashtable();

    private static JRLogger logger = JRLogger.getLogger(JetUJDBCConnection.class.getName());

    public JetUJDBCConnection()
    {
    }

    /**
     * A connection through the driver strDriver to the database at strURL. With no driver, the
     * URL is checked against the drivers the JDBC driver manager knows.
     *
     * @throws ClassNotFoundException when the driver class cannot be loaded
     * @throws SQLException when the driver does not take the URL
     */
    public JetUJDBCConnection(String strName, String strDesc, String strURL, String strUID, String strPSWD,
                              int iTransactionIsolation, String strDriver) throws ClassNotFoundException, SQLException
    {
        super(strName, strDesc);
        // The driver and URL are checked before any setting is stored, so a rejected pair aborts
        // construction with the exception.
        checkDriver(strDriver, strURL);
        url.set(strURL);
        user.set(strUID);
        password.set(strPSWD);
        transactionIsolation.set(iTransactionIsolation);
        drv.set(strDriver);
    }

    private static void checkDriver(String strDriver, String strURL) throws ClassNotFoundException, SQLException
    {
        // With no driver named, DriverManager.getDriver throws SQLException when no registered
        // driver takes the URL; the driver it returns is not kept.
        if (strDriver == null || strDriver.trim().length() == 0)
        {
            DriverManager.getDriver(strURL);
            return;
        }
        Class cls = Class.forName(strDriver.trim());
        // A class that is not a java.sql.Driver passes without the URL check.
        if (!java.sql.Driver.class.isAssignableFrom(cls))
            return;
        java.sql.Driver driver;
        try
        {
            driver = (java.sql.Driver) cls.newInstance();
        }
        catch (Exception e)
        {
            // Any failure to instantiate the driver is reported as ClassNotFoundException, with
            // the original exception as its cause.
            throw new ClassNotFoundException(strDriver, e);
        }
        if (!driver.acceptsURL(strURL))
            throw new SQLException("The driver " + strDriver + " does not take the URL " + strURL);
    }

    public String getJdbcDriver()
    {
        return drv.get();
    }

    public void setJdbcDriver(String strDriver)
    {
        drv.set(strDriver);
    }

    public String getURL()
    {
        return url.get();
    }

    public void setURL(String strURL)
    {
        url.set(strURL);
    }

    public String getUID()
    {
        return user.get();
    }

    public String getPSWD()
    {
        return password.get();
    }

    public int getTransactionIsolation()
    {
        return transactionIsolation.get();
    }

    public void setTransactionIsolation(int level)
    {
        transactionIsolation.set(level);
    }

    /**
     * 0 leaves the driver's default; 1 is read and write; 2 is read only.
     */
    public int getReadOnly()
    {
        return readOnly.get();
    }

    public void setReadOnly(int iReadOnly)
    {
        readOnly.set(iReadOnly);
    }

    public int getOuterJoinMarker()
    {
        return outerJoinMarker.get();
    }

    public void setOuterJoinMarker(int iMarker)
    {
        outerJoinMarker.set(iMarker);
    }

    /**
     * Whether outer joins are written the SQL-92 way rather than with an Oracle marker.
     */
    public boolean isSql92()
    {
        // Any value other than OUTERJOIN_MARKER_SQL92, including OUTERJOIN_MARKER_ORACLE, counts
        // as not SQL-92.
        return getOuterJoinMarker() == OUTERJOIN_MARKER_SQL92;
    }

    /**
     * How inner joins are written; 2 writes them in the FROM clause (INNER JOIN ... ON) instead
     * of the WHERE clause.
     */
    public int getInnerJoinSpellType()
    {
        return explicitInnerJoin.get();
    }

    /**
     * Whether the data source is Hive.
     */
    public boolean isHive()
    {
        String driver = getJdbcDriver();
        String strURL = getURL();
        // Either condition is enough: a driver class name containing "hive" in any case, or a URL
        // beginning "jdbc:hive" such as one beginning "jdbc:hive2".
        return (driver != null && driver.toLowerCase().indexOf("hive") >= 0)
            || (strURL != null && strURL.toLowerCase().startsWith("jdbc:hive"));
    }

    /**
     * Hive, Impala, Spark SQL and other Hadoop SQL engines count as big data sources.
     */
    public boolean isBigDataSource()
    {
        if (isHive())
            return true;
        String strURL = getURL();
        if (strURL == null)
            return false;
        // Lower-cased first, so the prefixes match in any case.
        strURL = strURL.toLowerCase();
        return strURL.startsWith("jdbc:impala") || strURL.startsWith("jdbc:spark") || strURL.startsWith("jdbc:drill");
    }

    public String getEscapeCharacter()
    {
        return escapeCharacter.get();
    }

    public String getEscapeReplaced()
    {
        return escapeReplaced.get();
    }

    public boolean isPushDownGroupQuery()
    {
        return pushDownGroupQuery.get();
    }

    /**
     * The support information as JDBC support information; it is created when the connection
     * has none.
     */
    public JetUJdbcSupportInfo getJdbcSupportInfo()
    {
        JetUSupportInfo info = getSupportInfo();
        if (info instanceof JetUJdbcSupportInfo)
            return (JetUJdbcSupportInfo) info;
        JetUJdbcSupportInfo jdbcInfo = new JetUJdbcSupportInfo();
        // The new object becomes a child of the connection.
        add(jdbcInfo);
        return jdbcInfo;
    }

    /**
     * Opens a connection to the database.
     */
    public Connection getConnection() throws DSException
    {
        try
        {
            return ConnectionToolkit.getConnection(this);
        }
        catch (SQLException e)
        {
            // Both kinds of failure become a DSException that carries only the original message.
            throw new DSException(0, new Object[] { e.getMessage() });
        }
        catch (ClassNotFoundException e)
        {
            throw new DSException(0, new Object[] { e.getMessage() });
        }
    }

    /**
     * Reads the support information again from the database.
     */
    public void fetchSupportInfo() throws SQLException, ClassNotFoundException
    {
        Connection con = ConnectionToolkit.getConnection(this);
        try
        {
            fetchSupportInfo(con);
        }
        finally
        {
            // The connection goes back to ConnectionToolkit even when reading the support
            // information fails.
            ConnectionToolkit.freeConnection(con);
        }
    }

    /**
     * Reads the support information from the open connection.
     */
    public void fetchSupportInfo(Connection connection)
    {
        getJdbcSupportInfo().fetchJDBCSupportInfo(connection);
        // Marked up to date only after the read returns; an exception leaves the flag as it was.
        setUptoDateSupportInfo(true);
    }

    /**
     * Keeps the metadata of the query a thread runs on this connection, until
     * unregisterRunTimeDBMetaData.
     */
    public void registerRunTimeDBMetaData(long threadID, Object queryMetaData)
    {
        // Hashtable holds no null values, so null metadata is skipped and any earlier entry for
        // the thread stays.
        if (queryMetaData != null)
            runTimeDBMetaData.put(new Long(threadID), queryMetaData);
    }

    public void unregisterRunTimeDBMetaData(long threadID)
    {
        // Needed when the thread's query ends; otherwise its entry stays for as long as this
        // connection object lives.
        runTimeDBMetaData.remove(new Long(threadID));
    }

    /**
     * The metadata registered for the thread, or null.
     */
    public Object getRunTimeDBMetaData(long threadID)
    {
        return runTimeDBMetaData.get(new Long(threadID));
    }

    /**
     * A column of the result of "SELECT column FROM table" that JDBC describes at iInfo: 5 gives
     * the SQL type; -1 when the query fails.
     */
    public static int getInfoFromResultSet(Connection c, String strColumn, String strTable, int iInfo)
    {
        Statement stmt = null;
        try
        {
            stmt = c.createStatement();
            // One row is enough, since the metadata describes the columns whatever rows come back.
            stmt.setMaxRows(1);
            ResultSet rs = stmt.executeQuery("SELECT " + strColumn + " FROM " + strTable);
            ResultSetMetaData meta = rs.getMetaData();
            int ret;
            // iInfo 5 gives the column type, 7 the precision, 9 the scale and 11 the nullability,
            // all of the first column. Any other value gives -1.
            switch (iInfo)
            {
                case 5:
                    ret = meta.getColumnType(1);
                    break;
                case 7:
                    ret = meta.getPrecision(1);
                    break;
                case 9:
                    ret = meta.getScale(1);
                    break;
                case 11:
                    ret = meta.isNullable(1);
                    break;
                default:
                    ret = -1;
                    break;
            }
            rs.close();
            return ret;
        }
        catch (SQLException e)
        {
            // A failed query returns -1, the same as an unknown iInfo, so callers cannot tell the
            // two apart.
            return -1;
        }
        finally
        {
            // The statement is closed in every case, and by JDBC closing a statement also closes
            // its current result set.
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (SQLException e)
                {
                    // nothing more to free
                }
            }
        }
    }

    /**
     * The SQL type of the elements of an array column; Types.OTHER when it cannot be told.
     */
    public static int getArrayBasicType(Connection c, String strColumn, String strTable)
    {
        Statement stmt = null;
        try
        {
            stmt = c.createStatement();
            stmt.setMaxRows(1);
            ResultSet rs = stmt.executeQuery("SELECT " + strColumn + " FROM " + strTable);
            int type = Types.OTHER;
            // An empty result or a null first value leaves Types.OTHER.
            if (rs.next())
            {
                java.sql.Array array = rs.getArray(1);
                if (array != null)
                    type = array.getBaseType();
            }
            rs.close();
            return type;
        }
        catch (SQLException e)
        {
            return Types.OTHER;
        }
        finally
        {
            if (stmt != null)
            {
                try
                {
                    stmt.close();
                }
                catch (SQLException e)
                {
                    // nothing more to free
                }
            }
        }
    }

    /**
     * The type information of the SQL type, or null when the database does not describe it.
     */
    protected JetUJDBCTypeInfo getTypeInfo(int iSQLType)
    {
        JetUSupportInfo info = getSupportInfo();
        if (info == null)
            return null;
        java.util.Vector types = info.getTypeInfo();
        // Returns the first entry whose DataType equals iSQLType; when several match, the order of
        // the support information decides.
        for (int i = 0; i < types.size(); i++)
        {
            JetUJDBCTypeInfo type = (JetUJDBCTypeInfo) types.elementAt(i);
            if (type.DataType.get() == iSQLType)
                return type;
        }
        return null;
    }

    /**
     * The settings of the connection as the connection toolkit takes them.
     */
    public toolkit.db.ConnectionInfo getConnectionInfo()
    {
        JetUSupportInfo info = getSupportInfo();
        // Without support information, the extra-name and quote characters are passed as empty
        // strings.
        return new toolkit.db.ConnectionInfo(getResourceName(), getDesc(), getURL(), getUID(), getPSWD(), getJdbcDriver(),
            getQualifiedNamePattern(), getExtraNamePattern(), info == null ? "" : info.getExtraNameChar(),
            info == null ? "" : info.getQuoteChar(), getEncodingPattern(), getDateFormat(), getTimeFormat(),
            getTimestampFormat(), isUptoDateSupportInfo(), getTransactionIsolation(), getReadOnly());
    }

    /**
     * The JDBC driver the connection names; null when its class cannot be loaded.
     */
    public java.sql.Driver getDriver()
    {
        String driver = getJdbcDriver();
        // Unlike checkDriver, a missing driver name gives null here instead of asking
        // DriverManager.
        if (driver == null || driver.trim().length() == 0)
            return null;
        try
        {
            return (java.sql.Driver) Class.forName(driver.trim()).newInstance();
        }
        catch (Exception e)
        {
            // Any failure to load or instantiate the class gives null.
            return null;
        }
    }

    /**
     * The table (or view) of that resource name, ignoring case; null when there is none.
     */
    public JetUTableView GetTableByResourceName(String strName)
    {
        return GetTableOrViewByResourceName(strName);
    }

    public JetUConnection createNew()
    {
        JetUJDBCConnection newCnnt = new JetUJDBCConnection();
        newCnnt.setResourceName(getResourceName());
        // The properties are copied first. The support information is then duplicated with
        // createNew and added as a child, and the up-to-date flag is carried over. The copy starts
        // with an empty thread metadata table.
        JetObject.copyProperties(newCnnt, this);
        JetUSupportInfo info = getSupportInfo();
        if (info != null)
            newCnnt.add(info.createNew());
        newCnnt.setUptoDateSupportInfo(isUptoDateSupportInfo());
        return newCnnt;
    }

    public String getInstancePrefix()
    {
        return "JDBCConnection";
    }
}

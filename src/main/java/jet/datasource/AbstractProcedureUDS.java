/*
 * Turns one parameter string into java.util.Properties, uses it to choose a JDBC connection, and
 * then runs a worker supplied by a subclass. getResultSet splits the string on the separator
 * character and loads the result as properties. It builds explicit connection info from the URL,
 * DRIVER, USER and PSWD keys, picks a connection by a fixed priority, and then asks getWorker for
 * the worker that produces the ResultSet. The chosen connection, the worker and three optional
 * ConnectionInfo sets live in instance fields, so the setters must run before getResultSet and
 * releaseResultSet after it. string2Properties offers the same parsing without connecting.
 */
package jet.datasource;

import com.mirevo.common.api.JdbcDriversConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.oracle.OracleProcedureUDS;
import jet.log.JRLogger;

public abstract class AbstractProcedureUDS implements ProcedureUDS
{
    //参数个字串之间的分隔符
    public static char strParaSeparator = '&';

    //参数串中的替换符号（如果参数值是包含分隔符，的替换）
    public static char strParaValueReplaceSymbol = '\\';

    //数据库连接
    protected java.sql.Connection con = null;

    //数据库结果集
    protected java.sql.ResultSet rs = null;

    //用户数据源
    protected java.sql.Connection userConn = null;

    protected JdbcDriversConfig jdbcDriversConfig = null;
    
    private static JRLogger SEDU = JRLogger.getLogger(AbstractProcedureUDS.class.getName());
    
    public void setConnection(java.sql.Connection conn)
    {
        userConn = conn;
    }

    /**
     * Called once per getResultSet, after the connection has been picked; its result replaces the
     * worker field.
     */
    protected abstract ProcedureUDSWorker getWorker(Properties properties);

    //具体的运行实例
    protected ProcedureUDSWorker worker = null;

    //运行时的参数
    private ConnectionInfo append = null;

    //目录浏览时的连接参数
    private ConnectionInfo debug = null;

    //显式指定的参数
    private ConnectionInfo createConnection = null;

    /**
     * Parsing, connection choice and the worker call happen in that order. Any encoding, I/O, SQL
     * or driver-class failure along the way is rethrown as JRUserDataSourceException carrying only
     * the original message. The parameter must not be null, since toCharArray is called on it.
     */
    public java.sql.ResultSet getResultSet(String parameter) throws JRUserDataSourceException
    {

        String oParameter = parameter;
        Vector vParameter = new Vector();

        if(SEDU.isDebugEnabled())
        {
            SEDU.debug(AbstractProcedureUDS.class.getName() + " parameter:" + parameter);
        }

        //-----解析参数串
        char[] chars = oParameter.toCharArray();
        String sNewLine = "";
        // A separator followed by another character becomes a line break, so each piece becomes
        // one property line; for example URL=jdbc:a&USER=u becomes the two lines URL=jdbc:a and
        // USER=u.
        for(int i=0; i < chars.length; i++)
        {
            if(chars[i] == strParaSeparator)
            {
                // An escape is recognised only when i is at least 2 and two backslash characters
                // come just before the separator. Those two backslashes, already copied into
                // sNewLine, are cut off and a literal separator is kept, so A=x followed by two
                // backslashes and &B=y gives the single line A=x&B=y.
                if((i-1>0) && (chars[i-1] == strParaValueReplaceSymbol) && (chars[i-2] == strParaValueReplaceSymbol))
                {
                    sNewLine = sNewLine.substring(0, sNewLine.length()-2);
                    sNewLine = sNewLine + String.valueOf(strParaSeparator);
                }
                else if(((i+1)<chars.length) && (chars[i+1] !=  strParaSeparator))
                {
                    sNewLine = sNewLine + "\n";
                }
                else
                {
                    // Reached for a doubled separator or for one at the very end. It is kept as a
                    // single literal character and i++ skips its partner, so a&&b yields a&b.
                    sNewLine = sNewLine + String.valueOf(strParaSeparator);
                    i++;
                }
            }
            else
            {
                sNewLine = sNewLine + String.valueOf(chars[i]);
            }
        }

        InputStream isInputStream = null;
        try
        {
            isInputStream = new ByteArrayInputStream(sNewLine.getBytes("UTF8")); 
        }
        catch(java.io.UnsupportedEncodingException e)
        {

        	throw new JRUserDataSourceException(e.getMessage());

        }
        
        Properties properties = new Properties();
        try
        {
            // Properties.load reads each line as key=value; an empty parameter yields no keys, so
            // every connection key comes back null.
            properties.load(isInputStream);
        }
        catch(java.io.IOException io)
        {
            throw new JRUserDataSourceException(io.getMessage());
        }

        // This explicit info counts as usable only when the URL key is present and not empty;
        // otherwise SEDU() falls through to the lower-priority sources.
        createConnection = new ConnectionInfo(
                                                properties.getProperty("URL"),
                                                properties.getProperty("DRIVER"),
                                                properties.getProperty("USER"),
                                                properties.getProperty("PSWD"));

        try
        {
            // Must run before getWorker so that con is already set; when no source is usable it
            // throws SQLException, which the catch below rewraps.
            SEDU();
            if (AbstractProcedureUDS.SEDU.isDebugEnabled())
            {
	            if(con!=null)
	            {
		            AbstractProcedureUDS.SEDU.debug("connection driver:"+ con.getMetaData().getDriverName());
		            AbstractProcedureUDS.SEDU.debug("connection version:"+ con.getMetaData().getDriverVersion());
	            }
	            else
	            {
		            AbstractProcedureUDS.SEDU.debug("connection is null!");
	            }
            }
        }
        catch(java.sql.SQLException e)
        {
             throw new JRUserDataSourceException(e.getMessage());
        }
        catch(ClassNotFoundException e)
        {
            throw new JRUserDataSourceException(e.getMessage());
        }

        //end of connection parameter process
        worker = getWorker(properties);
        // The same properties, including the connection keys, are handed on to the worker.
        return worker.getResultSet(properties);
    }

    public void releaseResultSet() throws JRUserDataSourceException
    {
        // Does nothing before the first getResultSet, because worker is still null.
        if(worker!=null)
        worker.releaseResultSet();
    }


    /**
     * Sets the jdbcDriversConfig.
     * @param jdbcDriversConfig The jdbcDriversConfig to set
     */
    public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) {

        this.jdbcDriversConfig = jdbcDriversConfig;
        // A null config is stored as well; the only sign of it is a debug message.
        if(jdbcDriversConfig == null)
            if( SEDU.isDebugEnabled() )
                SEDU.debug( getClass().getName() + "set (jdbcDriversConfig == null)" );
    }

    public void setRuntimeConnectionInfo(String url, String driverName, String userName, String password){
        append = new ConnectionInfo(url, driverName, userName, password);
    }

    public void setCatalogConnectionInfo(String url, String driverName, String userName, String password){
        debug = new ConnectionInfo(url, driverName, userName, password);
    }

    //连接来源的优先顺序:
    //显式指定的参数
    //运行时参数
    //用户数据源
    //目录浏览时的参数
    //至少要有一种可以提供连接信息
    private void SEDU() throws SQLException, ClassNotFoundException
    {
        // The explicit, runtime and catalog infos need a non-empty URL, while userConn is taken as
        // long as it is not null, so a set userConn always wins over the catalog info. Each
        // createConnection call asks ConnectionsBroker for a new connection. When nothing
        // qualifies, the message No usable Connection! reaches the caller through getResultSet.
        if( null != createConnection && createConnection.isValidInfo())
            con = createConnection.createConnection();
        else if( null != append && append.isValidInfo()) {
            con = append.createConnection();
        }
        else if(userConn!=null) {
            con = userConn;
        }
        else if( null != debug && debug.isValidInfo()) {
            con = debug.createConnection();
        }
        else
            throw new SQLException("No usable Connection!");
    }

    /**
     * Applies the same splitting rules as getResultSet and returns the loaded Properties without
     * touching any connection, worker or instance state; failures are wrapped the same way.
     */
    public static java.util.Properties string2Properties(String parameter) throws JRUserDataSourceException
    {

        String oParameter = parameter;

        if(SEDU.isDebugEnabled())
        {
            SEDU.debug(OracleProcedureUDS.class.getName() + " parameter:" + parameter);
        }

        //-----解析参数串
        char[] chars = oParameter.toCharArray();
        String sNewLine = "";
        for(int i=0; i < chars.length; i++)
        {
            if(chars[i] == strParaSeparator)
            {
                if((i-1 > 0) && (chars[i-1] == strParaValueReplaceSymbol) && (chars[i-2] == strParaValueReplaceSymbol))
                {
                    sNewLine = sNewLine.substring(0, sNewLine.length()-2);
                    sNewLine = sNewLine + String.valueOf(strParaSeparator);
                }
                else if( ( (i+1) < chars.length ) && (chars[i+1] !=  strParaSeparator) )
                {
                    sNewLine = sNewLine + "\n";
                }
                else
                {
                    sNewLine = sNewLine + String.valueOf(strParaSeparator);
                    i++;
                }
            }
            else
            {
                sNewLine = sNewLine + String.valueOf(chars[i]);
            }
        }

        InputStream isInputStream = null;
        try
        {
            isInputStream = new ByteArrayInputStream(sNewLine.getBytes("UTF8")); 
        }
        catch(java.io.UnsupportedEncodingException e)
        {

        	throw new JRUserDataSourceException(e.getMessage());

        }


        Properties properties = new Properties();
        try
        {
            properties.load(isInputStream);
        }
        catch(java.io.IOException io)
        {
            throw new JRUserDataSourceException(io.getMessage());
        }

        return properties;
    }

}

/*
 * Bundles what is given for a database access: an open Connection, a ServerInfo, a where string
 * and its name, and the URL, user id, password and JDBC driver name. Only some of these have
 * getters; the user id, password and driver are reachable only through the package-private fields.
 */
package jet.bean;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.server.api.ServerInfo;

public class EngSInfo
{
    ResultSet userResultSet;
    Connection connection;
    ServerInfo sinfo;
    String whereString;
    String whereName;
    String strURL;
    String strUID;
    String strPSWD;
    String strJdbcDriver;

    public EngSInfo(Connection con, ServerInfo sinfo, String where, String whereName, String strURL,
            String strUID, String strPSWD, String strJdbcDriver)
    {
        userResultSet = userResultSet;
        this.connection = con;
        this.sinfo = sinfo;
        this.whereString = where;
        this.whereName = whereName;
        this.strURL = strURL;
        this.strUID = strUID;
        this.strPSWD = strPSWD;
        this.strJdbcDriver = strJdbcDriver;
    }

    public ResultSet getResultSet()
    {
        return userResultSet;
    }

    public Connection getConnection()
    {
        return connection;
    }

    public ServerInfo getServerInfo()
    {
        return sinfo;
    }

    public String getWhereString()
    {
        return whereString;
    }

    /**
     * Returns the same field as getWhereName, under a differently cased name.
     */
    public String getwhereName()
    {
        return whereName;
    }

    public String getStrURL()
    {
        return strURL;
    }

    public String getWhereName()
    {
        return whereName;
    }
}

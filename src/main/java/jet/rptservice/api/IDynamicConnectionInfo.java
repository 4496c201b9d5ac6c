/*
 * Describes a connection supplied at run time, either as a ready JDBC Connection, as a driver
 * class with URL and credentials, or as a ConnectionInfoProvider.
 */
package jet.rptservice.api;

import java.sql.Connection;

import jet.server.intf.engine.ConnectionInfoProvider;

public interface IDynamicConnectionInfo {
    /**
     * Codes for getType, one for each supply form; TYPE_INVALID_TYPE is -1.
     */
    public static final int TYPE_INVALID_TYPE = -1;

    public static final int TYPE_CONNECTION = 1;

    public static final int TYPE_DRIVER_URL = 2;

    public static final int TYPE_CONNECTION_INFO_PROVIDER = 3;

    public int getType();

    public Connection getConnection();

    public ConnectionInfoProvider getConnectionInfoProvider();

    public String getUrl();

    public String getJdbcDriver();

    public String getUserId();

    public String getPassword();
}

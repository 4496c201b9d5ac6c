package toolkit.db.mongo;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver for Mongo URIs (mongodb://host:port,.../database?options). Loading the class
 * registers it with the DriverManager, so the connection pools can open a MongoConnection by URL
 * with the properties "user" and "password".
 */
public class MongoDriver implements Driver {

    public static final String URL_PREFIX = "mongodb://";

    static {
        try {
            DriverManager.registerDriver(new MongoDriver());
        } catch (SQLException e) {
            // A failed registration aborts class initialization, so any later use of the class
            // fails instead of running with a driver that is not registered.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Returns null for a URL that is not a Mongo URI, so the DriverManager tries the other
     * drivers.
     */
    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // A null info object leaves both credentials null, and they are passed to MongoConnection
        // as null.
        String user = info == null ? null : info.getProperty("user");
        String password = info == null ? null : info.getProperty("password");
        try {
            return new MongoConnection(url, user, password);
        } catch (MongoDbException e) {
            throw new SQLException(e);
        } catch (IOException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        return url != null && url.startsWith(URL_PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        // Echoes back whatever info already holds for the two names. Nothing is marked required
        // and no choices are listed, so a tool asking for properties learns only these two names.
        DriverPropertyInfo user = new DriverPropertyInfo("user", info == null ? null : info.getProperty("user"));
        DriverPropertyInfo password = new DriverPropertyInfo("password", info == null ? null : info.getProperty("password"));
        return new DriverPropertyInfo[] { user, password };
    }

    /**
     * The version of the Mongo Java driver the connections are built on (2.14).
     */
    @Override
    public int getMajorVersion() {
        return 2;
    }

    @Override
    public int getMinorVersion() {
        return 14;
    }

    /**
     * Mongo takes no SQL, so the driver is not JDBC compliant.
     */
    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}

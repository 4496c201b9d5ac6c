package jet.datasource;

import java.sql.Connection;
import java.sql.SQLException;

import toolkit.db.gui.ConnectionsBroker;

/**
 * Holds the settings of a JDBC connection; a new connection is obtained
 * each time createConnection is called.
 */
class ConnectionInfo {
	/**
	 * The fields are public and mutable. isValidInfo and createConnection read them at call time,
	 * so later changes take effect.
	 */
	public String url = null;
	public String driverName = null;
	public String userName = null;
	public String password = null;

	ConnectionInfo(String url, String driverName, String userName, String password) {
	    this.url = url;
	    this.driverName = driverName;
	    this.userName = userName;
	    this.password = password;
	}

	/**
	 * The info is usable when an url is set.
	 */
	boolean isValidInfo() {
	    return ( url != null && !url.equals("") );
	}

	/**
	 * Obtains a connection from ConnectionsBroker, or null if the info is not usable.
	 * @return
	 * @throws java.sql.SQLException
	 * @throws java.lang.ClassNotFoundException
	 */
	Connection createConnection() throws SQLException, ClassNotFoundException {
	    // Each call asks the broker again; the caller owns the returned connection.
	    return !isValidInfo() ? null : ConnectionsBroker.getConnection(url, userName, password, driverName);
	}
}

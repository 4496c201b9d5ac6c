/*
 * Holds the settings that identify a data source connection (connection type, JDBC driver details,
 * credentials, URL, JNDI name and XML instance URI), along with the table keys found under it, and
 * decides whether two such keys refer to the same source. Code in the same package fills an
 * instance through the package-private setters and addTableKeys. Callers then read it through the
 * public getters, filter table keys by catalog and call CompareTo to match one key against
 * another. CompareTo checks fields that depend on the connection type first, and every path that
 * gets past those checks must then also have an equal URL.
 */
package jet.universe.tools.impl;

import java.util.HashSet;
import java.util.Set;

import jet.dataengine.util.DSLog;
import jet.universe.tools.IConnectionKey;
import jet.universe.tools.ITableKey;

public final class ConnectionKeyImpl<T extends IConnectionKey> implements
		IConnectionKey<T> {

	private ConnectionType connectionType;
	private String currentCatalog;

	private int driverMajorVersion;
	private int driverMinorVersion;
	private String driverClassName;
	private String driverVersion;
	private String instanceURI;
	private String password;
	/**
	 * Grows only through addTableKeys; membership follows ITableKey equals/hashCode, so a key
	 * equal to one already held is not stored twice.
	 */
	private Set<ITableKey> tableKeys = new HashSet<ITableKey>();
	private String URL;
	private String userName;
	private String JNDIDataSourceName;

	/**
	 * Used only for the debug traces that record each CompareTo decision.
	 */
	private DSLog log = DSLog.getDSLog(getClass().getName());

	/**
	 * The setters are package-private, so only classes in jet.universe.tools.impl can populate an
	 * instance, and none of them validates its value.
	 */
	void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	void setCurrentCatalog(String currentCatalog) {
		this.currentCatalog = currentCatalog;
	}

	void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	void setDriverMajorVersion(int driverMajorVersion) {
		this.driverMajorVersion = driverMajorVersion;
	}

	void setDriverMinorVersion(int driverMinorVersion) {
		this.driverMinorVersion = driverMinorVersion;
	}

	void setDriverVersion(String driverVersion) {
		this.driverVersion = driverVersion;
	}

	void setInstanceURI(String instanceURI) {
		this.instanceURI = instanceURI;
	}

	void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Each call adds one key, and because tableKeys feeds hashCode, adding a key changes this
	 * instance's hash.
	 */
	void addTableKeys(ITableKey tableKey) {
		tableKeys.add(tableKey);
	}

	void setURL(String url) {
		URL = url;
	}

	void setUserName(String userName) {
		this.userName = userName;
	}

	public ConnectionType getConnectionType() {
		return connectionType;
	}

	public String getCurrentCatalog() {
		return currentCatalog;
	}

	public int getDriverMajorVersion() {
		return driverMajorVersion;
	}

	public int getDriverMinorVersion() {
		return driverMinorVersion;
	}

	public String getDriverClassName() {
		return driverClassName;
	}

	public String getDriverVersion() {
		return driverVersion;
	}

	public String getInstanceURI() {
		return instanceURI;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Builds a fresh set on each call holding the keys whose catalog name matches ignoring case,
	 * so catalog "sales" picks keys in "SALES" or "Sales"; a null catalog, or a key with a null
	 * catalog name, gives no match.
	 */
	public Set<ITableKey> getTableKeys(String catalog) {
		Set<ITableKey> ret = new HashSet<ITableKey>();

		for (ITableKey key : tableKeys) {
			if (catalog != null && catalog.equalsIgnoreCase(key.getCatalogName())) {
				ret.add(key);
			}
		}

		return ret;
	}

	public String getURL() {
		return URL;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Returns Equals only when o passes the checks for this instance's connection type and has the
	 * same URL; each mismatch logs at debug level and returns NotEquals at once. The branch
	 * depends on this instance's type, so a.CompareTo(b) and b.CompareTo(a) can differ: a
	 * JDBC_Object key compared with a JDBC_ConnectionInfo key can return Equals, while the reverse
	 * call throws.
	 */
	public CompareResult CompareTo(T o) {
		if (o == null) {
			if (log.isDebugEnabled())
				log.debug("Compare(CompareTo) o == null ==> false");

			return CompareResult.NotEquals;
		}

		// A type with no case here, such as JDBC_ConnectionInfo, reaches default and throws
		// IllegalArgumentException.
		switch (getConnectionType()) {
		case JDBC_Catalog:
		case JDBC_JNDI:
		case JDBC_Object:

			// A JDBC key never matches a key backed by an XML data source.
			switch (o.getConnectionType()) {
			case XMLDataSource_URI:
			case XMLDataSource_InputFactory:
				if (log.isDebugEnabled())
					log.debug("Compare(CompareTo) [" + getConnectionType() + "] equals [" + o.getConnectionType() + "] ==> " + false);

				return CompareResult.NotEquals;
			}
			
			// Driver class and user name are compared by calling equals on this instance's values,
			// so both must be non-null for a JDBC type.
			if (!getDriverClassName().equals(o.getDriverClassName())) {
				if (log.isDebugEnabled())
					log.debug("Compare(CompareTo) [" + getConnectionType() + "] equals [" + o.getConnectionType() + "] ==> " + false);

				return CompareResult.NotEquals;
			}

			if (!getUserName().equals(o.getUserName())) {
				if (log.isDebugEnabled())
					log.debug("Compare(CompareTo) [" + getConnectionType() + "] equals [" + o.getConnectionType() + "] ==> " + false);

				return CompareResult.NotEquals;
			}

			// The password must also match only when both sides are JDBC_Catalog; every other JDBC
			// pairing goes straight to the URL check once driver and user name match.
			if (getConnectionType() != o.getConnectionType() || getConnectionType() != ConnectionType.JDBC_Catalog)
				break;

			switch (getConnectionType()) {
			case JDBC_Catalog:
				if (!getPassword().equals(o.getPassword())) {
					if (log.isDebugEnabled())
						log.debug("Compare(CompareTo) [" + getConnectionType() + "] equals [" + o.getConnectionType() + "] ==> " + false);

					return CompareResult.NotEquals;
				}

				break;
			case JDBC_JNDI:
				if (!getJNDIDataSourceName().equals(o.getJNDIDataSourceName())) {
					if (log.isDebugEnabled())
						log.debug("Compare(CompareTo) [" + getJNDIDataSourceName() + "] equals [" + o.getJNDIDataSourceName() + "] ==> " + false);

					return CompareResult.NotEquals;
				}

				if (!getUserName().equals(o.getUserName())) {
					if (log.isDebugEnabled())
						log.debug("Compare(CompareTo) [" + getUserName() + "] equals [" + o.getUserName() + "] ==> " + false);

					return CompareResult.NotEquals;
				}

				if (!getPassword().equals(o.getPassword())) {
					if (log.isDebugEnabled())
						log.debug("Compare(CompareTo) [" + getConnectionType() + "] equals [" + o.getConnectionType() + "] ==> " + false);

					return CompareResult.NotEquals;
				}
				break;
			case JDBC_ConnectionInfo:
				if (!getDriverClassName().equals(o.getDriverClassName())) {
					if (log.isDebugEnabled())
						log.debug("Compare(CompareTo) [" + getDriverClassName() + "] equals [" + o.getDriverClassName() + "] ==> " + false);

					return CompareResult.NotEquals;
				} else if (!getUserName().equals(o.getUserName())) {
					if (log.isDebugEnabled())
						log.debug("Compare(CompareTo) [" + getUserName() + "] equals [" + o.getUserName() + "] ==> " + false);

					return CompareResult.NotEquals;
				} else if (!getPassword().equals(o.getPassword())) {
					if (log.isDebugEnabled())
						log.debug("Compare(CompareTo) [" + getConnectionType() + "] equals [" + o.getConnectionType() + "] ==> " + false);
					
					return CompareResult.NotEquals;
				}
			}

			break;
		// Matches only another XMLDataSource_URI key with the same instance URI, which then still
		// needs an equal URL.
		case XMLDataSource_URI:
			switch (o.getConnectionType()) {
			case XMLDataSource_URI:
				if (!getInstanceURI().equals(o.getInstanceURI())) {
					if (log.isDebugEnabled())
						log.debug("Compare(CompareTo) [" + getConnectionType() + "] equals [" + o.getConnectionType() + "] ==> " + false);

					return CompareResult.NotEquals;
				}

				break;
			default:
				if (log.isDebugEnabled())
					log.debug("Compare(CompareTo) [" + getConnectionType() + "] equals [" + o.getConnectionType() + "] ==> " + false);

				return CompareResult.NotEquals;
			}

			break;
		// Never reported equal to anything, not even another XMLDataSource_InputFactory key.
		case XMLDataSource_InputFactory:
			if (log.isDebugEnabled())
				log.debug("Compare(CompareTo) [" + getConnectionType() + "] equals [" + o.getConnectionType() + "] ==> " + false);

			return CompareResult.NotEquals;
		default:
			throw new IllegalArgumentException("Unknow connection type " + getConnectionType());
		}

		// Final check shared by every branch that breaks out of the switch; this instance's URL
		// must be non-null here.
		if (!getURL().equals(o.getURL())) {
			if (log.isDebugEnabled())
				log.debug("Compare(CompareTo) [" + getConnectionType()
						+ "] equals [" + o.getConnectionType() + "] ==> " + false);

			return CompareResult.NotEquals;
		}

		// The guard means both toString calls are built only when debug logging is on.
		if (log.isDebugEnabled())
			log.debug("Compare(CompareTo) [" + toString() + "] equals ["
					+ o.toString() + "] ==> " + true);

		return CompareResult.Equals;
	}

	public String getJNDIDataSourceName() {
		return JNDIDataSourceName;
	}

	void setJNDIDataSourceName(String JNDIDataSourceName) {
		this.JNDIDataSourceName = JNDIDataSourceName;
	}

	/**
	 * Lists every field except tableKeys; super.toString adds the class name and identity hash, so
	 * log lines from different instances can be told apart.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("ConnectionKeyImpl::[");
		sb.append(super.toString() + " ");

		sb.append(" connectionType:=");
		sb.append(connectionType);

		sb.append(" currentCatalog:=");
		sb.append(currentCatalog);

		sb.append(" driverMajorVersion:=");
		sb.append(driverMajorVersion);

		sb.append(" driverMinorVersion:=");
		sb.append(driverMinorVersion);

		sb.append(" driverClassName:=");
		sb.append(driverClassName);

		sb.append(" driverVersion:=");
		sb.append(driverVersion);

		sb.append(" instanceURI:=");
		sb.append(instanceURI);

		// the password is masked, this text ends up in debug logs
		sb.append(" password:=");
		sb.append(password == null ? null : "******");

		sb.append(" URL:=");
		sb.append(URL);

		sb.append(" userName:=");
		sb.append(userName);

		sb.append(" JNDIDataSourceName:=");
		sb.append(JNDIDataSourceName);

		sb.append("]");

		return sb.toString();
	}

	/**
	 * Combines every field, including tableKeys, the password and the logger, with the usual
	 * multiply-by-31 scheme and treats null as 0; since tableKeys can grow, the result changes
	 * whenever a key is added.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int hashCode = 1;

		hashCode = prime * hashCode
				+ ((connectionType == null) ? 0 : connectionType.hashCode());
		hashCode = prime * hashCode
				+ ((currentCatalog == null) ? 0 : currentCatalog.hashCode());
		hashCode = prime * hashCode + driverMajorVersion;
		hashCode = prime * hashCode + driverMinorVersion;
		hashCode = prime * hashCode
				+ ((driverClassName == null) ? 0 : driverClassName.hashCode());
		hashCode = prime * hashCode
				+ ((driverVersion == null) ? 0 : driverVersion.hashCode());
		hashCode = prime * hashCode
				+ ((instanceURI == null) ? 0 : instanceURI.hashCode());
		hashCode = prime * hashCode + ((password == null) ? 0 : password.hashCode());
		hashCode = prime * hashCode
				+ ((tableKeys == null) ? 0 : tableKeys.hashCode());
		hashCode = prime * hashCode + ((URL == null) ? 0 : URL.hashCode());
		hashCode = prime * hashCode + ((userName == null) ? 0 : userName.hashCode());
		hashCode = prime
				* hashCode
				+ ((JNDIDataSourceName == null) ? 0 : JNDIDataSourceName.hashCode());
		hashCode = prime * hashCode + ((log == null) ? 0 : log.hashCode());

		return hashCode;
	}


}

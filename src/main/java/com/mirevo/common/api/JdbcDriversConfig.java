package com.mirevo.common.api;

/**
 * What the engine may ask of a JDBC driver, per driver name and version (as
 * java.sql.DatabaseMetaData gives them).
 */
public interface JdbcDriversConfig
{
	/**
	 * @return the fetch size to set on statements, 0 for the driver's own
	 */
	public int getFetchSize(String driverName, String version);

	/**
	 * Whether Statement.setMaxRows may be used.
	 */
	public boolean isSupportMaxRows(String driverName, String version);

	/**
	 * Whether Statement.setQueryTimeout may be used.
	 */
	public boolean isSupportMaxDuration(String driverName, String version);

	/**
	 * Whether a running statement may be stopped by Statement.cancel.
	 */
	public boolean isSupportCancelQueryStatement(String driverName, String version);
}

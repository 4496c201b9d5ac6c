/*
 * Answers the JdbcDriversConfig questions from one Properties table. Every getter goes through
 * lookup with its setting name and then parses the string it finds. Fetch sizes are integers and
 * capability flags are booleans, and a missing or unusable entry gives the default answer.
 */
package com.mirevo.common.impl;

import java.io.Serializable;
import java.util.Properties;

import com.mirevo.common.api.JdbcDriversConfig;

/**
 * Driver settings kept as properties. A setting is looked up under
 * "driverName/version.setting", then "driverName.setting", then
 * "default.setting"; without any, a driver has fetch size 0 (its own) and
 * supports what JDBC defines.
 */
public class JdbcDriversConfigImpl implements JdbcDriversConfig, Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String FETCH_SIZE = "fetchSize";

	public static final String SUPPORT_MAX_ROWS = "supportMaxRows";

	public static final String SUPPORT_MAX_DURATION = "supportMaxDuration";

	public static final String SUPPORT_CANCEL_QUERY_STATEMENT = "supportCancelQueryStatement";

	private final Properties settings;

	public JdbcDriversConfigImpl(Properties settings)
	{
		// A null table behaves as an empty one, so every answer is the default.
		this.settings = settings == null ? new Properties() : settings;
	}

	/**
	 * For driver drv and version 2.1, the keys tried are drv/2.1.fetchSize, drv.fetchSize and
	 * default.fetchSize. A null version skips the first key, and a null driver skips the first
	 * two. The value found is trimmed.
	 */
	private String lookup(String driverName, String version, String setting)
	{
		String value = null;
		if (driverName != null)
		{
			if (version != null)
				value = settings.getProperty(driverName + "/" + version + "." + setting);
			if (value == null)
				value = settings.getProperty(driverName + "." + setting);
		}
		if (value == null)
			value = settings.getProperty("default." + setting);
		return value == null ? null : value.trim();
	}

	public int getFetchSize(String driverName, String version)
	{
		String value = lookup(driverName, version, FETCH_SIZE);
		if (value == null)
			return 0;
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			// A value that is not an integer, such as 10k, counts as absent.
			return 0;
		}
	}

	private boolean isSupport(String driverName, String version, String setting)
	{
		String value = lookup(driverName, version, setting);
		// Only a missing setting or the text true, in any case, gives true; any other value, such
		// as yes, gives false.
		return value == null || Boolean.valueOf(value).booleanValue();
	}

	public boolean isSupportMaxRows(String driverName, String version)
	{
		return isSupport(driverName, version, SUPPORT_MAX_ROWS);
	}

	public boolean isSupportMaxDuration(String driverName, String version)
	{
		return isSupport(driverName, version, SUPPORT_MAX_DURATION);
	}

	public boolean isSupportCancelQueryStatement(String driverName, String version)
	{
		return isSupport(driverName, version, SUPPORT_CANCEL_QUERY_STATEMENT);
	}

	public String toString()
	{
		return "JdbcDriversConfig" + settings;
	}
}

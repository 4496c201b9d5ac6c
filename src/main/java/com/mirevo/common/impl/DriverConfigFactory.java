/*
 * Builds the JdbcDriversConfig once, on the first call, and gives that same instance to every
 * later caller. An absent or unreadable resource still yields a config that answers with the
 * defaults, and that config is never reread.
 */
package com.mirevo.common.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.mirevo.common.api.JdbcDriversConfig;

/**
 * Gives the shared driver settings, read once from the class path resource
 * JdbcDriversConfig.properties when there is one.
 */
public class DriverConfigFactory
{
	public static final String RESOURCE = "/JdbcDriversConfig.properties";

	private static JdbcDriversConfig config;

	private DriverConfigFactory()
	{
	}

	public static synchronized JdbcDriversConfig getJdbcDriversConfig()
	{
		if (config == null)
		{
			Properties p = new Properties();
			InputStream in = DriverConfigFactory.class.getResourceAsStream(RESOURCE);
			if (in != null)
			{
				try
				{
					p.load(in);
				}
				catch (IOException e)
				{
					// A read that fails part way drops whatever was read, so the defaults apply
					// rather than a partial file.
					p.clear();
				}
				finally
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
					}
				}
			}
			config = new JdbcDriversConfigImpl(p);
		}
		return config;
	}
}

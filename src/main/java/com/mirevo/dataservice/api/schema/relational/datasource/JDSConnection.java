/*
 * Holds the URL of a data source and the name of its time zone, both as plain strings.
 */
package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.JSchemaObject;

/**
 * The connection of a data source.
 */
public interface JDSConnection extends JSchemaObject
{
	public String getUrl();

	public void setUrl(String url);

	public String getDataSourceTimeZone();

	public void setDataSourceTimeZone(String timeZone);
}

/*
 * Holds the connection URL and an optional data-source time zone for a schema object, and adds the
 * URL to the inherited debug dump.
 */
package com.mirevo.dataservice.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

abstract public class ADSConnection extends ASchemaObject implements JDSConnection {

	/**
	 * Starts as an empty string rather than null, so getUrl and dump return "" until setUrl is
	 * called; being package-private, other classes in this package can also write it directly.
	 */
	String url = "";
	private String dataSourceTimeZone;

	public ADSConnection(String name, DataSchemaObjectType type)
			throws DSException {
		super(name, type);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void dump() {
		super.dump();
		log.debug("ConnectionUrl: " + getUrl());
	}

	/**
	 * Final, so subclasses cannot change how the time zone is stored; the string is kept as given,
	 * with no parsing or check.
	 */
	public final void setDataSourceTimeZone(String timeZone) {
		dataSourceTimeZone = timeZone;
	}

	public final String getDataSourceTimeZone() {
		return dataSourceTimeZone;
	}
}

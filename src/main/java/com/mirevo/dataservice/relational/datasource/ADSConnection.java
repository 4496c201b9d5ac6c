package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

/**
 * The data source connection.
 */
public abstract class ADSConnection extends ASchemaObject implements
		JDSConnection {
	/**
	 * Stored exactly as given and never parsed or checked here; it stays null until set.
	 */
	private String dataSourceTimeZone;


	/** Connection url */
	String url = "";

	/**
	 * Constructor for ADSConnection
	 * @param name Schema Object name
	 * @param type Schema Object type.
	 * @throws DSException
	 */
	public ADSConnection(String name, DataSchemaObjectType type)
			throws DSException {
		super(name, type);
	}


	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection#getUrl()
	 */
	public String getUrl() {
		return this.url;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection#setUrl(java.lang.String)
	 */
	public void setUrl(String url) {
		// The value is stored as given; passing null replaces the empty default, and dump would
		// then log "null".
		this.url = url;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.schema.ASchemaObject#dump()
	 */
	public void dump() {
		super.dump();
		log.debug("ConnectionUrl: " + getUrl());
	}


	/**
	 * Final, so every connection subclass keeps its time zone in this one field.
	 */
	@Override
	public final void setDataSourceTimeZone(String timeZone) {
		dataSourceTimeZone = timeZone;
	}

	@Override
	public final String getDataSourceTimeZone() {
		return dataSourceTimeZone;
	}
}

/*
 * A relational schema bound to the connection of its data source; both the getter and the setter
 * may fail with DSException.
 */
package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.DSException;

/**
 * The relational schema of one data source, with its connection.
 */
public interface JDataSourceSchema extends JRelationalSchema
{
	public JDSConnection getDSConnection() throws DSException;

	public void setDSConnection(JDSConnection connection) throws DSException;
}

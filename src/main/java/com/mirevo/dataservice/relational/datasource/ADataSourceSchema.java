/*
 * Abstract relational schema for a data source that keeps its connection in a dedicated
 * DSCONNECTION namespace, holding it as a single element that setDSConnection replaces and
 * getDSConnection reads back.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObject;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;
import com.mirevo.dataservice.schema.relational.ARelationalSchema;
import com.mirevo.dataservice.schema.relational.NoSuchDSOElementException;

import jet.dataengine.api.DSException;

public abstract class ADataSourceSchema extends ARelationalSchema implements
		JDataSourceSchema {

	public ADataSourceSchema(String name, DataSchemaObjectType objectType)
			throws DSException {
		super(name, objectType);
		// Registering the namespace here lets getDSConnectionContainer find it before any
		// connection is set.
		this.addTypedNameSpace(DataSchemaObjectType.DSCONNECTION);
	}

	protected JSchemaObjectTypedNameSpace getDSConnectionContainer()
			throws DSException {
		return getTypedNameSpace(DataSchemaObjectType.DSCONNECTION);
	}

	public JDSConnection getDSConnection() throws DSException {
		JSchemaObjectTypedNameSpace cp = getDSConnectionContainer();
		JSchemaObject[] connections = (JSchemaObject[]) cp.getAllContentElements(new JSchemaObject[0]);
		// Exactly one element is required; an empty namespace, or one holding several, throws
		// NoSuchDSOElementException.
		if (connections.length != 1)
			throw new NoSuchDSOElementException("Data source connection is not set yet");
		return (JDSConnection) connections[0];
	}

	public void setDSConnection(JDSConnection con) throws DSException {
		JSchemaObjectTypedNameSpace cp = getDSConnectionContainer();
		// Clearing first keeps the namespace at one element, which getDSConnection relies on.
		cp.removeAllContentElements();
		cp.addContentElement(con);
	}
}

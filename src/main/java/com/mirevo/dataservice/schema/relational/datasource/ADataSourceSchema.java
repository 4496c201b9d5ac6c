/*
 * Gives a relational data-source schema its own name space for connection objects and uses it as a
 * slot that holds one connection. setDSConnection empties the name space before adding, and
 * getDSConnection fails unless exactly one element is present. The constructor registers the name
 * space, so both accessors rely on it existing.
 */
package com.mirevo.dataservice.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObject;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;
import com.mirevo.dataservice.schema.relational.ARelationalSchema;
import com.mirevo.dataservice.schema.relational.NoSuchDSOElementException;

import jet.dataengine.api.DSException;

abstract public class ADataSourceSchema extends ARelationalSchema implements
		JDataSourceSchema {

	public ADataSourceSchema(String name, DataSchemaObjectType type)
			throws DSException {
		super(name, type);
		addTypedNameSpace(DataSchemaObjectType.DSCONNECTION);
	}

	protected JSchemaObjectTypedNameSpace getDSConnectionContainer()
			throws DSException {
		return getTypedNameSpace(DataSchemaObjectType.DSCONNECTION);
	}

	public JDSConnection getDSConnection() throws DSException {
		JSchemaObject[] contents = (JSchemaObject[]) getDSConnectionContainer()
				.getAllContentElements(new JSchemaObject[0]);
		// Zero elements and several elements both count as "not set"; a name space filled with
		// more than one connection by some other route also throws here.
		if (contents.length != 1)
			throw new NoSuchDSOElementException(
					"Data source connection is not set yet");
		return (JDSConnection) contents[0];
	}

	public void setDSConnection(JDSConnection connection) throws DSException {
		JSchemaObjectTypedNameSpace ns = getDSConnectionContainer();
		ns.removeAllContentElements();
		ns.addContentElement(connection);
	}

}

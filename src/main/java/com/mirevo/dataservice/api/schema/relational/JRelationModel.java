/*
 * Holds the data fields of one relation under their names and belongs to a relational schema. The
 * fields can be replaced as a whole, and attributes are looked up by name in the same way as
 * fields.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;

import jet.dataengine.api.DSException;

/**
 * A named set of data fields (a table, query or record of a data source).
 */
public interface JRelationModel extends JSchemaObjectTypedNameSpace
{
	public JDataField getDataField(String name);

	public JDataField[] getDataFields();

	public void setDataFields(JDataField[] fields) throws DSException;

	public JAttribute getAttribute(String name);

	public JAttribute[] getAttributes();

	public JRelationalSchema getDataSchema();
}

/*
 * Keeps a relational data source schema's field joins in a typed namespace that is registered at
 * construction, and imports table models through the schema's connection. Add, delete and set pick
 * their container by each join's own schema object type. importMetaData reads table names from the
 * first list element and registers one relation model per name.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbSchema;
import com.mirevo.dataservice.relational.datasource.ADataSourceSchema;

import java.util.List;

import jet.dataengine.api.DSException;

public class RdbSchema extends ADataSourceSchema implements JRdbSchema
{

public RdbSchema(String h_name) throws DSException
		{
			super(h_name, DataSchemaObjectType.RDBSCHEMA);
			// The FIELDJOIN namespace must be registered here before getFieldJoinContainer and
			// getRelationShips can look it up.
			addTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
		}
	protected JSchemaObjectTypedNameSpace getFieldJoinContainer() throws DSException
	{
		return getTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
	}	
	public JFieldJoin[] getRelationShips() throws DSException
	{
		JFieldJoin[] tempRelations = new JFieldJoin[0];
		// The zero-length array only supplies the element type of the returned array.
		return (JFieldJoin[]) getFieldJoinContainer().getAllContentElements(tempRelations);
	}
	/**
	 * An empty array clears the field joins. Otherwise the container
	 * chosen by the first element's type is cleared and then refilled with every element.
	 */
	public void setRalationShips(JFieldJoin[] relations) throws DSException
	{
		if  (relations.length == 0)
		{
			getFieldJoinContainer().removeAllContentElements();
			return;
		}
		JSchemaObjectTypedNameSpace h_container
		= getTypedNameSpace(relations[0].getSchemaObjectType());
		h_container.removeAllContentElements();
		for (int i = 0;  i < relations.length;  i++)
			addRalationShip(relations[i]);
	}
	public void addRalationShip(JFieldJoin relation) throws DSException
	{
		JSchemaObjectTypedNameSpace h_container
		= getTypedNameSpace(relation.getSchemaObjectType());
		h_container.addContentElement(relation);
	}
	public void delRalationShip(JFieldJoin relation) throws DSException
	{
		JSchemaObjectTypedNameSpace h_container
		= getTypedNameSpace(relation.getSchemaObjectType());
		h_container.removeContentElement(relation);
	}
	
	public void importMetaData(List tables) throws DSException
	{
		RdbConnection conn = (RdbConnection)getDSConnection();
		// Only the first list element is read, and it must be a String array or the cast throws
		// ClassCastException.
		String tableNames[] = (String[]) tables.get(0);
		for (int i = 0; i < tableNames.length; i++)
		{
			// The connection builds each model from a table name, and the models are added in
			// array order.
			addRelationModel(conn.getRecordModel(tableNames[i]));
		}
	}		
}

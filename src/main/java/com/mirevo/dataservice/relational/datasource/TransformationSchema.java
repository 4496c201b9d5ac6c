/*
 * Relational schema that keeps field joins in a namespace typed FIELDJOIN and reserves a second
 * namespace for relational schemas. Relationship add and delete route each join to the namespace
 * chosen by its own schema object type, while reads always come from the FIELDJOIN namespace.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JDataSchema;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.schema.relational.ARelationalSchema;

import jet.dataengine.api.DSException;

public class TransformationSchema extends ARelationalSchema implements JTransformationschema {

	public TransformationSchema(String name) throws DSException {
	    super(name, DataSchemaObjectType.RELATIONALSCHEMA);
		// Both namespaces must be registered here, before the getters below look them up by type.
		addTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
		addTypedNameSpace(DataSchemaObjectType.RELATIONALSCHEMA);
	}

	protected JSchemaObjectTypedNameSpace getFieldJoinContainer() throws DSException {
		return getTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
	}  

	protected JSchemaObjectTypedNameSpace getRelationalDataSchemaContainer() throws DSException {
		return getTypedNameSpace(DataSchemaObjectType.RELATIONALSCHEMA);
	}
	
	@Override
	public JDataSchema[] getInputSchemas() {
		return null;
	}
	
	@Override
	public JFieldJoin[] getRelationShips() throws DSException {
		// The zero-length array only fixes the runtime type of the returned array.
		return (JFieldJoin[])getFieldJoinContainer().getAllContentElements(new JFieldJoin[0]);
	}

	@Override
	public void setRalationShips(JFieldJoin [] relationShips) throws DSException {
		// An empty array clears the existing field joins and returns.
		if(relationShips.length == 0) {
			getFieldJoinContainer().removeAllContentElements();
			return;
		}
		
		// A null array fails at the length check with NullPointerException. Otherwise the
		// namespace of the first element's type is cleared once, and then every element, including
		// the first, is added through addRalationShip.
		JSchemaObjectTypedNameSpace dataSchemaContainer = getTypedNameSpace(relationShips[0].getSchemaObjectType());
		dataSchemaContainer.removeAllContentElements();
		for(int i=0; i < relationShips.length; i++)
		{
			addRalationShip(relationShips[i]);
		}
	}
	
	@Override
	public void addRalationShip(JFieldJoin relationShip) throws DSException {
		// The target namespace comes from the join's own type rather than from
		// getFieldJoinContainer.
		JSchemaObjectTypedNameSpace dataSchemaContainer = getTypedNameSpace(relationShip.getSchemaObjectType());
		dataSchemaContainer.addContentElement(relationShip);
	}
	
	@Override
	public void delRalationShip(JFieldJoin relationShip) throws DSException {
		JSchemaObjectTypedNameSpace dataSchemaContainer = getTypedNameSpace(relationShip.getSchemaObjectType());
		dataSchemaContainer.removeContentElement(relationShip);
	}
}

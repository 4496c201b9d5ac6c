/*
 * Defines a fixed tree of resource object kinds as shared constants, each naming its parent type.
 * The protected constructors let subclasses add further kinds beneath these.
 */
package jet.dataengine8.resource.api.resource;

import com.mirevo.dataservice.api.AObjectType;

public class ResourceObjectType extends AObjectType {

	protected ResourceObjectType(String name) {
		super(name);
	}

	protected ResourceObjectType(String name, ResourceObjectType parentType) {
		super(name, parentType);
	}

	protected ResourceObjectType(String name, ResourceObjectType parentType, boolean canCreate) {
		super(name, parentType, canCreate);
	}

	/**
	 * Narrows the inherited check to resource object types and passes the argument unchanged to
	 * the superclass.
	 */
	public boolean isTypeOfMine(ResourceObjectType type) {
		return super.isTypeOfMine(type);
	}

	/**
	 * Static fields initialize in textual order, so each parent constant must be declared above
	 * any child that references it; a parent declared later would still be null when passed here.
	 */
	public static final ResourceObjectType RESOURCEOBJECT = new ResourceObjectType("ResourceObject", null, true);
	public static final ResourceObjectType RESOURCEOBJECTCONTAINER = new ResourceObjectType("ResourceObjectContainer", RESOURCEOBJECT);
	public static final ResourceObjectType QUERY = new ResourceObjectType("Query", RESOURCEOBJECTCONTAINER, true);
	public static final ResourceObjectType RELATIONQUERY = new ResourceObjectType("RelationQuery", QUERY);
	
	public static final ResourceObjectType RELATIONDEFINITIONEXPRESSION = new ResourceObjectType("RelationDefinitionExpression", RESOURCEOBJECT);
	public static final ResourceObjectType FILTERDEFINITIONEXPRESSION = new ResourceObjectType("FilterDefinitionExpression", RESOURCEOBJECT);
	public static final ResourceObjectType CONNECTION = new ResourceObjectType("Connection", 
																	RESOURCEOBJECTCONTAINER);
}

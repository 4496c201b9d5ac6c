/*
 * The fixed set of schema object kinds is built as a tree of constants. Each constant has a name,
 * a parent constant and an optional abstract flag, all passed to AObjectType. Code relates one
 * kind to another through these constants and isTypeOfMine. The tree has one root, SCHEMAOBJECT.
 * For example, TRANSFORMRELATIONALSCHEMA sits under RELATIONALSCHEMA, then DATASCHEMA, then
 * SCHEMAOBJECTCONTAINER, then SCHEMAOBJECT.
 */
package com.mirevo.dataservice.api.schema;

import com.mirevo.dataservice.api.AObjectType;

/**
 * Tree of schema object kinds. Each constant names its parent type, so a
 * container that accepts a type also accepts the types below it.
 */
public class DataSchemaObjectType extends AObjectType
{
	/**
	 * Changing it makes instances serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 62019791030L;

	/**
	 * Externalizable needs a public no-arg constructor; readExternal fills the
	 * name and id.
	 */
	public DataSchemaObjectType()
	{
		super(null);
	}

	/**
	 * Builds a kind with no parent; none of the constants in this class uses this form.
	 */
	protected DataSchemaObjectType(String typeName)
	{
		super(typeName);
	}

	/**
	 * Builds a kind below parentType without the abstract flag.
	 */
	protected DataSchemaObjectType(String typeName, DataSchemaObjectType parentType)
	{
		super(typeName, parentType);
	}

	/**
	 * Only SCHEMAOBJECT, SCHEMAOBJECTCONTAINER, DATASCHEMA and FIELDMAPPING pass true here, and
	 * each of them has kinds below it.
	 */
	protected DataSchemaObjectType(String typeName, DataSchemaObjectType parentType, boolean isAbstract)
	{
		super(typeName, parentType, isAbstract);
	}

	/**
	 * Only narrows the argument to schema kinds; the check itself is AObjectType's, unchanged.
	 */
	public boolean isTypeOfMine(DataSchemaObjectType type)
	{
		return super.isTypeOfMine(type);
	}

	/**
	 * Static fields initialize in textual order, so a parent must be declared
	 * above its children.
	 */
	public static final DataSchemaObjectType SCHEMAOBJECT = new DataSchemaObjectType("SchemaObject", null, true);

	/**
	 * Abstract parent of every container kind here: typed name space, data schema, relation model,
	 * connection, cube and dimension hierarchy.
	 */
	public static final DataSchemaObjectType SCHEMAOBJECTCONTAINER = new DataSchemaObjectType("SchemaObjectContainer", SCHEMAOBJECT, true);

	public static final DataSchemaObjectType SCHEMAOBJECTTYPEDNAMESPACE = new DataSchemaObjectType("SchemaObjectTypedNameSpace", SCHEMAOBJECTCONTAINER);

	/**
	 * Abstract; the concrete schemas are RELATIONALSCHEMA and the two kinds under it.
	 */
	public static final DataSchemaObjectType DATASCHEMA = new DataSchemaObjectType("DataSchema", SCHEMAOBJECTCONTAINER, true);

	public static final DataSchemaObjectType RELATIONALSCHEMA = new DataSchemaObjectType("RelationalSchema", DATASCHEMA);

	public static final DataSchemaObjectType TRANSFORMRELATIONALSCHEMA = new DataSchemaObjectType("TransformRelationalSchema", RELATIONALSCHEMA);

	public static final DataSchemaObjectType RDBSCHEMA = new DataSchemaObjectType("RdbSchema", RELATIONALSCHEMA);

	/**
	 * Sits directly under the container kind, not under DATASCHEMA, so it is a sibling of the
	 * schemas rather than a schema.
	 */
	public static final DataSchemaObjectType RELATIONMODEL = new DataSchemaObjectType("RelationModel", SCHEMAOBJECTCONTAINER);

	/**
	 * A leaf directly under the root; no kind in this class derives from it.
	 */
	public static final DataSchemaObjectType DATAFIELD = new DataSchemaObjectType("DataField", SCHEMAOBJECT);

	public static final DataSchemaObjectType FIELDJOIN = new DataSchemaObjectType("FieldJoin", SCHEMAOBJECT);

	public static final DataSchemaObjectType TRANSFORMFIELDJOIN = new DataSchemaObjectType("TransformFieldJoin", FIELDJOIN);

	public static final DataSchemaObjectType DSCONNECTION = new DataSchemaObjectType("DSConnection", SCHEMAOBJECTCONTAINER);

	/**
	 * The only kind under DSCONNECTION.
	 */
	public static final DataSchemaObjectType RDBCONNECTION = new DataSchemaObjectType("RdbConnection", DSCONNECTION);

	public static final DataSchemaObjectType FUNCTION = new DataSchemaObjectType("Function", SCHEMAOBJECT);

	/**
	 * Abstract; an actual mapping is one of the three kinds below.
	 */
	public static final DataSchemaObjectType FIELDMAPPING = new DataSchemaObjectType("FieldMapping", SCHEMAOBJECT, true);

	public static final DataSchemaObjectType FUNCTIONMAPPING = new DataSchemaObjectType("FunctionMapping", FIELDMAPPING);

	public static final DataSchemaObjectType FORMULAMAPPING = new DataSchemaObjectType("FormulaMapping", FIELDMAPPING);

	public static final DataSchemaObjectType PARAMETERMAPPING = new DataSchemaObjectType("ParameterMapping", FIELDMAPPING);

	/**
	 * Parent of DIMENSION, MEASURE and DETAILINFORMATION, while CUBE itself is a container, not
	 * cube metadata.
	 */
	public static final DataSchemaObjectType CUBEMETADATA = new DataSchemaObjectType("CubeMetaData", SCHEMAOBJECT);

	public static final DataSchemaObjectType CUBE = new DataSchemaObjectType("Cube", SCHEMAOBJECTCONTAINER);

	public static final DataSchemaObjectType DIMENSION = new DataSchemaObjectType("Dimension", CUBEMETADATA);

	public static final DataSchemaObjectType MEASURE = new DataSchemaObjectType("Measure", CUBEMETADATA);

	public static final DataSchemaObjectType DETAILINFORMATION = new DataSchemaObjectType("DetailInformation", CUBEMETADATA);

	/**
	 * A container, unlike LEVELHIERARCHY below, which is a plain schema object with level-based
	 * and value-based subkinds.
	 */
	public static final DataSchemaObjectType DIMENSIONHIERARCHY = new DataSchemaObjectType("DimensionHierarchy", SCHEMAOBJECTCONTAINER);

	public static final DataSchemaObjectType LEVELHIERARCHY = new DataSchemaObjectType("LevelHierarchy", SCHEMAOBJECT);

	public static final DataSchemaObjectType LEVELBASEHIERARCHY = new DataSchemaObjectType("LevelBaseHierarchy", LEVELHIERARCHY);

	public static final DataSchemaObjectType VALUEBASEHIERARCHY = new DataSchemaObjectType("ValueBaseHierarchy", LEVELHIERARCHY);

	/**
	 * LEVEL and MEMBERSELECTION are leaves directly under the root.
	 */
	public static final DataSchemaObjectType LEVEL = new DataSchemaObjectType("Level", SCHEMAOBJECT);

	public static final DataSchemaObjectType MEMBERSELECTION = new DataSchemaObjectType("MemberSelection", SCHEMAOBJECT);
}

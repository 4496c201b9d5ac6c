/*
 * A child container that holds schema objects of a single type, so a parent can keep each type
 * under its own name. Each constructor clears the inherited content types and then registers
 * exactly one contained type through the parent's addContentType. This class's own addContentType
 * rejects any later change.
 */
package com.mirevo.dataservice.schema;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;

import jet.dataengine.api.DSException;

public class SchemaObjectTypedNameSpace extends ASchemaObjectContainer
        implements JSchemaObjectTypedNameSpace {
    private SchemaObjectTypedNameSpace(String objectName, DataSchemaObjectType objectType)
            throws DSException {
        super(objectName, objectType);
    }

    public SchemaObjectTypedNameSpace(DataSchemaObjectType containedType)
            throws DSException {
        // Uses the conventional name for the type, which lets a parent's getTypedNameSpace find it
        // without scanning.
        this(SchemaObjectTypedNameSpace.getTypedNameSpaceNameFor(containedType),
                DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE);
        // Whatever the base construction put into contentTypeSet is dropped, so that the contained
        // type is the only accepted type.
        this.contentTypeSet.clear();
        // The call goes through super because this class's override throws.
        super.addContentType(containedType);
    }

    public SchemaObjectTypedNameSpace(String name, DataSchemaObjectType objectType,
                                      DataSchemaObjectType containedType)
            throws DSException {
        // This name space takes the given name, so getTypedNameSpace finds it only
        // through its scan.
        this(name, objectType);
        this.contentTypeSet.clear();
        super.addContentType(containedType);
    }

    /**
     * For a type whose getTypeName() returns Foo, this gives SchemaObjectTypedNameSpace_Foo.
     */
    public static String getTypedNameSpaceNameFor(DataSchemaObjectType containedType) {
        return "SchemaObjectTypedNameSpace_" + containedType.getTypeName();
    }

    public void addContentType(DataSchemaObjectType type) {
        // The set of accepted types is fixed at construction.
        throw new UnsupportedOperationException();
    }

    public void dump() {
        super.dump();
    }
}

/*
 * Base for leaf schema objects. It adds a free-text comment to the named, typed base object and
 * returns that object's type as a DataSchemaObjectType.
 */
package com.mirevo.dataservice.schema;

import com.mirevo.dataservice.ATypedObject;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObject;

import jet.dataengine.api.DSException;

public abstract class ASchemaObject extends ATypedObject
        implements JSchemaObject {
    /**
     * Starts as null and changes only through setComment.
     */
    private String comment = null;

    public ASchemaObject(String objectName, DataSchemaObjectType objectType)
            throws DSException {
        super(objectName, objectType);
    }

    public DataSchemaObjectType getSchemaObjectType() {
        // The cast relies on the type being the DataSchemaObjectType that the constructor passed
        // to the base class.
        return (DataSchemaObjectType) super.getTypedObjectType();
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return this.comment;
    }
}

/*
 * Abstract data schema built on the schema object container. It passes its name and type straight
 * to that container and forwards dump to it unchanged, so all content handling, including typed
 * name spaces, is inherited.
 */
package com.mirevo.dataservice.schema;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JDataSchema;

import jet.dataengine.api.DSException;

public abstract class ADataSchema extends ASchemaObjectContainer
        implements JDataSchema {
    public ADataSchema(String objectName, DataSchemaObjectType objectType)
            throws DSException {
        super(objectName, objectType);
    }

    public void dump() {
        super.dump();
    }
}

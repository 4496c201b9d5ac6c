/*
 * Relational schema used for transform results that adds a separate namespace for
 * TransformFieldJoin objects and reads joins back from it. It holds no data-source connection:
 * getDSConnection returns null and setDSConnection ignores its argument.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;

import jet.dataengine.api.DSException;

public class TransformRelationSchema extends ARelationalSchema
        implements JTransformRelationSchema {

    public TransformRelationSchema(String name) throws DSException {
        super(name, DataSchemaObjectType.TRANSFORMRELATIONALSCHEMA);
        // Registers the join namespace in addition to those set up by ARelationalSchema, so
        // getJoin has a container to read.
        addTypedNameSpace(DataSchemaObjectType.TRANSFORMFIELDJOIN);
    }

    public void addJoin(TransformFieldJoin join) throws DSException {
        addContentElement(join);
    }

    public TransformFieldJoin[] getJoin() throws DSException {
        JSchemaObjectTypedNameSpace space = getTransformFieldJoinContainer();
        // The empty TransformFieldJoin array fixes the runtime element type so the cast to
        // TransformFieldJoin[] holds.
        return (TransformFieldJoin[]) space.getAllContentElements(new TransformFieldJoin[0]);
    }

    protected JSchemaObjectTypedNameSpace getTransformFieldJoinContainer() throws DSException {
        //transformfieldjoin's container
        return getTypedNameSpace(DataSchemaObjectType.TRANSFORMFIELDJOIN);
    }

    public JDSConnection getDSConnection() throws DSException {
        return null;
    }

    public void setDSConnection(JDSConnection connection) throws DSException {
    }
}

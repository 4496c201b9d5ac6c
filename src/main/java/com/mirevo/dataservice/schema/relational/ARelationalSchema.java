/*
 * Abstract relational schema that keeps its relation models inside a typed name space created in
 * its constructor. Lookup, listing, adding and deleting all go through that name space, reached
 * with getTypedNameSpace.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.schema.ADataSchema;

import jet.dataengine.api.DSException;

/**
 * Schema whose relation models are kept in a typed name space.
 */
public abstract class ARelationalSchema extends ADataSchema
        implements JRelationalSchema {
    public ARelationalSchema(String objectName, DataSchemaObjectType objectType)
            throws DSException {
        super(objectName, objectType);
        // A duplicate name from addTypedNameSpace would surface here as DupleDSONameException, so
        // constructing the schema fails.
        this.addTypedNameSpace(DataSchemaObjectType.RELATIONMODEL);
    }

    protected JSchemaObjectTypedNameSpace getRelationModelContainer()
            throws DSException {
        return this.getTypedNameSpace(DataSchemaObjectType.RELATIONMODEL);
    }

    public JRelationModel[] getRelationModels()
            throws DSException {
        // The JRelationModel[0] template is what makes the cast to JRelationModel[] valid.
        return (JRelationModel[]) this.getRelationModelContainer()
                .getAllContentElements(new JRelationModel[0]);
    }

    public JRelationModel getRelationModel(String name)
            throws DSException {
        return (JRelationModel) this.getRelationModelContainer()
                .getContentElement(name);
    }

    public void setRelationModels(JRelationModel[] base)
            throws DSException {
        // An empty array returns at once and leaves the current models in place, rather than
        // clearing them.
        if (base.length == 0)
            return;
        // The name space is chosen by the first model's type and cleared before adding. For three
        // models, it is cleared once and then addRelationModel runs three times, once for each
        // model.
        this.getTypedNameSpace(base[0].getSchemaObjectType())
                .removeAllContentElements();
        for (int i = 0; i < base.length; i++) {
            this.addRelationModel(base[i]);
        }

    }

    public void addRelationModel(JRelationModel _model)
            throws DSException {
        // The name space is resolved from the model's own type, so a model of a subtype may land
        // in whichever name space the scan finds for it.
        this.getTypedNameSpace(_model.getSchemaObjectType())
                .addContentElement(_model);
    }

    public void delRelationModel(JRelationModel _model)
            throws DSException {
        this.getTypedNameSpace(_model.getSchemaObjectType())
                .removeContentElement(_model);
    }

    public void delRelationModel(String modelName)
            throws DSException {
        // Unlike the object overload, this form always uses the RELATIONMODEL name space and finds
        // the model by name before removing it.
        JSchemaObjectTypedNameSpace tns = this.getTypedNameSpace(
                DataSchemaObjectType.RELATIONMODEL);
        tns.removeContentElement((JRelationModel) tns.getContentElement(
                modelName));
    }
}

/*
 * Holds the data fields of one relation in a named namespace whose content type is DATAFIELD, and
 * each lookup here reads that namespace by name. Attributes are not stored separately: the same
 * stored fields are handed back cast to JAttribute, so attribute reads fail with
 * ClassCastException for any stored field that does not also implement JAttribute.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.schema.SchemaObjectTypedNameSpace;

import jet.dataengine.api.DSException;

public class RelationModel extends SchemaObjectTypedNameSpace
        implements JRelationModel {

    public RelationModel(String name) throws DSException {
        super(name, DataSchemaObjectType.RELATIONMODEL,
                DataSchemaObjectType.DATAFIELD);
        setName(name);
    }

    public JDataField getDataField(String name) {
        return (JDataField) getContentElement(name);
    }

    public JDataField[] getDataFields() {
        // The empty JDataField array passed in fixes the runtime type of the result, so the cast
        // to JDataField[] holds.
        return (JDataField[]) getAllContentElements(new JDataField[0]);
    }

    public void setDataFields(JDataField[] fields) throws DSException {
        setAllContentElements(fields);
    }

    public JAttribute getAttribute(String name) {
        return (JAttribute) getContentElement(name);
    }

    public JAttribute[] getAttributes() {
        // Copies element by element because the JDataField[] from getDataFields cannot be cast to
        // JAttribute[] as a whole; each element cast still fails for a field that is not a
        // JAttribute.
        JDataField[] dataFields = getDataFields();
        JAttribute[] attributes = new JAttribute[dataFields.length];
        for (int i = 0; i < dataFields.length; i++) {
            attributes[i] = (JAttribute) dataFields[i];
        }
        return attributes;
    }

    public JRelationalSchema getDataSchema() {
        // the container's container is the relational schema
        return (JRelationalSchema) getContainer().getContainer();
    }
}

/*
 * Relational schema that keeps field joins in a FIELDJOIN namespace and nested relational schemas
 * in a RELATIONALSCHEMA namespace, both registered by the constructor. Relationships are added,
 * removed and cleared through the namespace matching each join's own schema object type, and
 * getRelationShips reads only the FIELDJOIN namespace. getInputSchemas returns null, so callers
 * must check for null rather than for an empty array.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JDataSchema;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.relational.datasource.JTransformationschema;

import jet.dataengine.api.DSException;

public class TransformationSchema extends ARelationalSchema
        implements JTransformationschema {

    public TransformationSchema(String name) throws DSException {
        // The schema's own type is RELATIONALSCHEMA, the same type as the nested-schema namespace
        // registered below.
        super(name, DataSchemaObjectType.RELATIONALSCHEMA);
        addTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
        addTypedNameSpace(DataSchemaObjectType.RELATIONALSCHEMA);
    }

    protected JSchemaObjectTypedNameSpace getFieldJoinContainer() throws DSException {
        //joins's container
        return getTypedNameSpace(DataSchemaObjectType.FIELDJOIN);
    }

    protected JSchemaObjectTypedNameSpace getRelationalDataSchemaContainer() throws DSException {
        return getTypedNameSpace(DataSchemaObjectType.RELATIONALSCHEMA);
    }

    public JDataSchema[] getInputSchemas() {
        return null;
    }

    public JFieldJoin[] getRelationShips() throws DSException {
        return (JFieldJoin[]) getFieldJoinContainer().getAllContentElements(new JFieldJoin[0]);
    }

    /**
     * An empty array clears the field joins. Otherwise the namespace of the first relation's type
     * is cleared, so all relations should share that type.
     */
    public void setRalationShips(JFieldJoin[] relations) throws DSException {
        // A null array throws NullPointerException here; only an empty array clears.
        if (relations.length == 0) {
            getFieldJoinContainer().removeAllContentElements();
            return;
        }
        // Clears before adding so the set replaces the old content rather than merging with it;
        // each relation is then routed by its own type in addRalationShip.
        getTypedNameSpace(relations[0].getSchemaObjectType()).removeAllContentElements();
        for (int i = 0; i < relations.length; i++) {
            addRalationShip(relations[i]);
        }
    }

    public void addRalationShip(JFieldJoin relation) throws DSException {
        // The namespace is chosen by the relation's type, so only FIELDJOIN-typed relations are
        // seen later by getRelationShips.
        getTypedNameSpace(relation.getSchemaObjectType()).addContentElement(relation);
    }

    public void delRalationShip(JFieldJoin relation) throws DSException {
        getTypedNameSpace(relation.getSchemaObjectType()).removeContentElement(relation);
    }
}

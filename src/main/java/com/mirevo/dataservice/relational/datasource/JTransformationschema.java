/*
 * Relational schema contract for a transformation: it lists its input schemas and keeps a set of
 * field-join relationships that can be replaced, added to or removed, each of which may fail with
 * DSException.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.JDataSchema;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.DSException;

public interface JTransformationschema extends JRelationalSchema {

    public JDataSchema[] getInputSchemas();

    public JFieldJoin[] getRelationShips() throws DSException;

    public void setRalationShips(JFieldJoin[] relationShips)
            throws DSException;

    public void addRalationShip(JFieldJoin relationShip)
            throws DSException;

    public void delRalationShip(JFieldJoin relationShip)
            throws DSException;
}

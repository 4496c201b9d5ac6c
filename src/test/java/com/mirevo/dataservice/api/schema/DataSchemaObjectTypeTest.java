/*
 * Checks the kind hierarchy read through isTypeOfMine. The receiver is the broader kind and the
 * argument the narrower one, so the call answers whether the argument falls under the receiver.
 */
package com.mirevo.dataservice.api.schema;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataSchemaObjectTypeTest {

    @Test
    public void aTypeIsOfItsAncestorsKinds() {
        assertTrue(DataSchemaObjectType.DSCONNECTION.isTypeOfMine(DataSchemaObjectType.RDBCONNECTION));
        assertTrue(DataSchemaObjectType.SCHEMAOBJECTCONTAINER.isTypeOfMine(DataSchemaObjectType.RDBSCHEMA));
        assertTrue(DataSchemaObjectType.FIELDJOIN.isTypeOfMine(DataSchemaObjectType.TRANSFORMFIELDJOIN));
        // Reversing a true pair gives false, because a narrower kind does not include its parent.
        assertFalse(DataSchemaObjectType.RDBCONNECTION.isTypeOfMine(DataSchemaObjectType.DSCONNECTION));
        assertFalse(DataSchemaObjectType.SCHEMAOBJECTCONTAINER.isTypeOfMine(DataSchemaObjectType.DATAFIELD));
    }
}

/*
 * Checks that a relation model, used through the generic object-container interface, refuses an
 * element of a type it does not hold with a DSException and stays empty afterwards.
 */
package com.mirevo.dataservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mirevo.dataservice.api.JDataServiceObjectContainer;
import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.dataengine.api.DSException;

import org.junit.Test;

public class ATypedObjectContainerTest {

    @Test
    public void addThroughContainerInterfaceRefusesTypeNotContained() throws Exception {
        JDataServiceObjectContainer fields = new RelationModel("orders");
        try {
            fields.addContentElement(new RelationModel("customers"));
            fail("a relation model is not a data field");
        } catch (DSException e) {
            // The refused element must not have been stored before the exception was thrown.
            assertEquals(0, fields.size());
        }
    }
}

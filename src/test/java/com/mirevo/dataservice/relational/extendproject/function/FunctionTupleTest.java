/*
 * Builds a FunctionTuple over an INTEGER and a VARCHAR column, puts a null into each and checks
 * the JDBC-style reading rule. A primitive getter returns 0 for null, an object getter returns
 * null, and wasNull is true after each read.
 */
package com.mirevo.dataservice.relational.extendproject.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;

import java.sql.Types;

import org.junit.Test;

public class FunctionTupleTest {

    @Test
    public void aNullColumnReadsAsNullWithWasNullSet() throws Exception {
        FunctionTuple tuple = new FunctionTuple(new RelationMetaData(new JAttribute[] {
                new Attribute("N", Types.INTEGER, 10, 0, 10, 1, false),
                new Attribute("S", Types.VARCHAR, 10, 0, 10, 1, false) }));
        // putNull takes the column's SQL type and fills the columns in order, matching the
        // metadata here.
        tuple.putNull(Types.INTEGER);
        tuple.putNull(Types.VARCHAR);

        assertEquals(0, tuple.getInt(1));
        assertTrue(tuple.wasNull());
        assertNull(tuple.getString(2));
        assertTrue(tuple.wasNull());
        assertNull(tuple.getObject(1));
        assertTrue(tuple.wasNull());
    }
}

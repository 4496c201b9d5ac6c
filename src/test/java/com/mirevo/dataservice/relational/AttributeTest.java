/*
 * Round-trips an array-typed Attribute through Java serialization in memory. It then checks that
 * the alias name, the read-only flag and the STRING base type are still there.
 */
package com.mirevo.dataservice.relational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.api.datatypes.Types;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class AttributeTest {

    @Test
    public void serializedAttributeKeepsAliasReadOnlyFlagAndBaseType() throws Exception {
        Attribute attr = new Attribute("TAGS", Types.ARRAY, 0, 0, 0, 1, false, true, Types.STRING);
        // The alias is set after construction, so the check also covers a field that the
        // constructor does not set.
        attr.setAliasName("Tags");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(attr);
        out.close();
        Attribute back = (Attribute) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Tags", back.getAliasName());
        assertTrue(back.isReadOnly());
        assertEquals(Types.STRING, back.getBaseType());
    }
}

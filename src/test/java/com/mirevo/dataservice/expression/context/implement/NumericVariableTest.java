/*
 * Checks that numeric variables convert values of other Java types to their own type on setValue,
 * and that they report type, precision and scale through getNumericDataTypeInfo.
 */
package com.mirevo.dataservice.expression.context.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

public class NumericVariableTest {

    @Test
    public void valuesOfOtherTypesAreConvertedToTheVariablesType() throws Exception {
        VInteger v = new VInteger("n");
        v.setValue(7L);
        assertEquals(7, v.intValue());
        // A double is truncated, not rounded, when stored in the integer variable, so 2.9 becomes
        // 2.
        v.setValue(2.9d);
        assertEquals(2, v.intValue());
        assertEquals(new BigDecimal("2"), v.castBigDecimal());
        // 4 is the java.sql.Types code for INTEGER.
        assertEquals(4, v.getNumericDataTypeInfo().getDataType());
    }

    @Test
    public void decimalKeepsPrecisionAndScale() throws Exception {
        VBigDecimal d = new VBigDecimal("d", new BigDecimal("12.50"), 10);
        assertEquals(10, d.getNumericDataTypeInfo().getPrecision());
        // The precision is the 10 passed in, and the scale 2 comes from the two fraction digits of
        // 12.50.
        assertEquals(2, d.getNumericDataTypeInfo().getScale());
        d.setValue(0.5f);
        // The float 0.5 is kept as 0.5 rather than rescaled to 0.50, which BigDecimal.equals would
        // count as different.
        assertEquals(new BigDecimal("0.5"), d.bigDecimalValue());
        d.setNull();
        assertTrue(d.isNull());
    }
}

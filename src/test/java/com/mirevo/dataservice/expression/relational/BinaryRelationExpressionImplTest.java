/*
 * Checks the result metadata of a binary relation expression that combines two inputs through a
 * local union. The inputs are stubs that only supply metadata, and the result columns are expected
 * to be those of the first input.
 */
package com.mirevo.dataservice.expression.relational;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.relational.localrelation.UnionImpl;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;

public class BinaryRelationExpressionImplTest {

    /**
     * Builds an IRelationExpression through a dynamic proxy. Only getResultMetaData answers, with
     * metadata for the given columns, and every other method returns null. The expression under
     * test therefore needs nothing more than metadata from its inputs to compute its own.
     */
    private static IRelationExpression relation(String... columns) {
        JAttribute[] atts = new JAttribute[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // The second argument is the column's SQL type, 4 being java.sql.Types INTEGER.
            atts[i] = new Attribute(columns[i], 4, 0, 0, 0, 1, false);
        }
        final JRelationMetaData meta = new RelationMetaData(atts);
        return (IRelationExpression) Proxy.newProxyInstance(IRelationExpression.class.getClassLoader(),
                new Class[] { IRelationExpression.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "getResultMetaData".equals(method.getName()) ? meta : null;
                    }
                });
    }

    @Test
    public void unionOfRelationsWithTheSameColumnsTakesTheFirstColumns() throws Exception {
        BinaryRelationExpressionImpl union = new BinaryRelationExpressionImpl("u",
                new UnionImpl(new LocalUnionInformation(0, 0, 0)), relation("id", "name"), relation("id", "name"));
        JRelationMetaData meta = union.getResultMetaData();
        assertEquals(2, meta.getColumnCount());
        // Attributes are numbered from 1, as JDBC columns are.
        assertEquals("id", meta.getAttribute(1).getAliasName());
        assertEquals("name", meta.getAttribute(2).getAliasName());
    }
}

/*
 * Checks that popping a scope drops the variables created while it was on top. After the only
 * scope is popped, the context has no scope, and looking up a former variable gives null rather
 * than an exception.
 */
package com.mirevo.dataservice.expression.context.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ContextTest {

    @Test
    public void poppingTheLastScopeEmptiesTheContext() throws Exception {
        Context context = new Context("c");
        context.pushContextScope(new ContextScope("outer"));
        context.createVariable("a", 1);
        context.createVariable("b", 2);
        context.popContextScope();
        assertEquals(0, context.getContextScoupeCount());
        assertNull(context.getVariable("a"));
    }
}

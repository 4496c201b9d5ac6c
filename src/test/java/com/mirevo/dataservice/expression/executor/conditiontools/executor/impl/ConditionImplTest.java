/*
 * Builds condition nodes of the filter engine directly from value operands and evaluates them with
 * interpret. The helpers wrap a string, long, double or boolean in a VarNodeImpl. The comparison
 * classes take those nodes as operands. AndImpl takes an IFilterExpression array, into which value
 * nodes and lists can be placed.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import jet.dataengine.api.expression.IFilterExpression;

public class ConditionImplTest {

    /**
     * The case flag is set on each node separately, not on the comparison.
     */
    private static VarNodeImpl node(String s, boolean caseSensitive) {
        VarNodeImpl n = new VarNodeImpl();
        n.putValue(s);
        n.setCaseSensitive(caseSensitive);
        return n;
    }

    private static VarNodeImpl node(long l) {
        VarNodeImpl n = new VarNodeImpl();
        n.putValue(l);
        return n;
    }

    private static VarNodeImpl node(double d) {
        VarNodeImpl n = new VarNodeImpl();
        n.putValue(d);
        return n;
    }

    private static VarNodeImpl bool(boolean b) {
        VarNodeImpl n = new VarNodeImpl();
        n.putValue(b);
        return n;
    }

    @Test
    public void likeMatchesSqlWildcards() throws Exception {
        // % matches any run of characters, here the digits between the prefix and the extension.
        assertTrue(new LikeImpl(node("Report2024.xls", true), node("Report%.xls", true)).interpret());
        // _ matches exactly one character, so abc fits a_c but the four letters abcd do not.
        assertTrue(new LikeImpl(node("abc", true), node("a_c", true)).interpret());
        assertFalse(new LikeImpl(node("abcd", true), node("a_c", true)).interpret());
        // regular expression characters of the pattern are plain text
        assertFalse(new LikeImpl(node("aXc", true), node("a.c", true)).interpret());
        // With both flags on, a difference in case alone makes the match fail.
        assertFalse(new LikeImpl(node("ABC", true), node("abc", true)).interpret());
        // Turning the value node's flag off is enough to ignore case here, so ABC matches a%.
        assertTrue(new LikeImpl(node("ABC", false), node("a%", true)).interpret());
        assertTrue(new NotLikeImpl(node("xyz", true), node("a%", true)).interpret());
    }

    @Test
    public void likeWithANullOperandIsFalse() throws Exception {
        // A node that never received putValue holds null. Both LIKE and NOT LIKE then give false,
        // so NOT LIKE is not just the negation of LIKE.
        VarNodeImpl nothing = new VarNodeImpl();
        assertFalse(new LikeImpl(nothing, node("%", true)).interpret());
        assertFalse(new NotLikeImpl(nothing, node("%", true)).interpret());
    }

    @Test
    public void equalsComparesWholeNumbersWithDecimalsAsDoubles() throws Exception {
        // A long and a double are compared as doubles, so 3 equals 3.0 but not 3.5.
        assertTrue(new EqualsImpl(node(3L), node(3.0)).interpret());
        assertFalse(new EqualsImpl(node(3L), node(3.5)).interpret());
        // Unlike Java's == on doubles, NaN equals NaN here, while an infinity still differs from a
        // finite value.
        assertTrue(new EqualsImpl(node(Double.NaN), node(Double.NaN)).interpret());
        assertFalse(new EqualsImpl(node(Double.POSITIVE_INFINITY), node(1.0)).interpret());
    }

    @Test
    public void listsAreEqualWhenEachContainsTheOther() throws Exception {
        // List equality ignores order and checks containment both ways, so {1, 2} equals {2, 1}
        // but not {1}, even though {1} is contained in {1, 2}.
        VarListImpl a = new VarListImpl("a");
        a.addNode(node(1L));
        a.addNode(node(2L));
        VarListImpl b = new VarListImpl("b");
        b.addNode(node(2L));
        b.addNode(node(1L));
        VarListImpl c = new VarListImpl("c");
        c.addNode(node(1L));
        assertTrue(new EqualsImpl((IVar) a, (IVar) b).interpret());
        assertFalse(new EqualsImpl((IVar) a, (IVar) c).interpret());
    }

    @Test
    public void andStopsAtTheFirstFalseOperand() throws Exception {
        assertTrue(new AndImpl(new IFilterExpression[] { bool(true), bool(true) }).interpret());
        VarNodeImpl nullBoolean = new VarNodeImpl();
        // -7 is the java.sql.Types code for BIT, and a BIT node with no value counts as false
        // inside AND.
        nullBoolean.setDataType(-7);
        assertFalse(new AndImpl(new IFilterExpression[] { bool(true), nullBoolean }).interpret());
        // The list after the false operand is never evaluated, so AND stops at the first false.
        assertFalse(new AndImpl(new IFilterExpression[] { bool(false), new VarListImpl("never read") }).interpret());
    }

    @Test
    public void notBetweenKeepsDecimalBoundsInside() throws Exception {
        VarNodeImpl lower = new VarNodeImpl();
        lower.putValue(new BigDecimal("1"));
        VarNodeImpl upper = new VarNodeImpl();
        upper.putValue(new BigDecimal("10"));
        // A RefImpl keeps its identity while putValue replaces its value, so the same operand is
        // reused with new amounts below.
        RefImpl amount = new RefImpl("amount");
        amount.putValue(new BigDecimal("10"));
        // Both bounds count as inside the range, so 10 and 1 give false, as does 7, and only 11,
        // which lies outside [1, 10], gives true.
        assertFalse(new NotBetweenImpl(amount, lower, upper).interpret());
        amount.putValue(new BigDecimal("1"));
        assertFalse(new NotBetweenImpl(amount, lower, upper).interpret());
        amount.putValue(new BigDecimal("7"));
        assertFalse(new NotBetweenImpl(amount, lower, upper).interpret());
        amount.putValue(new BigDecimal("11"));
        assertTrue(new NotBetweenImpl(amount, lower, upper).interpret());
    }
}

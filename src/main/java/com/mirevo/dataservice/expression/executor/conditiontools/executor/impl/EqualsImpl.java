/*
 * Decides whether two operands are equal, covering scalars, lists and array values. Each side is
 * resolved to either a node or a list: calculate expressions are evaluated to a node, an IVarList
 * is kept as a list, and a node whose data type is ARRAY is expanded through getArrayList. Lists
 * are compared by mutual containment or unwrapped when they hold one element, and two scalars are
 * then compared by the type getRealDataType picks for the pair. A null on either side makes the
 * result false.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public final class EqualsImpl extends ABinaryConditionExpression {
    public EqualsImpl(IVar operand0, IVar operand1) throws FilterException {
        super(operand0, operand1);
    }

    public EqualsImpl(IFilterExpression operand0, IFilterExpression operand1) throws FilterException {
        super(operand0, operand1);
    }

    @Override
    public boolean interpret() throws FilterException {
        IFilterExpression left = this.leftValue;
        IFilterExpression right = this.rightValue;
        IVarNode leftNode = null;
        IVarList leftList = null;
        if (ExpTypes.isCalculateEXP(left.FilterType())) {
            leftNode = ((ICalculateExpression)left).interpret();
        } else if (ExpTypes.isVariable(left.FilterType())) {
            if (left instanceof IVarList) {
                leftList = (IVarList)left;
            } else {
                leftNode = (IVarNode)left;
                // array-typed value
                if (leftNode.getDataType() == Types.ARRAY) {
                    leftList = leftNode.getArrayList();
                }
            }
        }

        IVarNode rightNode = null;
        IVarList rightList = null;
        if (ExpTypes.isCalculateEXP(right.FilterType())) {
            rightNode = ((ICalculateExpression)right).interpret();
        } else if (ExpTypes.isVariable(right.FilterType())) {
            if (right instanceof IVarList) {
                rightList = (IVarList)right;
            } else {
                rightNode = (IVarNode)right;
                if (rightNode.getDataType() == Types.ARRAY) {
                    rightList = rightNode.getArrayList();
                }
            }
        }

        // When exactly one side is a list it must hold one element, which is then compared as a
        // scalar: [5] EQUALS 5 goes on to compare 5 with 5, while an empty list or [5, 6] gives
        // false.
        if (leftList != null || rightList != null) {
            if (leftList == null) {
                if (rightList.size() != 1) {
                    return false;
                }

                rightNode = (IVarNode)rightList.getNode(0);
            } else {
                if (rightList != null) {
                    // Two lists count as equal when each contains all of the other's elements; the
                    // reverse check runs only if the first one passes.
                    return this.containsALL(leftList, rightList) ? this.containsALL(rightList, leftList) : false;
                }

                if (leftList.size() != 1) {
                    return false;
                }

                leftNode = (IVarNode)leftList.getNode(0);
            }
        }

        // Both sides must be non-null, so even two null values are not equal here.
        if (!leftNode.isNull() && !rightNode.isNull()) {
            BigDecimal leftDecimal;
            BigDecimal rightDecimal;
            switch(getRealDataType(leftNode, rightNode)) {
                case Types.BIT:
                    return leftNode.getBoolean() == rightNode.getBoolean();
                case Types.BIGINT:
                    return leftNode.getLong() == rightNode.getLong();
                case Types.DECIMAL:
                    // checkNaN_infinity settles the special values first: EQUAL returns true, any
                    // answer other than UNKNOWN returns false, and UNKNOWN falls through to the
                    // numeric comparison.
                    byte decimalCheck = this.checkNaN_infinity(leftNode, rightNode);
                    if (decimalCheck == EQUAL) {
                        return true;
                    }

                    if (decimalCheck != UNKNOWN) {
                        return false;
                    }

                    leftDecimal = leftNode.getBigDecimal();
                    rightDecimal = rightNode.getBigDecimal();
                    // The difference is converted to double and must be below 4.0E-16, so 0.1 and
                    // 0.1 plus 1E-17 are equal while 1.0 and 1.0000001 are not.
                    return Math.abs(leftDecimal.subtract(rightDecimal).doubleValue()) < 4.0E-16D;
                case Types.DOUBLE:
                    byte doubleCheck = this.checkNaN_infinity(leftNode, rightNode);
                    if (doubleCheck == EQUAL) {
                        return true;
                    }

                    if (doubleCheck != UNKNOWN) {
                        return false;
                    }

                    return Math.abs(leftNode.getDouble() - rightNode.getDouble()) < 4.0E-16D;
                case Types.VARCHAR:
                    // The left node's case flag alone decides; when it is off, "abc" equals "ABC"
                    // because both are upper-cased first.
                    if (leftNode.getCaseSensitive()) {
                        return leftNode.getString().equals(rightNode.getString());
                    }

                    String leftString = leftNode.getString().toUpperCase();
                    String rightString = rightNode.getString().toUpperCase();
                    return leftString.equals(rightString);
                case Types.DATE:
                    return leftNode.getDate().equals(rightNode.getDate());
                case Types.TIME:
                    return leftNode.getTime().equals(rightNode.getTime());
                case Types.TIMESTAMP:
                    return leftNode.getTimestamp().equals(rightNode.getTimestamp());
                default:
                    // Any pair type without a branch ends the evaluation with a FilterException
                    // rather than returning false.
                    throw new FilterException(5835, new String[]{"Unsupport data type in filter expression!"});
            }
        } else {
            return false;
        }
    }

    @Override
    public int FilterType() {
        return ExpTypes.EQUALS;
    }

    /**
     * Renders, for example, "(x EQUALS 5)" from the operands' own string forms.
     */
    @Override
    public String toExpString() throws ConditionException {
        return "(" + this.leftValue.toExpString() + " EQUALS " + this.rightValue.toExpString() + ")";
    }
}

/*
 * Decides whether the left operand's value is a member of the list on the right. The left side is
 * evaluated when it is a calculate expression or used as is when it is a variable, and the right
 * side is always treated as an IVarList. An array value is checked as a whole against the list,
 * and a null value looks for a null item. Any other value is compared with each non-null item by
 * the type getRealDataType picks for the value and list, stopping at the first match.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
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

public class InImpl extends ABinaryConditionExpression {
    public InImpl(IVar operand0, IVar operand1) throws FilterException {
        super(operand0, operand1);
    }

    public InImpl(IFilterExpression operand0, IFilterExpression operand1) throws FilterException {
        super(operand0, operand1);
    }

    @Override
    public boolean interpret() throws FilterException {
        IFilterExpression left = this.leftValue;
        IFilterExpression right = this.rightValue;
        IVarNode node = null;
        if (ExpTypes.isCalculateEXP(left.FilterType())) {
            node = ((ICalculateExpression)left).interpret();
        } else if (ExpTypes.isVariable(left.FilterType())) {
            node = (IVarNode)left;
        }

        // The right operand is required to be an IVarList, since it is cast without any type
        // check.
        IVarList list = (IVarList)right;
        // an array value matches when all its elements are in the list
        if (node.getDataType() == Types.ARRAY) {
            return this.containsALL(node.getArrayList(), list);
        } else if (node.isNull() && list.size() == 0) {
            return true;
        } else {
            int i;
            IVarNode item;
            if (node.isNull()) {
                for(i = 0; i < list.size(); ++i) {
                    item = (IVarNode)list.getNode(i);
                    if (item.isNull()) {
                        return true;
                    }
                }

                return false;
            } else {
                // Every branch scans the list in order, skips null items, returns true at the
                // first match and false after the last item; a non-null value never matches a null
                // item.
                switch(getRealDataType(node, list)) {
                    case Types.BIT:
                        // Held as a Boolean, so each item is matched through equals.
                        Boolean booleanValue = node.getBoolean();

                        for(i = 0; i < list.size(); ++i) {
                            item = (IVarNode)list.getNode(i);
                            if (!item.isNull() && booleanValue.equals(item.getBoolean())) {
                                return true;
                            }
                        }

                        return false;
                    case Types.BIGINT:
                        long longValue = node.getLong();

                        for(i = 0; i < list.size(); ++i) {
                            item = (IVarNode)list.getNode(i);
                            if (!item.isNull() && longValue == item.getLong()) {
                                return true;
                            }
                        }

                        return false;
                    case Types.DECIMAL:
                        BigDecimal decimalValue = node.getBigDecimal();

                        for(i = 0; i < list.size(); ++i) {
                            item = (IVarNode)list.getNode(i);
                            // Decimal matches use the same tolerance as EqualsImpl: the
                            // difference, converted to double, must be below 4.0E-16, so 1.0
                            // matches an item of 1.00.
                            if (!item.isNull() && Math.abs(decimalValue.subtract(item.getBigDecimal()).doubleValue()) < 4.0E-16D) {
                                return true;
                            }
                        }

                        return false;
                    case Types.DOUBLE:
                        double doubleValue = node.getDouble();

                        for(i = 0; i < list.size(); ++i) {
                            item = (IVarNode)list.getNode(i);
                            // No NaN check runs here, and a NaN on either side gives a NaN
                            // difference, so it never matches.
                            if (!item.isNull() && Math.abs(doubleValue - item.getDouble()) < 4.0E-16D) {
                                return true;
                            }
                        }

                        return false;
                    case Types.VARCHAR:
                        String stringValue = node.getString();

                        for(i = 0; i < list.size(); ++i) {
                            item = (IVarNode)list.getNode(i);
                            // The value's case flag decides for every item; when it is off both
                            // strings are upper-cased per item, so "abc" matches "ABC".
                            if (!item.isNull() && (node.getCaseSensitive() && stringValue.equals(item.getString()) || !node.getCaseSensitive() && stringValue.toUpperCase().equals(item.getString().toUpperCase()))) {
                                return true;
                            }
                        }

                        return false;
                    case Types.DATE:
                        Date dateValue = node.getDate();

                        for(i = 0; i < list.size(); ++i) {
                            item = (IVarNode)list.getNode(i);
                            // Date, time and timestamp values match only through equals on their
                            // own types, with no tolerance.
                            if (!item.isNull() && dateValue.equals(item.getDate())) {
                                return true;
                            }
                        }

                        return false;
                    case Types.TIME:
                        Time timeValue = node.getTime();

                        for(i = 0; i < list.size(); ++i) {
                            item = (IVarNode)list.getNode(i);
                            if (!item.isNull() && timeValue.equals(item.getTime())) {
                                return true;
                            }
                        }

                        return false;
                    case Types.TIMESTAMP:
                        Timestamp timestampValue = node.getTimestamp();

                        for(i = 0; i < list.size(); ++i) {
                            item = (IVarNode)list.getNode(i);
                            if (!item.isNull() && timestampValue.equals(item.getTimestamp())) {
                                return true;
                            }
                        }

                        return false;
                    default:
                        // Any other type ends the evaluation with a FilterException instead of
                        // returning false.
                        throw new FilterException(5836, new String[]{"Unsupport data type in filter expression!"});
                }
            }
        }
    }

    @Override
    public int FilterType() {
        return ExpTypes.IN;
    }

    /**
     * Renders the operands' own string forms joined by IN inside parentheses.
     */
    @Override
    public String toExpString() throws ConditionException {
        return "(" + this.leftValue.toExpString() + " IN " + this.rightValue.toExpString() + ")";
    }
}

/*
 * Decides whether a value lies within an inclusive range, with the value as op0, the lower bound
 * as op1 and the upper bound as op2. The constructors check that each operand has an accepted
 * filter type before storing it, throwing a FilterException whose code names the failing operand.
 * interpret first turns each operand into an IVarNode, running calculate expressions and using
 * variables as they are. It then applies its null rules and compares by the value's SQL data type,
 * and because both ends are inclusive, a value equal to either bound matches.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public final class BetweenImpl extends ATernaryConditionExpression {
    /**
     * Hands the operands to the superclass and runs no type checks, unlike the other two
     * constructors.
     */
    public BetweenImpl(IVar value, IVar lower, IVar upper) {
        super(value, lower, upper);
    }

    /**
     * Each operand must be a reference expression or have type CONSTANT. Checks run in the order
     * value, lower, upper, so the error code shows which one failed: 5831, 5832 or 5833.
     */
    public BetweenImpl(IRef ref, IVar lower, IVar upper) throws FilterException {
        super(ref, lower, upper);
        int type = ref.FilterType();
        if (!ExpTypes.isReferenceEXP(type) && type != ExpTypes.CONSTANT) {
            throw new FilterException(5831, new String[]{" Misinput filter expression! "});
        } else {
            this.op0 = ref;
            type = lower.FilterType();
            if (!ExpTypes.isReferenceEXP(type) && type != ExpTypes.CONSTANT) {
                throw new FilterException(5832, new String[]{" Misinput filter expression! "});
            } else {
                this.op1 = lower;
                type = upper.FilterType();
                if (!ExpTypes.isReferenceEXP(type) && type != ExpTypes.CONSTANT) {
                    throw new FilterException(5833, new String[]{" Misinput filter expression! "});
                } else {
                    this.op2 = upper;
                }
            }
        }
    }

    /**
     * Follows the same check order and error codes as the IRef constructor, but also accepts a
     * calculate expression for each operand, which interpret evaluates later.
     */
    public BetweenImpl(IFilterExpression value, IFilterExpression lower, IFilterExpression upper) throws FilterException {
        super(value, lower, upper);
        int type = value.FilterType();
        if (!ExpTypes.isReferenceEXP(type) && type != ExpTypes.CONSTANT && !ExpTypes.isCalculateEXP(type)) {
            throw new FilterException(5831, new String[]{" Misinput filter expression! "});
        } else {
            this.op0 = value;
            type = lower.FilterType();
            if (!ExpTypes.isReferenceEXP(type) && type != ExpTypes.CONSTANT && !ExpTypes.isCalculateEXP(type)) {
                throw new FilterException(5832, new String[]{" Misinput filter expression! "});
            } else {
                this.op1 = lower;
                type = upper.FilterType();
                if (!ExpTypes.isReferenceEXP(type) && type != ExpTypes.CONSTANT && !ExpTypes.isCalculateEXP(type)) {
                    throw new FilterException(5833, new String[]{" Misinput filter expression! "});
                } else {
                    this.op2 = upper;
                }
            }
        }
    }

    /**
     * Reports the BETWEEN type tag; the operand checks in this file read such tags from each
     * operand through FilterType.
     */
    @Override
    public int FilterType() {
        return ExpTypes.BETWEEN;
    }

    /**
     * Renders the range as, for example, "x BETWEEN (1, 10)", using each operand's own string
     * form.
     */
    @Override
    public String toExpString() throws ConditionException {
        return this.op0.toExpString() + " BETWEEN (" + this.op1.toExpString() + ", " + this.op2.toExpString() + ")";
    }

    @Override
    public boolean interpret() throws FilterException {
        // Starts false, so any path that assigns nothing, such as a null upper bound with a
        // non-null value, returns false.
        boolean result = false;
        IFilterExpression valueExp = this.op0;
        IFilterExpression lowerExp = this.op1;
        IFilterExpression upperExp = this.op2;
        // Calculate expressions are evaluated here on every call; variable operands are already
        // nodes and are only cast.
        IVarNode valueNode = null;
        if (ExpTypes.isCalculateEXP(valueExp.FilterType())) {
            valueNode = ((ICalculateExpression)valueExp).interpret();
        } else if (ExpTypes.isVariable(valueExp.FilterType())) {
            valueNode = (IVarNode)valueExp;
        }

        IVarNode lowerNode = null;
        if (ExpTypes.isCalculateEXP(lowerExp.FilterType())) {
            lowerNode = ((ICalculateExpression)lowerExp).interpret();
        } else if (ExpTypes.isVariable(lowerExp.FilterType())) {
            lowerNode = (IVarNode)lowerExp;
        }

        IVarNode upperNode = null;
        if (ExpTypes.isCalculateEXP(upperExp.FilterType())) {
            upperNode = ((ICalculateExpression)upperExp).interpret();
        } else if (ExpTypes.isVariable(upperExp.FilterType())) {
            upperNode = (IVarNode)upperExp;
        }

        // A null value matches only a null lower bound, whatever the upper bound holds; a null
        // value with a non-null lower bound fails.
        if (valueNode.isNull() && lowerNode.isNull()) {
            result = true;
        } else if (valueNode.isNull() && !lowerNode.isNull()) {
            result = false;
        } else {
            // a null lower bound only checks against the upper bound
            if (!upperNode.isNull()) {
                // Only the value's data type picks the branch, and both bounds are read through
                // the getter of that same type; for example, BIGINT value 5 with bounds 1 and 5
                // gives 5 >= 5 and 5 >= 1, so true, while value 7 with a null lower bound and
                // upper 5 gives false.
                switch(valueNode.getDataType()) {
                    case Types.BIGINT:
                        if (lowerNode.isNull()) {
                            result = upperNode.getLong() >= valueNode.getLong();
                        } else {
                            result = upperNode.getLong() >= valueNode.getLong() && valueNode.getLong() >= lowerNode.getLong();
                        }
                        break;
                    case Types.DECIMAL:
                        // BigDecimal.compareTo ignores scale, so a value of 2.00 lies within
                        // bounds 1 and 2.0.
                        BigDecimal valueDecimal = valueNode.getBigDecimal();
                        BigDecimal lowerDecimal = lowerNode.getBigDecimal();
                        BigDecimal upperDecimal = upperNode.getBigDecimal();
                        if (lowerNode.isNull()) {
                            result = upperDecimal.compareTo(valueDecimal) >= 0;
                        } else {
                            result = upperDecimal.compareTo(valueDecimal) >= 0 && valueDecimal.compareTo(lowerDecimal) >= 0;
                        }
                        break;
                    case Types.DOUBLE:
                        // Primitive double comparisons are false when either side is NaN, so a NaN
                        // value or bound never matches.
                        if (lowerNode.isNull()) {
                            result = upperNode.getDouble() >= valueNode.getDouble();
                        } else {
                            result = upperNode.getDouble() >= valueNode.getDouble() && valueNode.getDouble() >= lowerNode.getDouble();
                        }
                        break;
                    case Types.VARCHAR:
                        String valueString;
                        String upperString;
                        // With no lower bound the two strings are compared unchanged, whatever the
                        // value's case flag says.
                        if (lowerNode.isNull()) {
                            upperString = upperNode.getString();
                            valueString = valueNode.getString();
                            result = upperString.compareTo(valueString) >= 0;
                        } else if (valueNode.getCaseSensitive()) {
                            upperString = upperNode.getString();
                            valueString = valueNode.getString();
                            String lowerString = lowerNode.getString();
                            result = upperString.compareTo(valueString) >= 0 && valueString.compareTo(lowerString) >= 0;
                        } else {
                            // Upper-casing all three strings makes the comparison ignore case:
                            // value "abc" lies within "ABA" and "ABD" here.
                            upperString = upperNode.getString().toUpperCase();
                            valueString = valueNode.getString().toUpperCase();
                            String lowerUpperCase = lowerNode.getString().toUpperCase();
                            result = upperString.compareTo(valueString) >= 0 && valueString.compareTo(lowerUpperCase) >= 0;
                        }
                        break;
                    case Types.DATE:
                        // Date, time and timestamp branches use the same inclusive pattern through
                        // each type's compareTo, testing upper against value and value against
                        // lower.
                        if (lowerNode.isNull()) {
                            result = upperNode.getDate().compareTo(valueNode.getDate()) >= 0;
                        } else {
                            result = upperNode.getDate().compareTo(valueNode.getDate()) >= 0 && valueNode.getDate().compareTo(lowerNode.getDate()) >= 0;
                        }
                        break;
                    case Types.TIME:
                        if (lowerNode.isNull()) {
                            result = upperNode.getTime().compareTo(valueNode.getTime()) >= 0;
                        } else {
                            result = upperNode.getTime().compareTo(valueNode.getTime()) >= 0 && valueNode.getTime().compareTo(lowerNode.getTime()) >= 0;
                        }
                        break;
                    case Types.TIMESTAMP:
                        if (lowerNode.isNull()) {
                            result = upperNode.getTimestamp().compareTo(valueNode.getTimestamp()) >= 0;
                        } else {
                            result = upperNode.getTimestamp().compareTo(valueNode.getTimestamp()) >= 0 && valueNode.getTimestamp().compareTo(lowerNode.getTimestamp()) >= 0;
                        }
                        break;
                    default:
                        // Any other value type, including BIT, ends the evaluation with a
                        // FilterException instead of returning false; this is reached only when
                        // the upper bound is not null.
                        throw new FilterException(5834, new String[]{"Unsupport data type in filter expression!"});
                }
            }
        }

        return result;
    }
}

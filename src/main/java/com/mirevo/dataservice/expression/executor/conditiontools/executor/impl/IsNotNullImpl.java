/*
 * Evaluates to true when its single operand has a non-null value. A calculate expression is
 * evaluated to get its node, a variable is used as the node directly, and any other operand type
 * ends with a FilterException instead of a result.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public final class IsNotNullImpl extends ASingleConditionExpression {
    public IsNotNullImpl(IVar operand) throws FilterException {
        super(operand);
    }

    public IsNotNullImpl(IFilterExpression operand) throws FilterException {
        super(operand);
    }

    @Override
    public boolean interpret() throws FilterException {
        IFilterExpression expression = this.value;
        IVarNode node = null;
        if (ExpTypes.isCalculateEXP(expression.FilterType())) {
            node = ((ICalculateExpression)expression).interpret();
        } else {
            // The type check comes before the cast, so an operand that is neither calculated nor a
            // variable is rejected with its own error code.
            if (!ExpTypes.isVariable(expression.FilterType())) {
                throw new FilterException(5837, new String[]{" Misinput filter expression! "});
            }

            node = (IVarNode)expression;
        }

        return !node.isNull();
    }

    @Override
    public int FilterType() {
        return ExpTypes.ISNOTNULL;
    }

    @Override
    public String toExpString() throws ConditionException {
        // Renders, for example, "IsNotNull(x)" from the operand's own string form.
        return "IsNotNull(" + this.value.toExpString() + ")";
    }
}

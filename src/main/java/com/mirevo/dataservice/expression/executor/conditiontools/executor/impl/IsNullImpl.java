/*
 * Evaluates to true when its single operand has a null value, resolving it the same way as
 * IsNotNullImpl: a calculate expression is evaluated, a variable is used directly, and any other
 * operand type raises a FilterException.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICalculateExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public final class IsNullImpl extends ASingleConditionExpression {
    public IsNullImpl(IVar operand) throws FilterException {
        super(operand);
    }

    public IsNullImpl(IFilterExpression operand) throws FilterException {
        super(operand);
    }

    @Override
    public int FilterType() {
        return ExpTypes.ISNULL;
    }

    /**
     * Renders, for example, "IsNull(x)" from the operand's own string form.
     */
    @Override
    public String toExpString() throws ConditionException {
        return "IsNull(" + this.value.toExpString() + ")";
    }

    @Override
    public boolean interpret() throws FilterException {
        IFilterExpression expression = this.value;
        IVarNode node = null;
        if (ExpTypes.isCalculateEXP(expression.FilterType())) {
            node = ((ICalculateExpression)expression).interpret();
        } else {
            // Rejects any operand that is neither a calculate expression nor a variable before the
            // cast, with an error code distinct from the IsNotNullImpl one.
            if (!ExpTypes.isVariable(expression.FilterType())) {
                throw new FilterException(5839, new String[]{" Misinput filter expression! "});
            }

            node = (IVarNode)expression;
        }

        return node.isNull();
    }
}

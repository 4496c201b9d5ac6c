/*
 * Converts a condition expression once, at construction, through ConditionAdapter, and lets filter
 * evaluate the stored result as often as needed.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter.ConditionAdapter;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IFilterExpression;

public class ConstantFilter {
    private IFilterExpression FilterType = null;

    public ConstantFilter(IExpression conditionExpression) throws DSException {
        this.FilterType = new ConditionAdapter().getFilterExpression(conditionExpression, null);
    }

    public boolean filter() throws DSException {
        boolean result = false;
        // Only a boolean-typed expression is interpreted; any other filter type makes filter
        // return false rather than throw.
        if (ExpTypes.isBooleanEXP(this.FilterType.FilterType())) {
            result = ((IBooleanExpression) this.FilterType).interpret();
        }
        return result;
    }
}

/*
 * Contract for executors that report their instruction set and whether they can resolve an
 * expression in a given context.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.expression.context.IContextable;

import jet.dataengine.api.expression.IExpression;

public interface IExpressionExecutor {

    public InstructionSet getInstructionSet();

    public boolean canResolveExpression (IContextable context, IExpression expression);

}

/*
 * Extends the executor contract with execute, which evaluates an expression within a context into
 * a VRelation or throws DSException.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.expression.context.IContextable;
import com.mirevo.dataservice.expression.context.implement.VRelation;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

public interface IRelationExpressionExecutor extends IExpressionExecutor {

    public VRelation execute(IContextable context, IExpression expression) throws DSException;

}

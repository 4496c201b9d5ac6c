/*
 * Declares a group executor that passes its arguments to the single-input base constructor for
 * validation, while execute returns null.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

/**
 * group column executor
 * 
 * 
 */
public final class GroupExecutor extends ASingleRelationOpExecutor {

	/**
	 * Protected in a final class, so this constructor can be called only from this package.
	 */
	protected GroupExecutor(ISingleRelationOperator operator,
			String endDataName, IRelationData inputData,
			JRelationMetaData endMetaData, IExpressionExecutorEnv env)
			throws DSException {
		super(operator, endDataName, inputData, endMetaData, env);
	}

	public IRelationData execute() throws DSException {
		return null;
	}
}

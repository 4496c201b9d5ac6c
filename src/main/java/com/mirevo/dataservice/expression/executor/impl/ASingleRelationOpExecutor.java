package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

/**
 * executors of single operator at. relation. operator
 * 
 * 
 */
public abstract class ASingleRelationOpExecutor extends ARelationOpExecutor {

	/**
	 * inut relation data
	 */
	protected IRelationData inputData;

	/**
	 * @param operator
	 *            operator, must be single operator
	 * @param endDataName
	 *            output relation data name
	 * @param inputData
	 *            input relation data
	 * @param endMetaData
	 *            output relation metadata
	 * @param env
	 *            exexution environment
	 * @throws DSException
	 *             error happen when operator execute
	 */
	protected ASingleRelationOpExecutor(final ISingleRelationOperator operator,
			final String endDataName, final IRelationData inputData,
			final JRelationMetaData endMetaData, final IExpressionExecutorEnv env)
			throws DSException {
		// The base constructor checks its arguments before the input is checked here.
		super(operator, endDataName, endMetaData, env);
		// A null input is rejected with IllegalArgumentException.
		if (inputData == null) {
			throw new IllegalArgumentException("input relation data was null");
		}
		this.inputData = inputData;
	}

}

package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

/**
 * executors of binary operator at. relation. operator, such as cartesian
 * product, union, difference and join
 * 
 * 
 */
public abstract class ABinaryRelationOpExecutor extends ARelationOpExecutor {

	/**
	 * input relation data 1
	 */
	protected IRelationData inputData1;
	/**
	 * input relation data 2
	 */
	protected IRelationData inputData2;

	/**
	 * @param operator
	 *            operator,must be a binary operator
	 * @param endDataName
	 *            output relation data name
	 * @param inputData1
	 *            input relation data 1
	 * @param inputData2
	 *            input relation data 2
	 * @param endMetaData
	 *            output metadata
	 * @param env
	 *            exexution environment
	 * @throws DSException
	 *             error happen when operator execute
	 */
	protected ABinaryRelationOpExecutor(final IBinaryRelationOperator operator,
			final String endDataName, final IRelationData inputData1,
			final IRelationData inputData2,
			final JRelationMetaData endMetaData, final IExpressionExecutorEnv env)
			throws DSException {
		// The superclass checks operator, name, metadata and environment first, so their errors
		// come before the input checks.
		super(operator, endDataName, endMetaData, env);
		// Both inputs are required; either being null gives the same message and
		// IllegalArgumentException.
		if (inputData1 == null) {
			throw new IllegalArgumentException("input relation data was null");
		}
		this.inputData1 = inputData1;
		if (inputData2 == null) {
			throw new IllegalArgumentException("input relation data was null");
		}
		this.inputData2 = inputData2;
	}
}

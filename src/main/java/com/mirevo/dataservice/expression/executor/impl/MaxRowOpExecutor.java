/*
 * Limits the input to a maximum row count: the constructor reads N from the operator's top-N
 * information and wraps the input in a MaxRowrelationData, which execute returns. No cancel
 * listener is registered, so cancel throws IllegalArgumentException.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.info.ITopNInformation;

/**
 * max row executor
 * 
 * 
 */
public  class MaxRowOpExecutor extends ASingleRelationOpExecutor {

	private MaxRowrelationData maxRowData = null;

	public MaxRowOpExecutor(ISingleRelationOperator operator,
			String endDataName, IRelationData inputData,
			JRelationMetaData endMetaData, IExpressionExecutorEnv env)
			throws DSException {
		
		super(operator, endDataName, inputData, endMetaData, env);
		ITopNInformation information = (ITopNInformation) operator.getOperatorInformation();
		this.maxRowData = new MaxRowrelationData(inputData, information.getN());
	}

	public IRelationData execute() throws DSException {
        return this.maxRowData;
	}
	
}

package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.CartesianManager;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;

import jet.dataengine.api.DSException;

/**
 * cartesian product operator executor
 * 
 * 
 */
public final class CartesianOpExecutor extends ABinaryRelationOpExecutor {

	private LocalRelationManager manager;

	/**
	 * @param cartesian
	 *            ICartesian
	 * @param endDataName
	 *            output relation data name
	 * @param inputData1
	 *            input relation data 1
	 * @param inputData2
	 *            input relation data 2
	 * @param endMetaData
	 *            output relation metadata
	 * @param env
	 *            exexution environment
	 * @throws DSException error happen when create operator executor
	 */
	public CartesianOpExecutor(final ICartesian cartesian,
			final String endDataName, final IRelationData inputData1,
			final IRelationData inputData2,
			final JRelationMetaData endMetaData, final IExpressionExecutorEnv env)
			throws DSException {
		super(cartesian, endDataName, inputData1, inputData2, endMetaData, env);
		// The manager is built in the constructor and registered right away, so cancel works even
		// before execute is called.
		this.manager = new CartesianManager(endDataName, inputData1, inputData2,
				endMetaData, env);
		registCancelListener(manager);
	}

	/**
	 * @return IRelationData
	 * @throws DSException error happen when cartesian product executes
	 * @see com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor#execute()
	 */
	public IRelationData execute() throws DSException {
		// The product is computed by the manager on each call; this class stores no result.
		return this.manager.execute();
	}
}

package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.extend.ExtendRelatioinData;

import jet.dataengine.api.DSException;

/**
 * extend column operator executor
 * 
 * 
 */
public final class ExtendOpExecutor extends ASingleRelationOpExecutor {

	/**
	 * extend relation data
	 */
	private ExtendRelatioinData extendData;

	/**
	 * @param extend
	 *            extend column operator
	 * @param endDataName
	 *            output relation data name
	 * @param inputData
	 *            input relation data
	 * @param endMetaData
	 *            output metadata
	 * @param env
	 *            execution environment
	 * @throws DSException error happen when operator execute
	 */
	public ExtendOpExecutor(final IExtend extend, final String endDataName,
			final IRelationData inputData,
			final JRelationMetaData endMetaData, final IExpressionExecutorEnv env)
			throws DSException {
		super(extend, endDataName, inputData, endMetaData, env);

		// The operator info must be present; it is then cast to IExtendInformation without a type
		// check, so another info type gives ClassCastException.
		if (operator.getOperatorInformation() == null) {
			throw new IllegalArgumentException("extend operator info was null");
		}
		// Built once and registered for cancel; execute returns this same instance on every call.
		this.extendData = new ExtendRelatioinData(endDataName,
				(IExtendInformation) operator.getOperatorInformation(),
				inputData, endMetaData, env);
		registCancelListener(extendData);
	}

	/**
	 * @return IRelationData
	 * @throws DSException error happen when extend execute
	 * @see com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor#execute()
	 */
	public IRelationData execute() throws DSException {
		return extendData;
	}
}

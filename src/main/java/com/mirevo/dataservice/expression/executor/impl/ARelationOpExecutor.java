package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

/**
 * base class of operator executors
 * 
 * 
 */
public abstract class ARelationOpExecutor implements IRelationOperatorExecutor {

	/**
	 * operator done by executor
	 */
	protected IRelationOperator operator;
	/**
	 * output relation data name
	 */
	protected String endDataName;
	/**
	 * output mtadata
	 */
	protected JRelationMetaData endMetaData;
	/**
	 * exexution environment
	 */
	protected IExpressionExecutorEnv env;
	/**
	 * container manager which can manage the map between expression node and its
	 * real value or value getter.
	 */
	protected AttributeContainer attContainer;
	/**
	 * Stays null until a subclass calls registCancelListener; cancel depends on it.
	 */
	private JCancelListener cancelListener;
	
	/**
	 * One static logger is shared by every executor subclass and is named after
	 * ABinaryRelationOpExecutor, not this class.
	 */
	protected static DSLog logger = DSLog.getDSLog(ABinaryRelationOpExecutor.class.getName());

	/**
	 * @param operator
	 *            operator
	 * @param endDataName
	 *            output relation data name
	 * @param endMetaData
	 *            output relation metadata
	 * @param env
	 *            exexution environment
	 * @throws DSException error hrrp when operator execute
	 */
	protected ARelationOpExecutor(final IRelationOperator operator,
			final String endDataName, final JRelationMetaData endMetaData,
			final IExpressionExecutorEnv env) throws DSException {
		super();
		// Every argument must be non-null; a null gives IllegalArgumentException, not DSException.
		if (operator == null) {
			throw new IllegalArgumentException("operator waw null");
		}
		this.operator = operator;
		if (endDataName == null) {
			throw new IllegalArgumentException(
					"end relation data name was null");
		}
		this.endDataName = endDataName;
		if (endMetaData == null) {
			throw new IllegalArgumentException(
					"output relation metadata was null");
		}
		this.endMetaData = endMetaData;
		if (env == null) {
			throw new IllegalArgumentException("executor context was null");
		}
		this.env = env;
		// The container is read once here, so a later env.setContainer does not reach this
		// executor.
		this.attContainer = env.getContainer();
	}

	 /**
     * Cancel the excution.
     */
    public void cancel(CancelEvent cancelEvent) throws DSException {
    	// Cancelling before a listener is registered throws; MaxRowOpExecutor never registers one,
    	// and RelationSortOpExecutor registers only inside execute.
    	if(cancelListener == null){
    		throw new IllegalArgumentException("cancel listener was null");
    	}
    	cancelListener.cancel(cancelEvent);
    }
    
    /**
     * A later call replaces the earlier listener; only the last one is cancelled.
     */
    protected void registCancelListener(JCancelListener cancelListener){
    	this.cancelListener = cancelListener;
    }
}

/*
 * Contract for a relation operator executor: execute produces an IRelationData or throws
 * DSException, and it also implements JCancelListener.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCancelListener;

public interface IRelationOperatorExecutor extends JCancelListener {

    /**
     * return sub-relation
     */
    public IRelationData execute() throws DSException;

}

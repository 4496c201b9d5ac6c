/*
 * Runs a union of two input relations through a UnionEngine built at construction from both
 * inputs, the operator's union information and the result name; execute runs the engine and
 * returns its result.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.IUnionInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.IUnion;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.union.UnionEngine;

import jet.dataengine.api.DSException;

public class UnionOpExecutor extends ABinaryRelationOpExecutor {
    private UnionEngine unionEngine = null;

    public UnionOpExecutor(IUnion unionOp, String resultDatasetName, IRelationData leftInputData, IRelationData rightInputData, JRelationMetaData resultMetaData, IExpressionExecutorEnv env)
            throws DSException {
        super(unionOp, resultDatasetName, leftInputData, rightInputData, resultMetaData, env);
        // The cast assumes the operator information is IUnionInformation; any other type fails
        // here with ClassCastException.
        unionEngine = new UnionEngine(leftInputData, rightInputData, (IUnionInformation) unionOp.getOperatorInformation(),
                resultDatasetName);
    }

    public IRelationData execute() throws DSException {
        // The engine runs again on every call before its result is read.
        unionEngine.runEngine();
        return unionEngine.getResult();
    }
}

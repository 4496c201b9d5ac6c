/*
 * Prepares a sort over one input. The constructor checks that the operator's information is a
 * relation-sort collector. It then builds a sort expression from it through the operator and
 * expression factories and validates that expression with ExpressionInit against the attribute
 * container, and only the sort information is stored. Each execute call creates a new
 * SetExpRelationData over the input, registers it as the cancel listener and returns it, so cancel
 * reaches the latest result and throws before execute has run.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;
import com.mirevo.dataservice.api.expression.relational.op.ISingleRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.expression.executor.conditiontools.SetExpRelationData;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;

/**
 * sort operator executor, this executor use execution engine to execute expression
 * sort operator
 * 
 * 
 */
public final class RelationSortOpExecutor extends ASingleRelationOpExecutor {

    private IOperatorInformation sortInformation;

    /**
     * @param sort
     *            sort operator
     * @param endDataName
     *            output relation data name
     * @param inputData
     *            input relation data
     * @param endMetaData
     *            output relation metadata
     * @param env
     *            execution environment
     * @throws DSException error happen when create operator executor
     */
    public RelationSortOpExecutor(final IRelationSort sort, final String endDataName,
            final IRelationData inputData, final JRelationMetaData endMetaData, final IExpressionExecutorEnv env)
            throws DSException {
        super(sort, endDataName, inputData, endMetaData, env);
        sortInformation = getSortInformation(sort);
        // The field holds the collector under the wider IOperatorInformation type, so it is cast
        // back here.
        ISortExpression sortExp = createSortExpression((ISortInformationCollector) sortInformation);

        ExpressionInit checker = new ExpressionInit(attContainer);
        // Run for validation only; the returned expression is not used.
        checker.check(sortExp);
    }

    private ISortExpression createSortExpression(final ISortInformationCollector sortOpInfo) throws DSException {
        try {
            // The operator factory turns the collector into a sort operator, and the expression
            // factory wraps that operator as a sort expression.
            return ExpressionFactoryCreator.getIExpressionFactory().createSortExp(
                    ExpressionFactoryCreator.getIOperatorFactory().createSortOp(sortOpInfo));
        } catch (ConditionException e) {
            // ConditionException is rethrown as DSException, keeping its error key and cause.
            throw new DSException(e.getErrorKey(), e);
        }
    }

    private ISortInformationCollector getSortInformation(final ISingleRelationOperator sortOp) throws DSException {
        if (sortOp.getOperatorInformation() == null) {
            throw new IllegalArgumentException("relation sort op information was null");
        }
        // Information of any other kind is rejected before the cast on the return line.
        if (!OperatorInfoToolkit.isRelationSortInformation(sortOp.getOperatorInformation()
                .informationType())) {
            throw new IllegalArgumentException("relation sort op information type error, not sort info collector");
        }
        return (ISortInformationCollector) sortOp.getOperatorInformation();
    }

    /**
     * @return IRelationData
     * @throws DSException error happen when relation sort execute
     * @see com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor#execute()
     */
    public IRelationData execute() throws DSException {
        // Built anew on every call, so two execute calls give two separate relation data objects
        // over the same input.
        SetExpRelationData sortData = new SetExpRelationData(endDataName, inputData, sortInformation, logger, true);
        // Replaces any earlier listener, so cancel acts only on the most recently returned data.
        registCancelListener(sortData);
        return sortData;
    }
}

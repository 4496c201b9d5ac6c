/*
 * Sets up and runs a select step over one input relation. The constructor checks that the operator
 * carries select information with a non-null tuple expression. It then takes the formula
 * transcript and special fields from the environment, runs the expression through ExpressionInit
 * against the inherited attribute container, and builds a formula executor from that same
 * container. execute hands the input, the checked expression and that executor to a
 * FilterRelationData, which is returned as the result.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.expression.executor.conditiontools.FilterRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.formula.JavaFormula;

public final class SelectOpExecutor extends ASingleRelationOpExecutor {
    private ISelectInformation selectInformation;
    private IFormulaExecutor formulaExecutor;
    private ITupleExpression selectExpression;
    private JavaFormula javaFormula;
    private SpecialFields specialFields;

    public SelectOpExecutor(ISelect selectOp, String resultDatasetName, IRelationData inputData, JRelationMetaData resultMetaData, IExpressionExecutorEnv env) throws DSException {
        super(selectOp, resultDatasetName, inputData, resultMetaData, env);

        // Information is validated first because the expression is read out of it; both helpers
        // throw IllegalArgumentException rather than DSException.
        selectInformation = requireSelectInformation(operator);
        selectExpression = requireSelectExpression(selectInformation);

        javaFormula = env.getJavaFormulaTranscript();
        specialFields = env.getSpecialFields();

        // The checked expression replaces the raw one, so execute works with what ExpressionInit
        // returns, not with what the operator held.
        selectExpression = (ITupleExpression) new ExpressionInit(attContainer).check(selectExpression);

        // Built after the expression check and from the same attContainer, so the executor and the
        // expression resolve against one attribute set.
        formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(attContainer, javaFormula, specialFields, attContainer
                .getFormatedParameters());

    }

    private ITupleExpression requireSelectExpression(ISelectInformation selectInformation) throws DSException {
        if (selectInformation.getSelectExpression() == null) throw new IllegalArgumentException("select tuple expression was null");
        return selectInformation.getSelectExpression();
    }

    private ISelectInformation requireSelectInformation(IRelationOperator operator) throws DSException {
        if (operator.getOperatorInformation() == null) throw new IllegalArgumentException("select op information was null");
        // A wrong information type fails here, with the information's text in the message, before
        // the cast below can run.
        if (!OperatorInfoToolkit.isSelectInformation(operator.getOperatorInformation().informationType())) throw new IllegalArgumentException(
                "select op information type error, not select information, " + operator.getOperatorInformation().toString());
        return (ISelectInformation) operator.getOperatorInformation();
    }

    public IRelationData execute() throws DSException {
        // Each call builds a new FilterRelationData and registers it as a cancel listener of this
        // executor before returning it.
        FilterRelationData filterData = new FilterRelationData(endDataName, inputData, selectExpression, formulaExecutor, attContainer, logger, true);
        this.registCancelListener(filterData);
        return filterData;
    }
}

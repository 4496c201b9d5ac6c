/*
 * Builds a join executor whose constructor does all the preparation. It validates the operator's
 * information, takes the join condition and runs it through ExpressionInit with the shared
 * attribute container, a fresh formula from the environment and the special fields. It then maps
 * the operator's interface to a numeric join type. The inputs, null strategy, checked condition
 * and type go into a JoinManager, which is also registered as the cancel listener, and execute
 * delegates to that manager.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.expression.relational.localrelation.ILeftOuterJoin;
import com.mirevo.dataservice.api.expression.relational.localrelation.IRightOuterJoin;
import com.mirevo.dataservice.api.expression.relational.localrelation.IThetaJoin;
import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.JoinManager;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * join operator executor
 * 
 * 
 */
public class JoinOpExecutor extends ABinaryRelationOpExecutor {

	private LocalRelationManager manager;

	/**
	 * @param operator
	 *            join operator
	 * @param endDataName
	 *            output relation data name
	 * @param inputData1
	 *            input relation data 1
	 * @param inputData2
	 *            input relation data 2
	 * @param endMetaData
	 *            output relation metadata
	 * @param env
	 *            execution environment
	 * @throws DSException
	 *             error happen when create operator executor
	 */
	public JoinOpExecutor(final IJoinOperator operator, final String endDataName,
			final IRelationData inputData1, final IRelationData inputData2, final JRelationMetaData endMetaData,
			final IExpressionExecutorEnv env) throws DSException {
		super(operator, endDataName, inputData1, inputData2, endMetaData, env);
		// this.operator is the base class's copy of the argument, already checked for null there.
		final IJoinInformation information = joinInformation(this.operator);
		ITupleExpression exp = joinCondition(information);
		// getJavaFormulaTranscript supplies a new formula object for this check rather than the
		// environment's stored one.
		ExpressionInit checker = new ExpressionInit(attContainer, env.getJavaFormulaTranscript(), env
				.getSpecialFields());
		// check returns the expression used from here on; it replaces exp and must still be an
		// ITupleExpression for the cast to succeed.
		exp = (ITupleExpression) checker.check(exp);
		// join type: 0 inner, 1 left outer, 2 right outer, 3 full outer
		int type;
		// The first matching interface wins, and an operator matching none of the three falls
		// through to 3.
		if (operator instanceof IThetaJoin) {
			type = 0;
		} else if (operator instanceof ILeftOuterJoin) {
			type = 1;
		} else if (operator instanceof IRightOuterJoin) {
			type = 2;
		} else {
			type = 3;
		}
		this.manager = new JoinManager(endDataName, inputData1, inputData2, information.getNullStrategy(), exp,
				endMetaData, type);
		registCancelListener(this.manager);
	}

	private ITupleExpression joinCondition(final IJoinInformation information) {
		// A missing join condition is rejected at construction rather than when the join runs.
		if (information.getJoinConditionExpression() == null) {
			throw new IllegalArgumentException("join tuple expression was null");
		}

		return information.getJoinConditionExpression();
	}

	private IJoinInformation joinInformation(
			final IRelationOperator operator) {
		if (operator.getOperatorInformation() == null) {
			throw new IllegalArgumentException("join op information was null");
		}
		// The type check runs before the cast to IJoinInformation on the return line.
		if (!OperatorInfoToolkit.isJoinInformation(operator.getOperatorInformation()
				.informationType())) {
			throw new IllegalArgumentException("join op information type error");
		}
		return (IJoinInformation) operator.getOperatorInformation();
	}

	/**
	 * @return IRelationData
	 * @throws DSException
	 *             error happen when join execute
	 * @see com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor#execute()
	 */
	public IRelationData execute() throws DSException {
		return this.manager.execute();
	}

}

/*
 * Wraps an input relation in a filtering view built from a tuple expression. doAction checks the
 * expression type, fetches the formula executor from the checker if none is held yet, and builds a
 * FilterRelationData over the input. That relation is also stored as the cancel target. Both
 * constructors only forward their arguments to the superclass.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

final class RelationFilterTool extends RelationConditionTool {
	RelationFilterTool(
		ITupleExpression exp,
		AttributeContainer attContainer,
		JavaFormula func,
		SpecialFields specials)
		throws DSException {
		super(exp, attContainer, func, specials);
	}

	RelationFilterTool(
		ITupleExpression exp,
		AttributeContainer attContainer,
		IFormulaExecutor expt)
		throws DSException {
		super(exp, attContainer, expt);
	}

	public IRelationData doAction(IRelationData relation) throws DSException {
		assert relation != null : "input relation data was null";
		// The executor is fetched from the checker only once; later calls reuse the stored one.
		if (forExecutor == null) {
			forExecutor = checker.getFormulaExt();
		}
		// Any expression that is not a tuple expression fails here, with its type name in the
		// message, before a relation is built.
		if (!ExpressionToolKit
			.isTupleExp(checkedExp.expressionType())) { //optimizer error
			throw new DSException(
				5101,
				new Object[] {
					"expression type error : "
						+ ExpressionTypes
							.getExpressionName(checkedExp.expressionType())});
		} else {
			cancelTarget = new FilterRelationData(relation.getName(),
					relation,
					(ITupleExpression) checkedExp,
					forExecutor,
					attCon,
					logger,
					false);
		}
		// The same object stored as the cancel target is returned, so cancelling the tool reaches
		// the relation the caller reads.
		return (IRelationData) cancelTarget;
	}

}

/*
 * Applies a set expression to a relation, running any inner expression first. A nested set
 * expression gets another RelationSetTool and a tuple expression gets a RelationFilterTool, both
 * built on this tool's attribute container and formula executor, so nesting resolves from the
 * innermost step outward. The resulting intermediate relation feeds a SetExpRelationData built
 * from the outer operator's information. That relation is told to close its source only when an
 * inner step produced it, so the caller's own input is never closed.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISetOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

final class RelationSetTool extends RelationConditionTool {

	RelationSetTool(
		IExpression exp,
		AttributeContainer attContainer,
		JavaFormula func,
		SpecialFields specials)
		throws DSException {
		super(exp, attContainer, func, specials);
		checkedExp = unwrap(checkedExp);
	}

	// the expression is kept as it is
	private IExpression unwrap(IExpression exp) {
		return exp;
	}

	RelationSetTool(
		IExpression exp,
		AttributeContainer attContainer,
		IFormulaExecutor expt)
		throws DSException {
		super(exp, attContainer, expt);
	}

	public IRelationData doAction(IRelationData relation) throws DSException {
		assert relation != null : "input relation data was null";
		// Stays false when there is no inner expression, so the resulting relation does not close
		// the relation the caller passed in.
		boolean closeSource = false;
		if (ExpressionToolKit.isSetExp(checkedExp.expressionType())) { //excute set expression
			IExpression inner = ((ISetExpression) checkedExp).getExpression();
			if (inner != null) { //if inner expression exist ,excute it first
				RelationConditionTool inc = null;
				// Any nested set expression is handled by a fresh tool of this class, which in
				// turn may recurse again.
				if (ExpressionToolKit.isSetExp(inner.expressionType())) { // is set type too
					// A nested set expression gets its own tool built on the same formula
					// executor.
					if (forExecutor == null) {
						forExecutor = checker.getFormulaExt();
					}
					inc = new RelationSetTool(inner, attCon, forExecutor);
				} else if (ExpressionToolKit.isTupleExp(inner.expressionType())) { // a tuple expression
					if (forExecutor == null) {
						forExecutor = checker.getFormulaExt();
					}
					inc =
						new RelationFilterTool(
							(ITupleExpression) inner,
							attCon,
							forExecutor);
				} else {
					// Inner expressions that are neither set nor tuple expressions are rejected.
					throw new DSException(
						5103,
						new Object[] {
							"set exp type error : "
								+ ExpressionTypes.getExpressionName(
									inner.expressionType())});
				}
				// The inner result replaces the input, so the outer operator works on rows the
				// inner step has already sorted, cut or filtered.
				relation = inc.doAction(relation);
				closeSource = true;
			}
			// The operator information is passed on unchanged; SetExpRelationData throws unless it
			// is sort, sort-collector or top-N information.
			ISetOperator os = (ISetOperator) ((ISetExpression) checkedExp).getOperator();
			IOperatorInformation oif = os.getOperatorInformation();
			cancelTarget = new SetExpRelationData(relation.getName(),relation, oif, logger, closeSource);
		} else { //optimizer error
			// A top-level expression that is not a set expression is rejected.
			throw new DSException(5102, new Object[] { "set expression optimize error" });
		}
		return (IRelationData) cancelTarget;
	}

}

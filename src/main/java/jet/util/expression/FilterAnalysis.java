/*
 * Walks the parse tree depth first and builds one IExpression filter from it. Each case method
 * leaves its result in the shared currentExpression, which the enclosing and/or cases read back
 * after visiting each child. For that reason, each child's result must be captured before the next
 * child overwrites it. Operands become variable expressions through ExpressionUtil.buildOperand,
 * using the expression factory and qualify flag, both of which must be set before the tree is
 * applied; caseStart publishes the final currentExpression as the result.
 */
package jet.util.expression;

import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.util.expression.analysis.DepthFirstAdapter;
import jet.util.expression.node.AAndlogicFactor;
import jet.util.expression.node.AConditionTerm;
import jet.util.expression.node.AExpTerm;
import jet.util.expression.node.AOrlogicExp;
import jet.util.expression.node.Start;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;

public class FilterAnalysis extends DepthFirstAdapter {
	/**
	 * Result of the last completed walk; null before one finishes or if the walk throws.
	 */
	private IExpression filterExpression = null;

	private IOperatorFactory operatorFactory;

	private IExpressionFactory expressionFactory = null;

	/**
	 * Last expression built by any case method; parent cases read it right after visiting a child.
	 */
	private IExpression currentExpression = null;

	/**
	 * Passed to buildOperand; false unless setIsQualify is called.
	 */
	private boolean qualify;

	public FilterAnalysis() throws ConditionException {
		// Operator objects come from ExpressionFactoryCreator, while expressions come from the
		// factory set later through setExpFactory.
		operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
	}

	public void setExpFactory(IExpressionFactory expressionFactory) {
		this.expressionFactory = expressionFactory;
	}

	/**
	 * Builds one comparison from a left operand, an operator and a right operand, and stores it in
	 * currentExpression. Both operands are built up front even when the operator ignores the right
	 * one, and a null operand yields null from buildOperand. With no operator or an unlisted
	 * operator code, currentExpression keeps its previous value.
	 */
	public void caseAConditionTerm(AConditionTerm node)
			throws ConditionException {
		IVariableExpression left = null;
		IVariableExpression right = null;
		IVariableExpression right2 = null;
		IVariableExpression right3 = null;

		TOperand loperand = node.getLeft();
		TOperand roperand = node.getRight();
		TOp op = node.getOp();

		left = ExpressionUtil.buildOperand(loperand, expressionFactory, qualify);
		right = ExpressionUtil.buildOperand(roperand, expressionFactory, qualify);
		int opType;
		if (op != null) {
			opType = op.getType();
			switch (opType) {
			case 556793857:
			case 556793858:
			case 556793860:
			case 556793864:
			case 556793872:
			case 556793888:
			case 556793920:
			case 556793984:
			case 556794112:
			case 556794368: {
				// Codes in this group combine left with right.
				IBinaryConditionOperator filterOp = operatorFactory.createBinaryConditionOp(opType);
				currentExpression = expressionFactory
						.createBinaryConditionExp(
								filterOp, left,
								right);
				break;
			}
			case 1093664769:
			case 1093664770: {
				ITripleConditionOperator filterOp = operatorFactory.createTripleConditionOp(opType);
				// The triple form takes its second and third values from the right operand's
				// children, the shape IExpParser packs them in. It is built only when there are
				// exactly two children; otherwise currentExpression is left as it was. Example: a
				// right list [1, 10] gives a triple expression (left, 1, 10).
				List l = roperand.getChildren();
				if (l != null) {
					if (l.size() == 2) {
						right2 = ExpressionUtil.buildOperand((TOperand) l.get(0),
								expressionFactory, qualify);
						right3 = ExpressionUtil.buildOperand((TOperand) l.get(1),
								expressionFactory, qualify);
						currentExpression = expressionFactory
								.createTripleConditionExp(
										filterOp,
										left, right2, right3);
					}
				}
				break;
			}
			case 288358401:
			case 288358402: {
				// This group uses only the left operand.
				ISingleConditionOperator filterOp = operatorFactory.createSingleConsitionOp(opType);
				currentExpression = expressionFactory
						.createSingleConditionExp(
								filterOp, left);
				break;
			}
			default:
				break;
			}
		}
	}
	


	/**
	 * Builds left AND right. The factor is visited and its result saved before the term is
	 * visited, because both write currentExpression. The operator uses the code that
	 * ElementFactory maps to TAnd.
	 */
	@SuppressWarnings("restriction")
	public void caseAAndlogicFactor(AAndlogicFactor node)
			throws ConditionException {
		IExpression left;
		IExpression right;
		left = null;
		if (node.getFactor() != null) {
			node.getFactor().apply(this);
		}
		left = currentExpression;
		if (node.getAnd() != null) {
			node.getAnd().apply(this);
		}
		IBinaryLogicOperator logicOp = operatorFactory
				.createBinaryLogicOp(-2125463550);
		if (node.getTerm() != null) {
			node.getTerm().apply(this);
		}
		right = currentExpression;
		// Picks the createBinaryLogicExp overload from the runtime kinds of the two sides, so a
		// bare variable on either side can still be combined with a boolean expression.
		if (left instanceof IBooleanExpression
				&& right instanceof IVariableExpression) {
			currentExpression = expressionFactory
					.createBinaryLogicExp(logicOp, (IBooleanExpression) left,
							(IVariableExpression) right);
		} else if (left instanceof IBooleanExpression) {
			currentExpression = expressionFactory
					.createBinaryLogicExp(logicOp, (IBooleanExpression) left,
							(IBooleanExpression) right);

		} else if (right instanceof IVariableExpression) {
			currentExpression = expressionFactory
					.createBinaryLogicExp(logicOp,
							(IVariableExpression) left,
							(IVariableExpression) right);
		} else {
			currentExpression = expressionFactory
					.createBinaryLogicExp(logicOp,
							(IVariableExpression) left,
							(IBooleanExpression) right);
		}
	}

	/**
	 * Handles a parenthesized subexpression. After the inner expression is visited, its result is
	 * marked parenthesized, which IExpParser later turns back into LeftPar and RightPar elements;
	 * the inner visit must leave a non-null currentExpression.
	 */
	public void caseAExpTerm(AExpTerm node) throws ConditionException {
		if (node.getLeft() != null) {
			node.getLeft().apply(this);
		}
		if (node.getExp() != null) {
			node.getExp().apply(this);
			currentExpression.parenthesize(true);
		}
		if (node.getRight() != null) {
			node.getRight().apply(this);
		}
	}

	/**
	 * Same scheme as the AND case, using the code that ElementFactory maps to TOr; the left side
	 * is saved before the factor overwrites currentExpression.
	 */
	public void caseAOrlogicExp(AOrlogicExp node) throws ConditionException {
		IExpression left = null;
		IExpression right = null;

		if (node.getExp() != null)
			node.getExp().apply(this);
		left = currentExpression;

		if (node.getOr() != null)
			node.getOr().apply(this);

		IBinaryLogicOperator logicOp = operatorFactory
				.createBinaryLogicOp(-2125463548);
		if (node.getFactor() != null) {
			node.getFactor().apply(this);
		}
		right = currentExpression;
		if (left instanceof IBooleanExpression
				&& right instanceof IVariableExpression) {
			currentExpression = expressionFactory
					.createBinaryLogicExp(logicOp,
							(IBooleanExpression) left,
							(IVariableExpression) right);
		} else if (left instanceof IBooleanExpression) {
			currentExpression = expressionFactory
					.createBinaryLogicExp(logicOp,
							(IBooleanExpression) left,
							(IBooleanExpression) right);

		} else if (right instanceof IVariableExpression) {
			currentExpression = expressionFactory
					.createBinaryLogicExp(logicOp,
							(IVariableExpression) left,
							(IVariableExpression) right);
		} else {
			currentExpression = expressionFactory
					.createBinaryLogicExp(logicOp,
							(IVariableExpression) left,
							(IBooleanExpression) right);
		}

	}

	/**
	 * Clears the previous result first, so an exception during the walk leaves getFilterExpression
	 * returning null. The result is copied only after both the expression and EOF have been
	 * visited.
	 */
	public void caseStart(Start node) throws ConditionException {
		filterExpression = null;
		node.getPExp().apply(this);
		node.getEOF().apply(this);
		filterExpression = currentExpression;
	}

	public IExpression getFilterExpression() {
		return filterExpression;
	}

	/**
	 * Must be called before the walk for buildOperand to see it.
	 */
	public void setIsQualify(boolean isQualify) {
		this.qualify = isQualify;
	}
}// end class

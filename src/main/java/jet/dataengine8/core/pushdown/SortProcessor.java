/*
 * Rewrites a condition tree in place so that, in each comparison of two variable operands, a known
 * field or formula stands on the left. process descends recursively through set, single, multi and
 * binary logic nodes. It returns either the node it was given or a new comparison, and each parent
 * installs a returned child only when the reference differs. Comparisons are rebuilt through the
 * expression factories rather than edited. The container decides which operand names count as
 * fields or formulas.
 */
package jet.dataengine8.core.pushdown;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;

/**
 * Puts the operands of comparisons in field-first order: a comparison "value op field" becomes
 * "field op' value", where op' is the mirrored comparison (a &lt; b becomes b &gt; a). Equality
 * and inequality only swap. IN, LIKE and their negations are not touched, because their right
 * operand has a fixed role.
 */
class SortProcessor
{
	/**
	 * Consulted for every operand name and shared by all calls on this processor.
	 */
	private ResourceContainer container;

	public SortProcessor(ResourceContainer container)
	{
		this.container = container;
	}

	/**
	 * Works in place: changed comparisons are replaced in their parents. A comparison that is the
	 * root itself stays, since it has no parent to take its replacement.
	 */
	public void processSortLogic(IExpression exp) throws DSException
	{
		try {
			process(exp);
		} catch (ConditionException e) {
			// A ConditionException from the factories or the container reaches callers only as
			// this DSException, with the original kept as its cause.
			throw new DSException(2560, new Object[] { "Condition Exception" }, e);
		}
	}

	/**
	 * Returns the node that takes the place of exp: exp itself, or its field-first copy.
	 */
	private IExpression process(IExpression exp) throws DSException, ConditionException
	{
		// A missing child comes back as null, so the parent's identity check sees no change and
		// leaves it alone.
		if (exp == null)
			return null;
		int type = exp.expressionType();
		if (ExpressionToolKit.isSetExp(type)) {
			ISetExpression set = (ISetExpression) exp;
			IExpression child = set.getExpression();
			IExpression newChild = process(child);
			// The child is set only when it changed, so untouched subtrees stay exactly as they
			// were.
			if (newChild != child)
				set.setExpression(newChild);
		} else if (ExpressionToolKit.isBinaryConditionExp(type)) {
			// A comparison is treated as a leaf here; its operands are not descended into.
			return sortOperands((IBinaryConditionExpression) exp);
		} else if (ExpressionToolKit.isSingleLogicExp(type)) {
			ISingle single = (ISingle) exp;
			IExpression child = single.getExpression();
			IExpression newChild = process(child);
			if (newChild != child)
				single.setExpression(newChild);
		} else if (ExpressionToolKit.isMultiLogicExp(type)) {
			IMulti multi = (IMulti) exp;
			// The children array is edited in place and handed back through setExpressions only if
			// at least one child was replaced.
			IExpression[] children = multi.getExpressions();
			boolean changed = false;
			for (int i = 0; i < children.length; i++) {
				IExpression newChild = process(children[i]);
				if (newChild != children[i]) {
					children[i] = newChild;
					changed = true;
				}
			}
			if (changed)
				multi.setExpressions(children);
		} else if (ExpressionToolKit.isBinaryLogicExp(type)) {
			IBinary binary = (IBinary) exp;
			IExpression child1 = binary.getExpression1();
			IExpression newChild1 = process(child1);
			if (newChild1 != child1)
				binary.setExpression1((ITupleExpression) newChild1);
			IExpression child2 = binary.getExpression2();
			IExpression newChild2 = process(child2);
			if (newChild2 != child2)
				binary.setExpression2((ITupleExpression) newChild2);
		}
		// Every other node type, such as a lone variable, is returned as it is.
		return exp;
	}

	private IExpression sortOperands(IBinaryConditionExpression exp) throws DSException, ConditionException
	{
		IExpression left = exp.getExpression1();
		IExpression right = exp.getExpression2();
		// Both operands must be variable expressions, because the new node takes two
		// IVariableExpression values; any other operand leaves the comparison unchanged.
		if (!ExpressionToolKit.isVariableExp(left.expressionType())
				|| !ExpressionToolKit.isVariableExp(right.expressionType()))
			return exp;
		// Operands are swapped only when the right one is a field or formula and the left one is
		// not: "5 < price" qualifies, while "price < 5" and "price < cost" stay as they are.
		if (isFieldOrFormula(left) || !isFieldOrFormula(right))
			return exp;
		int mirrored = mirror(exp.getOperator().operatorType());
		// Returns 0 for every operator that mirror does not list, including IN and LIKE.
		if (mirrored == 0)
			return exp;
		// Trace: "5 < price" has LESS_THAN, mirror gives MORE_THAN, and the result is "price > 5"
		// with the operands exchanged.
		return ExpressionFactoryCreator.getIExpressionFactory().createBinaryConditionExp(
				ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(mirrored),
				(IVariableExpression) right, (IVariableExpression) left);
	}

	/**
	 * The comparison that holds with the operands swapped, or 0 when there is none to use.
	 */
	private static int mirror(int opType)
	{
		switch (opType) {
		case OperatorTypes.EQUALS:
		case OperatorTypes.NOT_EQUALS:
			return opType;
		case OperatorTypes.MORE_THAN:
			return OperatorTypes.LESS_THAN;
		case OperatorTypes.MORE_THAN_EUQALS:
			return OperatorTypes.LESS_THAN_EQUALS;
		case OperatorTypes.LESS_THAN:
			return OperatorTypes.MORE_THAN;
		case OperatorTypes.LESS_THAN_EQUALS:
			return OperatorTypes.MORE_THAN_EUQALS;
		default:
			return 0;
		}
	}

	/**
	 * A reference or formula the container knows as a field or formula.
	 */
	private boolean isFieldOrFormula(IExpression exp) throws ConditionException
	{
		int type = exp.expressionType();
		if (!ExpressionToolKit.isReference(type) && !ExpressionToolKit.isFormula(type))
			return false;
		// Names are matched without regard to case.
		if (!container.containsIgnoreCase(exp.getName()))
			return false;
		// The returned string is not used; the call stays between the name lookup and the wasField
		// and wasFormula checks, in that order.
		container.getStringValue();
		return container.wasField() || container.wasFormula();
	}
}

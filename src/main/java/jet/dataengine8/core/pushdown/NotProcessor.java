/*
 * Rewrites negated disjunctions in a condition tree by De Morgan's law, turning NOT(a OR b) into
 * (NOT a) AND (NOT b) and repeating the rewrite on each new NOT. processNotLogic finds the tuple
 * condition beneath any chain of nested set expressions with getLeafTupleExp, then rewrites it
 * with the recursive pushNotDown, which splices each rewritten node into its parent through
 * appendExpression. The result is stored back into the innermost set expression, or returned
 * directly when the input has no set wrapper. getLeafSetExp and getLastSecondLeafSetExp locate the
 * innermost and next-to-innermost set expressions of such a chain.
 */
package jet.dataengine8.core.pushdown;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;

class NotProcessor
{
	/**
	 * Returns the input with its innermost set expression now holding the rewritten condition, or,
	 * for a bare tuple condition, the rewritten condition itself, which may be a new AND node
	 * replacing the root. Input that is neither a set nor a tuple expression throws from
	 * getLeafTupleExp.
	 */
	public IExpression processNotLogic(IExpression sExp) throws DSException
	{
		// This is the tree's own tuple node, so rewrites below it change the caller's tree in
		// place.
		IExpression copy = getLeafTupleExp(sExp);

		ISetExpression setExp = (ISetExpression) getLeafSetExp(sExp);

		if (setExp == null) {
			// With a null parent a root-level rewrite is spliced nowhere, so the returned node is
			// the new root.
			return pushNotDown(null, copy, 0);
		}
		// The result must be stored back because a root-level rewrite yields a new AND node that
		// nothing references yet.
		IExpression firstNot = pushNotDown(null, copy, 0);
		try {
			setExp.setExpression(firstNot);
			return sExp;
		} catch (ConditionException e) {
			throw new DSException(2570, new Object[] { "Condition Exception" }, e);
		}
	}

	/**
	 * Returns the last set expression in the chain whose child is a tuple expression or null; e.g.
	 * S1 -> S2 -> tuple gives S2, S1 -> tuple gives S1. A non-set exp gives null; exp must not be
	 * null.
	 */
	public static IExpression getLeafSetExp(IExpression exp)
	{
		if (ExpressionToolKit.isSetExp(exp.expressionType())) {
			IExpression sExp = ((ISetExpression) exp).getExpression();
			IExpression lastSetExp = exp;
			while ((sExp != null) && (!ExpressionToolKit.isTupleExp(sExp.expressionType()))) {
				lastSetExp = sExp;
				sExp = ((ISetExpression) sExp).getExpression();
			}
			ISetExpression result = (ISetExpression) lastSetExp;
			return result;
		}

		return null;
	}

	/**
	 * Depth-first walk; parent and subIndex name the slot holding current so a rewrite can replace
	 * it there. Only a logic single node over a binary OR is rewritten; other logic single nodes
	 * are kept and their subtrees are not visited. Returns current or the new AND node; recursive
	 * callers ignore it because appendExpression has already spliced the node in.
	 */
	private IExpression pushNotDown(IExpression parent, IExpression current, int subIndex) throws DSException
	{
		if (current == null) {
			return current;
		}
		if (ExpressionToolKit.isSingleExp(current.expressionType())) {
			if (ExpressionToolKit.isSingleLogicExp(current.expressionType())) {
				IExpression childExp = ((ISingle) current).getExpression();
				// NOT(a OR b) is rewritten as (NOT a) AND (NOT b)
				if ((ExpressionToolKit.isBinaryExp(childExp.expressionType())) && (OperatorToolKit.isOr(((ITupleExpression) childExp).getOperator().operatorType()))) {
					IExpression exp1 = ((IBinary) childExp).getExpression1();
					IExpression exp2 = ((IBinary) childExp).getExpression2();
					try {
						IExpression notExp1 = (IBooleanExpression) ExpressionToolKit.buildNotExpression(exp1);
						IExpression notExp2 = (IBooleanExpression) ExpressionToolKit.buildNotExpression(exp2);

						IExpression andExp = ExpressionToolKit.buildAndExpression((IBooleanExpression) notExp1, (IBooleanExpression) notExp2);

						// Puts the AND node into the slot the NOT occupied; at the root this is a
						// no-op.
						appendExpression(parent, andExp, subIndex);

						// Each new NOT may wrap another OR: NOT(a OR (b OR c)) becomes (NOT a) AND
						// ((NOT b) AND (NOT c)), the inner AND placed in slot 2 of the outer one.
						pushNotDown(andExp, notExp1, 1);
						pushNotDown(andExp, notExp2, 2);
						current = andExp;
					} catch (ConditionException e) {
						throw new DSException(2571, new Object[] { "Condition Exception" }, e);
					}
				}
			} else {
				pushNotDown(current, ((ISingle) current).getExpression(), 1);
			}
		} else if (ExpressionToolKit.isBinaryExp(current.expressionType())) {
			IExpression child1 = ((IBinary) current).getExpression1();
			IExpression child2 = ((IBinary) current).getExpression2();
			pushNotDown(current, child1, 1);
			pushNotDown(current, child2, 2);
		} else if (ExpressionToolKit.isTripleExp(current.expressionType())) {
			IExpression child1 = ((ITriple) current).getExpression1();
			IExpression child2 = ((ITriple) current).getExpression2();
			IExpression child3 = ((ITriple) current).getExpression3();
			pushNotDown(current, child1, 1);
			pushNotDown(current, child2, 2);
			pushNotDown(current, child3, 3);
		} else if (ExpressionToolKit.isMultiExp(current.expressionType())) {
			IExpression[] children = ((IMulti) current).getExpressions();
			int size = children.length;
			// Multi children get 0-based indexes, unlike the 1-based slots of binary and triple
			// nodes.
			for (int i = 0; i < size; i++)
				pushNotDown(current, children[i], i);
		} else if (!ExpressionToolKit.isVariableExp(current.expressionType())) {
			throw new DSException(2572, new Object[] { "current node exp type error : " + ExpressionTypes.getExpressionName(current.expressionType()) });
		}

		return current;
	}

	/**
	 * Returns a tuple exp itself; for a set expression, descends nested set expressions to the
	 * first non-set child, which must be a tuple expression or the call throws 2573, and a chain
	 * ending in null returns null. Null input returns null; any other type throws 2574.
	 */
	public static IExpression getLeafTupleExp(IExpression exp) throws DSException
	{
		if (exp == null)
			return null;
		if (ExpressionToolKit.isTupleExp(exp.expressionType())) {
			return exp;
		}
		if (ExpressionToolKit.isSetExp(exp.expressionType())) {
			IExpression tpl = ((ISetExpression) exp).getExpression();
			while (tpl != null) {
				if (ExpressionToolKit.isSetExp(tpl.expressionType())) {
					tpl = ((ISetExpression) tpl).getExpression();
				} else {
					if (ExpressionToolKit.isTupleExp(tpl.expressionType()))
						break;
					throw new DSException(2573, new Object[] { "expression type error" + ExpressionTypes.getExpressionName(tpl.expressionType()) });
				}
			}

			return tpl;
		}

		throw new DSException(2574, new Object[] { "current node exp type error" });
	}

	/**
	 * Writes child into slot subIndex of parent: a single node has one slot and ignores subIndex,
	 * binary nodes take 1 or 2, triple nodes 1 to 3; other indexes and parent types throw. A null
	 * parent means child is the root, so nothing is written.
	 */
	private void appendExpression(IExpression parent, IExpression child, int subIndex) throws DSException
	{
		try {
			if (parent == null)
				return;
			if (ExpressionToolKit.isSingleExp(parent.expressionType())) {
				((ISingle) parent).setExpression(child);
			} else if (ExpressionToolKit.isBinaryExp(parent.expressionType())) {
				if (subIndex == 1)
					((IBinary) parent).setExpression1((ITupleExpression) child);
				else if (subIndex == 2) {
					((IBinary) parent).setExpression2((ITupleExpression) child);
				} else {
					throw new DSException(2576, new Object[] { "set sub exp index error : " + subIndex });
				}
			} else if (ExpressionToolKit.isTripleExp(parent.expressionType())) {
				if (subIndex == 1)
					((IBinary) parent).setExpression1((ITupleExpression) child);
				else if (subIndex == 2)
					((IBinary) parent).setExpression2((ITupleExpression) child);
				else if (subIndex == 3) {
					((ITriple) parent).setExpression3((ITupleExpression) child);
				} else {
					throw new DSException(2577, new Object[] { "set sub exp index error : " + subIndex });
				}
			} else
				throw new DSException(2578, new Object[] { "current node exp type error" });
		} catch (ConditionException e) {
			throw new DSException(2579, new Object[] { "Condition Exception" }, e);
		}
	}

	/**
	 * Returns the set expression one level above the one getLeafSetExp returns: S1 -> S2 -> tuple
	 * gives S1, while S1 -> tuple never enters the loop and gives null, as a non-set exp does.
	 */
	public static IExpression getLastSecondLeafSetExp(IExpression exp)
	{
		if (ExpressionToolKit.isSetExp(exp.expressionType())) {
			IExpression sExp = ((ISetExpression) exp).getExpression();
			IExpression lastSecondSetExp = null;
			IExpression lastSetExp = exp;
			while ((sExp != null) && (!ExpressionToolKit.isTupleExp(sExp.expressionType()))) {
				lastSecondSetExp = lastSetExp;
				lastSetExp = sExp;
				sExp = ((ISetExpression) sExp).getExpression();
			}
			ISetExpression result = (ISetExpression) lastSecondSetExp;
			return result;
		}

		return null;
	}
}

/*
 * Walks the parse tree depth first, visiting each node's children left to right in source order.
 * For every production node kind it calls an inX hook before the children and an outX hook after
 * them. Both hooks default to defaultIn and defaultOut, which do nothing, so a subclass can act on
 * entry to or exit from any node by overriding one hook. Token nodes are not overridden here and
 * fall through to the inherited empty case methods.
 */
package jet.util.expression.analysis;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.node.AAndlogicFactor;
import jet.util.expression.node.AConditionTerm;
import jet.util.expression.node.AExpTerm;
import jet.util.expression.node.AFactorExp;
import jet.util.expression.node.AOrlogicExp;
import jet.util.expression.node.ATermFactor;
import jet.util.expression.node.Node;
import jet.util.expression.node.Start;

public class DepthFirstAdapter extends AnalysisAdapter {
	public void inStart(Start node) {
		defaultIn(node);
	}

	public void outStart(Start node) {
		defaultOut(node);
	}

	/**
	 * Shared fallback for all inX hooks; overriding it gives pre-order behaviour for every node
	 * kind at once.
	 */
	public void defaultIn(Node node) {
	}

	/**
	 * Shared fallback for all outX hooks, the post-order counterpart of defaultIn.
	 */
	public void defaultOut(Node node) {
	}

	/**
	 * Unlike the other cases, children are applied without null checks, so a Start must have both
	 * its expression and its EOF set.
	 */
	public void caseStart(Start node) throws ConditionException {
		inStart(node);
		node.getPExp().apply(this);
		node.getEOF().apply(this);
		outStart(node);
	}

	public void inAOrlogicExp(AOrlogicExp node) {
		defaultIn(node);
	}

	public void outAOrlogicExp(AOrlogicExp node) {
		defaultOut(node);
	}

	/**
	 * Visits the left expression, the or token, then the right factor, so outAOrlogicExp runs with
	 * both sides already processed.
	 */
	public void caseAOrlogicExp(AOrlogicExp node) throws ConditionException {
		inAOrlogicExp(node);
		if (node.getExp() != null) {
			node.getExp().apply(this);
		}

		if (node.getOr() != null) {
			node.getOr().apply(this);
		}

		if (node.getFactor() != null) {
			node.getFactor().apply(this);
		}

		outAOrlogicExp(node);
	}

	public void inAFactorExp(AFactorExp node) {
		defaultIn(node);
	}

	public void outAFactorExp(AFactorExp node) {
		defaultOut(node);
	}

	public void caseAFactorExp(AFactorExp node) throws ConditionException {
		inAFactorExp(node);
		if (node.getFactor() != null) {
			node.getFactor().apply(this);
		}

		outAFactorExp(node);
	}

	public void inAAndlogicFactor(AAndlogicFactor node) {
		defaultIn(node);
	}

	public void outAAndlogicFactor(AAndlogicFactor node) {
		defaultOut(node);
	}

	/**
	 * Same left, operator, right order as the or case, with the and token between the factor and
	 * the term.
	 */
	public void caseAAndlogicFactor(AAndlogicFactor node) throws ConditionException {
		inAAndlogicFactor(node);
		if (node.getFactor() != null) {
			node.getFactor().apply(this);
		}

		if (node.getAnd() != null) {
			node.getAnd().apply(this);
		}

		if (node.getTerm() != null) {
			node.getTerm().apply(this);
		}

		outAAndlogicFactor(node);
	}

	public void inATermFactor(ATermFactor node) {
		defaultIn(node);
	}

	public void outATermFactor(ATermFactor node) {
		defaultOut(node);
	}

	public void caseATermFactor(ATermFactor node) throws ConditionException {
		inATermFactor(node);
		if (node.getTerm() != null) {
			node.getTerm().apply(this);
		}

		outATermFactor(node);
	}

	public void inAExpTerm(AExpTerm node) {
		defaultIn(node);
	}

	public void outAExpTerm(AExpTerm node) {
		defaultOut(node);
	}

	/**
	 * Visits left, the inner expression, then right; each child is skipped when null.
	 */
	public void caseAExpTerm(AExpTerm node) throws ConditionException {
		inAExpTerm(node);
		if (node.getLeft() != null) {
			node.getLeft().apply(this);
		}

		if (node.getExp() != null) {
			node.getExp().apply(this);
		}

		if (node.getRight() != null) {
			node.getRight().apply(this);
		}

		outAExpTerm(node);
	}

	public void inAConditionTerm(AConditionTerm node) {
		defaultIn(node);
	}

	public void outAConditionTerm(AConditionTerm node) {
		defaultOut(node);
	}

	/**
	 * Visits left, operator, right; any null child is skipped and the out hook still runs.
	 */
	public void caseAConditionTerm(AConditionTerm node) throws ConditionException {
		inAConditionTerm(node);
		if (node.getLeft() != null) {
			node.getLeft().apply(this);
		}

		if (node.getOp() != null) {
			node.getOp().apply(this);
		}

		if (node.getRight() != null) {
			node.getRight().apply(this);
		}

		outAConditionTerm(node);
	}
}

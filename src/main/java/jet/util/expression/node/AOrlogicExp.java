/*
 * Expression node for an OR: a left expression, the or token and a right factor. Because the left
 * side is itself a PExp, another AOrlogicExp can sit there, so repeated ORs nest down the exp side
 * while each right side stays a single factor. Setters keep the parent links consistent. apply
 * calls caseAOrlogicExp.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

public final class AOrlogicExp extends PExp {
	private PExp exp;
	private TOr or;
	private PFactor factor;

	public AOrlogicExp() {
	}

	public AOrlogicExp(PExp exp, TOr or, PFactor factor) {
		setExp(exp);
		setOr(or);
		setFactor(factor);
	}

	public void apply(Switch sw) throws ConditionException {
		((Analysis) sw).caseAOrlogicExp(this);
	}


	public PExp getExp() {
		return this.exp;
	}

	/**
	 * Clearing the old child's parent first stops it from still pointing here. Removing node from
	 * its old parent then keeps it from appearing in two trees.
	 */
	public void setExp(PExp node) {
		if (this.exp != null) {
			this.exp.parent(null);
		}

		if (node != null) {
			if (node.parent() != null) {
				node.parent().removeChild(node);
			}

			node.parent(this);
		}

		this.exp = node;
	}

	public TOr getOr() {
		return this.or;
	}

	public void setOr(TOr node) {
		if (this.or != null) {
			this.or.parent(null);
		}

		if (node != null) {
			if (node.parent() != null) {
				node.parent().removeChild(node);
			}

			node.parent(this);
		}

		this.or = node;
	}

	public PFactor getFactor() {
		return this.factor;
	}

	public void setFactor(PFactor node) {
		if (this.factor != null) {
			this.factor.parent(null);
		}

		if (node != null) {
			if (node.parent() != null) {
				node.parent().removeChild(node);
			}

			node.parent(this);
		}

		this.factor = node;
	}

	public String toString() {
		return "" + toString(this.exp) + toString(this.or)
				+ toString(this.factor);
	}

	/**
	 * Only one slot is cleared per call. The checks run in field order and stop at the first
	 * identity match.
	 */
	void removeChild(Node child) {
		if (this.exp == child) {
			this.exp = null;
			return;
		}

		if (this.or == child) {
			this.or = null;
			return;
		}

		if (this.factor == child) {
			this.factor = null;
			return;
		}

		throw new RuntimeException("Not a child.");
	}

	/**
	 * Each branch casts newChild to that slot's type, so a mismatched node throws
	 * ClassCastException.
	 */
	void replaceChild(Node oldChild, Node newChild) {
		if (this.exp == oldChild) {
			setExp((PExp) newChild);
			return;
		}

		if (this.or == oldChild) {
			setOr((TOr) newChild);
			return;
		}

		if (this.factor == oldChild) {
			setFactor((PFactor) newChild);
			return;
		}

		throw new RuntimeException("Not a child.");
	}
}

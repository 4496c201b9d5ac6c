/*
 * Factor node for an AND: a left factor, the and token and a right term, each held as a child
 * whose parent link points back here. The setters keep links consistent in both directions by
 * detaching any previous child and pulling the new one out of its old parent first. apply casts
 * the Switch to Analysis and calls caseAAndlogicFactor, so any other Switch throws
 * ClassCastException. toString joins the children's texts in source order.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

public final class AAndlogicFactor extends PFactor {
	private PFactor factor;
	private TAnd and;
	private PTerm term;

	public AAndlogicFactor() {
	}

	public AAndlogicFactor(PFactor factor, TAnd and, PTerm term) {
		setFactor(factor);
		setAnd(and);
		setTerm(term);
	}

	public void apply(Switch sw) throws ConditionException {
		((Analysis) sw).caseAAndlogicFactor(this);
	}

	public PFactor getFactor() {
		return factor;
	}

	/**
	 * The old child is unlinked before the new one is attached, and the new one leaves its prior
	 * parent, so a node never sits under two parents. Passing null just empties the slot.
	 */
	public void setFactor(PFactor factor) {
		if (this.factor != null) {
			this.factor.parent(null);
		}
		if (factor != null) {
			if (factor.parent() != null) {
				factor.parent().removeChild(factor);
			}
			factor.parent(this);
		}
		this.factor = factor;
	}

	public TAnd getAnd() {
		return and;
	}

	public void setAnd(TAnd and) {
		if (this.and != null) {
			this.and.parent(null);
		}
		if (and != null) {
			if (and.parent() != null) {
				and.parent().removeChild(and);
			}
			and.parent(this);
		}
		this.and = and;
	}

	public PTerm getTerm() {
		return term;
	}

	public void setTerm(PTerm term) {
		if (this.term != null) {
			this.term.parent(null);
		}
		if (term != null) {
			if (term.parent() != null) {
				term.parent().removeChild(term);
			}
			term.parent(this);
		}
		this.term = term;
	}

	public String toString() {
		return "" + toString(this.factor)
				+ toString(this.and) + toString(this.term);
	}

	void removeChild(Node child) {
		if (this.factor == child) {
			this.factor = null;
			return;
		}
		if (this.and == child) {
			this.and = null;
			return;
		}
		if (this.term == child) {
			this.term = null;
			return;
		}
		throw new RuntimeException("Not a child.");
	}

	/**
	 * Children are matched by reference, and the swap goes through the setter so the new node is
	 * linked here.
	 */
	void replaceChild(Node oldChild, Node newChild) {
		if (this.factor == oldChild) {
			setFactor((PFactor) newChild);
			return;
		}
		if (this.and == oldChild) {
			setAnd((TAnd) newChild);
			return;
		}
		if (this.term == oldChild) {
			setTerm((PTerm) newChild);
			return;
		}
		throw new RuntimeException("Not a child.");
	}
}

/*
 * Factor node that holds exactly one term; it is the plain alternative to AAndlogicFactor. setTerm
 * moves the term under this node and detaches any previous term. apply dispatches to
 * caseATermFactor. removeChild and replaceChild act only on that term and throw otherwise.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

public final class ATermFactor extends PFactor {
	private PTerm term;

	public ATermFactor() {
	}

	public ATermFactor(PTerm term) {
		setTerm(term);
	}

	public void apply(Switch sw) throws ConditionException {
		((Analysis) sw).caseATermFactor(this);

	}

	public PTerm getTerm() {
		return this.term;
	}

	public void setTerm(PTerm node) {
		if (this.term != null) {
			this.term.parent(null);
		}

		if (node != null) {
			if (node.parent() != null) {
				node.parent().removeChild(node);
			}

			node.parent(this);
		}

		this.term = node;
	}

	public String toString() {
		return "" + toString(this.term);
	}

	void removeChild(Node child) {
		if (this.term == child) {
			this.term = null;
			return;
		}

		throw new RuntimeException("Not a child.");
	}

	/**
	 * Goes through setTerm so the replacement is linked to this node.
	 */
	void replaceChild(Node oldChild, Node newChild) {
		if (this.term == oldChild) {
			setTerm((PTerm) newChild);
			return;
		}

		throw new RuntimeException("Not a child.");
	}
}

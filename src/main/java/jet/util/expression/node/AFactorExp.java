/*
 * Expression node holding exactly one factor; it is the plain alternative to AOrlogicExp's
 * exp-or-factor form. setFactor keeps the parent link in step. apply dispatches to caseAFactorExp.
 * removeChild and replaceChild accept only that factor and throw for any other node.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

public final class AFactorExp extends PExp {
	private PFactor factor;

	public AFactorExp() {
	}

	public AFactorExp(PFactor factor) {
		setFactor(factor);
	}

	public void apply(Switch sw) throws ConditionException {
		((Analysis) sw).caseAFactorExp(this);
	}
	

	public PFactor getFactor() {
		return factor;
	}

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

	public String toString() {
		return "" + toString(factor);
	}

	void removeChild(Node child) {
		if (this.factor == child) {
			this.factor = null;
			return;
		}
		throw new RuntimeException("Not a child.");
	}

	/**
	 * Replacing goes through setFactor so the new factor's parent becomes this node.
	 */
	void replaceChild(Node oldChild, Node newChild) {
		if (this.factor == oldChild) {
			setFactor((PFactor) newChild);
			return;
		}
		throw new RuntimeException("Not a child.");
	}
}

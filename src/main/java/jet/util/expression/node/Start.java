/*
 * Root of a tree: the top expression followed by an EOF token. Both setters keep the parent links
 * in step. Because this root has no parent of its own, calling replaceBy on it throws. apply calls
 * caseStart on the Analysis visitor. toString joins the expression text and the EOF text.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

public final class Start extends Node {
	private PExp pExp;
	private EOF eof;

	public Start() {
	}

	public Start(PExp pExp, EOF eof) {
		setPExp(pExp);
		setEOF(eof);
	}


	public void apply(Switch sw) throws ConditionException {
		((Analysis) sw).caseStart(this);
	}

	public PExp getPExp() {
		return this.pExp;
	}

	/**
	 * The previous expression's parent is cleared first. node is then taken from any earlier
	 * parent before it is linked here.
	 */
	public void setPExp(PExp node) {
		if (this.pExp != null) {
			this.pExp.parent(null);
		}

		if (node != null) {
			if (node.parent() != null) {
				node.parent().removeChild(node);
			}

			node.parent(this);
		}

		this.pExp = node;
	}

	public EOF getEOF() {
		return this.eof;
	}

	public void setEOF(EOF node) {
		if (this.eof != null) {
			this.eof.parent(null);
		}

		if (node != null) {
			if (node.parent() != null) {
				node.parent().removeChild(node);
			}

			node.parent(this);
		}

		this.eof = node;
	}

	void removeChild(Node child) {
		if (this.pExp == child) {
			this.pExp = null;
			return;
		}

		if (this.eof == child) {
			this.eof = null;
			return;
		}

		throw new RuntimeException("Not a child.");
	}

	/**
	 * Only pExp and eof can be replaced. Any other node throws, and a wrongly typed newChild
	 * throws ClassCastException.
	 */
	void replaceChild(Node oldChild, Node newChild) {
		if (this.pExp == oldChild) {
			setPExp((PExp) newChild);
			return;
		}

		if (this.eof == oldChild) {
			setEOF((EOF) newChild);
			return;
		}

		throw new RuntimeException("Not a child.");
	}

	public String toString() {
		return "" + toString(this.pExp) + toString(this.eof);
	}
}

/*
 * Term node for one comparison: a left operand token, an operator token and a right operand token.
 * Each setter detaches the slot's current child, removes the incoming token from any earlier
 * parent and points it at this node, so the parent links stay in step with the fields. apply
 * dispatches to the Analysis visitor's caseAConditionTerm. toString concatenates the three tokens,
 * and each token appends its own trailing space.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

public final class AConditionTerm extends PTerm {
	private TOperand left;
	private TOp op;
	private TOperand right;

	public AConditionTerm() {
	}

	public AConditionTerm(TOperand left, TOp op, TOperand right) {
		setLeft(left);
		setOp(op);
		setRight(right);
	}

	public void apply(Switch sw) throws ConditionException {
		((Analysis) sw).caseAConditionTerm(this);
	}

	public TOperand getLeft() {
		return left;
	}

	public void setLeft(TOperand left) {
		if (this.left != null) {
			this.left.parent(null);
		}

		if (left != null) {
			if (left.parent() != null) {
				left.parent().removeChild(left);
			}

			left.parent(this);
		}

		this.left = left;
	}

	public TOp getOp() {
		return op;
	}

	public void setOp(TOp op) {
		if (this.op != null) {
			this.op.parent(null);
		}

		if (op != null) {
			if (op.parent() != null) {
				op.parent().removeChild(op);
			}

			op.parent(this);
		}

		this.op = op;
	}

	public TOperand getRight() {
		return right;
	}

	public void setRight(TOperand right) {
		if (this.right != null) {
			this.right.parent(null);
		}

		if (right != null) {
			if (right.parent() != null) {
				right.parent().removeChild(right);
			}

			right.parent(this);
		}

		this.right = right;
	}

	public String toString() {
		return "" + toString(this.left) + toString(this.op)
				+ toString(this.right);
	}

	/**
	 * Clears only the field. The calling setter sets the child's new parent afterwards.
	 */
	void removeChild(Node child) {
		if (this.left == child) {
			this.left = null;
			return;
		}

		if (this.op == child) {
			this.op = null;
			return;
		}

		if (this.right == child) {
			this.right = null;
			return;
		}

		throw new RuntimeException("Not a child.");
	}

	/**
	 * Matches by identity, not equals. A node not held in any slot throws "Not a child."
	 */
	void replaceChild(Node oldChild, Node newChild) {
		if (this.left == oldChild) {
			setLeft((TOperand) newChild);
			return;
		}

		if (this.op == oldChild) {
			setOp((TOp) newChild);
			return;
		}

		if (this.right == oldChild) {
			setRight((TOperand) newChild);
			return;
		}

		throw new RuntimeException("Not a child.");
	}
}

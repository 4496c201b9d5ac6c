/*
 * Term node that wraps an expression between a left and a right parenthesis token, so a whole
 * nested expression can fill a term slot. Setters keep the parent links in step with the three
 * fields. apply calls caseAExpTerm on the Analysis visitor.
 */
package jet.util.expression.node;

import jet.dataengine.api.expression.ConditionException;
import jet.util.expression.analysis.Analysis;

public final class AExpTerm extends PTerm {
	private TLPar left;
	private PExp exp;
	private TRPar right;

	public AExpTerm() {
	}

	public AExpTerm(TLPar left, PExp exp, TRPar right) {
		setLeft(left);
		setExp(exp);
		setRight(right);
	}

	public void apply(Switch sw) throws ConditionException {
		((Analysis)sw).caseAExpTerm(this);
	}


	public TLPar getLeft()
	{
		return this.left;
	}

	/**
	 * Unlinks the current token first, then detaches node from any former parent, so a token never
	 * ends up referenced by two nodes.
	 */
	public void setLeft(TLPar node)
	{
		if(this.left != null)
		{
			this.left.parent(null);
		}

		if(node != null)
		{
			if(node.parent() != null)
			{
				node.parent().removeChild(node);
			}

			node.parent(this);
		}

		this.left = node;
	}

	public PExp getExp()
	{
		return this.exp;
	}

	public void setExp(PExp node)
	{
		if(this.exp != null)
		{
			this.exp.parent(null);
		}

		if(node != null)
		{
			if(node.parent() != null)
			{
				node.parent().removeChild(node);
			}

			node.parent(this);
		}

		this.exp = node;
	}

	public TRPar getRight()
	{
		return this.right;
	}

	public void setRight(TRPar node)
	{
		if(this.right != null)
		{
			this.right.parent(null);
		}

		if(node != null)
		{
			if(node.parent() != null)
			{
				node.parent().removeChild(node);
			}

			node.parent(this);
		}

		this.right = node;
	}

	/**
	 * Missing parts add an empty string through Node.toString(Node), so a partly built node still
	 * prints without a NullPointerException.
	 */
	public String toString()
	{
		return ""
			+ toString(this.left)
			+ toString(this.exp)
			+ toString(this.right);
	}

	void removeChild(Node child) {
		if(this.left == child) {
			this.left = null;
			return;
		}

		if(this.exp == child) {
			this.exp = null;
			return;
		}

		if(this.right == child) {
			this.right = null;
			return;
		}

		throw new RuntimeException("Not a child.");
	}

	/**
	 * Replacement goes through the typed setter, so a newChild of the wrong class for that slot
	 * throws ClassCastException.
	 */
	void replaceChild(Node oldChild, Node newChild) {
		if(this.left == oldChild) {
			setLeft((TLPar) newChild);
			return;
		}

		if(this.exp == oldChild) {
			setExp((PExp) newChild);
			return;
		}

		if(this.right == oldChild) {
			setRight((TRPar) newChild);
			return;
		}

		throw new RuntimeException("Not a child.");
	}
}

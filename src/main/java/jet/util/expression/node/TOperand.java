/*
 * Token for either side of the comparison in AConditionTerm.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class TOperand extends Token {
	public TOperand() {
	}

	public TOperand(int line, int pos) {
		setLine(line);
		setPos(pos);
	}

	/**
	 * Copies only line and position; the text, type and flag are not carried over.
	 */
	public Object clone()
	{
		return new TOperand(getLine(), getPos());
	}

	public void apply(Switch sw) {
		((Analysis)sw).caseTOperand(this);
	}

	/**
	 * Always throws; the text is still reachable through setTextValue.
	 */
	public void setText(String text)
	{
		throw new RuntimeException("Cannot change TOperand text.");
	}
}

/*
 * Token for the operator between two operands in AConditionTerm.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class TOp extends Token {
	public TOp() {
	}

	public TOp(int line, int pos) {
		setLine(line);
		setPos(pos);
	}

	/**
	 * Copies only line and position, not the text value, type or flag.
	 */
	public Object clone()
	{
		return new TOp(getLine(), getPos());
	}

	public void apply(Switch sw) {
		((Analysis)sw).caseTOp(this);
	}

	/**
	 * Always throws; the text is still settable through setTextValue.
	 */
	public void setText(String text)
	{
		throw new RuntimeException("Cannot change TOp text.");
	}
}

/*
 * Token joining the expression and factor in AOrlogicExp.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class TOr extends Token {
	public TOr() {
	}

	public TOr(int line, int pos) {
		setLine(line);
		setPos(pos);
	}

	/**
	 * Copies only line and position, not the text value, type or flag.
	 */
	public Object clone()
	{
		return new TOr(getLine(), getPos());
	}

	public void apply(Switch sw) {
		((Analysis)sw).caseTOr(this);
	}

	/**
	 * Always throws; the text is still settable through setTextValue.
	 */
	public void setText(String text)
	{
		throw new RuntimeException("Cannot change TOr text.");
	}
}

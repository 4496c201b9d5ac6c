/*
 * Token joining the factor and term of AAndlogicFactor.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class TAnd extends Token {
	public TAnd() {
	}
	public TAnd(int line, int pos) {
		setLine(line);
		setPos(pos);
	}

	/**
	 * Copies only line and position, not the text value, type or flag.
	 */
	public Object clone()
	{
		return new TAnd(getLine(), getPos());
	}

	public void apply(Switch sw) {
		((Analysis)sw).caseTAnd(this);
	}

	/**
	 * Always throws; the text is still settable through setTextValue.
	 */
	public void setText(String text)
	{
		throw new RuntimeException("Cannot change TAnd text.");
	}
}

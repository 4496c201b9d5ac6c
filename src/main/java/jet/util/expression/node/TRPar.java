/*
 * Token closing the parenthesised expression in AExpTerm.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class TRPar extends Token {
	public TRPar() {
	}
	public TRPar(int line, int pos) {
		setLine(line);
		setPos(pos);
	}

	/**
	 * Copies only line and position; the text, type and flag are not carried over.
	 */
	public Object clone()
	{
		return new TRPar(getLine(), getPos());
	}

	public void apply(Switch sw) {
		((Analysis)sw).caseTRPar(this);
	}

	/**
	 * Always throws; the text is still reachable through setTextValue.
	 */
	public void setText(String text)
	{
		throw new RuntimeException("Cannot change TRPar text.");
	}
}

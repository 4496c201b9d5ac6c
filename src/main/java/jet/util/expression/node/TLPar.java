/*
 * Token opening the parenthesised expression in AExpTerm.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class TLPar extends Token {
	public TLPar() {
	}

	public TLPar(int line, int pos) {
		setLine(line);
		setPos(pos);
	}

	/**
	 * Copies only line and position; the text, type and flag are not carried over.
	 */
	public Object clone()
	{
		return new TLPar(getLine(), getPos());
	}

	public void apply(Switch sw) {
		((Analysis)sw).caseTLPar(this);
	}

	/**
	 * Always throws; the text is still reachable through setTextValue.
	 */
	public void setText(String text)
	{
		throw new RuntimeException("Cannot change TLPar text.");
	}
}

/*
 * Token that ends the input and fills the last slot of Start. apply calls caseEOF.
 */
package jet.util.expression.node;

import jet.util.expression.analysis.Analysis;

public final class EOF extends Token {
	public EOF() {
	}

	public EOF(int line, int pos) {
		setLine(line);
		setPos(pos);
	}

	public void apply(Switch sw) {
		((Analysis) sw).caseEOF(this);
	}
}

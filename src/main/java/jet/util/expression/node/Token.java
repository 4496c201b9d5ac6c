/*
 * Leaf node base that adds a source line and position. A token has no children, so removeChild and
 * replaceChild always throw.
 */
package jet.util.expression.node;

public abstract class Token extends Node {
	private int line;
	private int pos;

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	/**
	 * The trailing space keeps concatenated tokens apart. A null text prints as "null " because
	 * string concatenation turns null into "null".
	 */
	public String toString() {
		return getTextValue() + " ";
	}

	void removeChild(Node child) {
		// Token cannot remove a child
		throw new RuntimeException("Not a child.");
	}

	void replaceChild(Node oldChild, Node newChild) {
		// Token cannot replace a child
		throw new RuntimeException("Not a child.");
	}
}

/*
 * The whitespace node (token 32). The parser merges consecutive spaces into one node by raising
 * count.
 */
package html;

import java.awt.Font;

public class HTMLSpace extends HTMLNode {

	int count = 1;

	Font font;

	public HTMLSpace(HTMLNode prior) {
		super(32, prior);
	}

	public String toString() {
		return super.toString() + " count = " + count;
	}
}

/*
 * Holds one run of page text and what layout needs to know about it: the font it is drawn in and,
 * through isCmp and cmpW/cmpH, how it joins neighbouring text without a line break.
 */
package html;

import java.awt.Font;

/**
 * A run of text. cmpW and cmpH give the size of the first word of the text that follows this one
 * with no space between, so that the two are kept on one line; they are 0 when no text follows
 * that way.
 */
public class HTMLText extends HTMLNode {

	String text;

	/**
	 * True when this text continues a word of the text before it.
	 */
	boolean isCmp;

	int cmpW, cmpH;

	Font font;

	public HTMLText(String text, HTMLNode prior, boolean isCmp) {
		super(260, prior);
		this.text = text;
		this.isCmp = isCmp;
	}

	public String toString() {
		return super.toString() + " text = \"" + text + '"';
	}
}

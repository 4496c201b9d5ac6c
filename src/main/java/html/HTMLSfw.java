/*
 * A font node with the inherited size lowered one step and a monospaced face.
 */
package html;

public class HTMLSfw extends HTMLFont {

	public HTMLSfw() {
	}

	public HTMLSfw(HTMLFont font, int type, HTMLNode prior) {
		super(font, type, prior);
		String size = (String) properties.get("size");
		char c = size.charAt(0);
		// replace changes every copy of the first character: "3" becomes "2", but "33" becomes
		// "22".
		properties.put("size", size.replace(c, (char) (c - 1)));
		properties.put("face", "MonoSpaced");
	}
}

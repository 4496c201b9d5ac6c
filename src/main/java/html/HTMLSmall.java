/*
 * A font node for token 395 that lowers the inherited size digit, for example from "4" to "3".
 */
package html;

public class HTMLSmall extends HTMLFont {

	public HTMLSmall() {
	}

	public HTMLSmall(HTMLFont font, HTMLNode prior) {
		super(font, 395, prior);
		String size = (String) properties.get("size");
		char c = size.charAt(0);
		properties.put("size", size.replace(c, (char) (c - 1)));
	}
}

package jet.udo;

import java.awt.Rectangle;

/**
 * The result object need to implement this interface if it implement the
 * "Export To Html" and "Export To Html With IMG interface" or you can let the
 * UDO's result extend the JRHtmlGeneratable
 * 
 * 
 */
public interface HtmlGeneratable{
	public java.awt.Rectangle[] getHyperLinkAreas();

	/**
	 * Link targets reported alongside getHyperLinkAreas(); both belong to the HTML export that
	 * this interface serves.
	 */
	public String[] getHyperLinks();

	/**
	 * This method is called when developers want to create an Object with
	 * style. Both a style and content are generated, they can be acquired with
	 * the corresponding methods.
	 */
	public java.lang.String toHTML();

	/**
	 * Get the style. This style may be used to create the DHTML/HTML
	 * documents. This method is called after toHTML method. style is
	 * created in it.
	 */
	public String getStyle();
}

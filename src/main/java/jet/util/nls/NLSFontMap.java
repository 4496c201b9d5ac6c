/*
 * Font replacement lookup; keys join face and size with "_", "*" matching any.
 */
package jet.util.nls;

public interface NLSFontMap extends NLSResource {
	NLSFontValue getFont(String fontFace, double fontSize);
	boolean isEmpty();
	
	String KEY_CONCAT_CHAR = "_";
	String VALUES_WILDCARD = "*";
}

/*
 * Locale-aware lookup source: unlike a bundle, each query names the locale to resolve against.
 */
package jet.util.nls;

import java.util.Locale;

public interface NLSDictionary extends NLSResource {
	NLSValue getText(Locale locale, int type, String key);
	NLSFontValue getFont(Locale locale, String fontName, double pointSize);
	NLSValue getFormat(Locale locale, String key);
	
	boolean isEmpty(Locale locale);
}

/*
 * Font replacement value: the face name is stored encoded and decoded on each read, while the
 * priority comes from the locale through NLSToolKit.
 */
package jet.util.nls;

import java.util.Locale;

public class NLSFontValueImpl extends NLSValueImpl implements NLSFontValue {
    private String encodedFontName;
    private double fontSize;
    
    public NLSFontValueImpl(String fontName, double fontSize, Locale locale){
    	this.encodedFontName = fontName == null ? null : encodeValue(fontName);
    	this.fontSize = fontSize;
    	this.prority = NLSToolKit.parsePrority(locale);
    }

	public boolean isEmptyValue() {
		// Empty only when the name is null and the size negative together; a null name with size
		// 12 is not empty.
		return encodedFontName == null && fontSize < 0;
	}

	public String getFontName() {
		return encodedFontName == null ? null : decodeValue(encodedFontName);
	}

	public double getFontSize() {
		return fontSize;
	}
	
	public String getStringValue() {
		return getFontName() + NLSFontMap.KEY_CONCAT_CHAR + String.valueOf(fontSize);
	}
	
}

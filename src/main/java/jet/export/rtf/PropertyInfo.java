/*
 * Turns a font request into both an AWT Font and the export's FontInfo, and measures the font for
 * line spacing. The constructor does all this work; setUndereLine can later add underlining to the
 * same FontInfo.
 */
package jet.export.rtf;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.Locale;

import jet.export.rtf.api.FontEffectInfo;
import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.UnderLineInfo;
import jet.util.FontSets;

/**
 * Just encapsulat some properties include the original font format and
 * converted FontInfo.
 */
class PropertyInfo {

	private Font font;

	private FontInfo fontInfo;

	private FontRenderContext frc;

	/**
	 * Despite the name, this holds the sample's ascent plus descent, returned by getAsCentDsCent.
	 */
	private float descent;

	private int lineSpace;
	
	boolean strikethrough;
	
	boolean haveUnderline;

	/**
	 * Bold and italic become AWT style bits for fetching the font. FontInfo's bold and italic,
	 * however, come from the style that FontSets.getTrueFontStyleForUser reports, and its name is
	 * the family in English.
	 */
	PropertyInfo(String fontFamily, int fontSize, boolean fontBold, boolean fontItaliac,boolean fontStrikethrough) {
		int fStyle = Font.PLAIN;
		if (fontBold) {
			fStyle |= Font.BOLD;
		}
		if (fontItaliac) {
			fStyle |= Font.ITALIC;
		}
		font = FontSets.getFont(fontFamily, fStyle, fontSize);

		int trueStyle = FontSets.getTrueFontStyleForUser(fontFamily, fStyle);
		fontInfo = new FontInfo();
		fontInfo.setBold((trueStyle & Font.BOLD) == Font.BOLD);
		fontInfo.setFontName(font.getFamily(Locale.ENGLISH));
		fontInfo.setFontSize(fontSize);
		fontInfo.setItaliac((trueStyle & Font.ITALIC) == Font.ITALIC);

		if(fontStrikethrough){
			FontEffectInfo ei = new FontEffectInfo();
			ei.setStrike(true);
			fontInfo.setEffect(ei);
		}
		this.strikethrough = fontStrikethrough;
		// The metrics use the font's transform, no anti-aliasing and fractional metrics, measured
		// on a fixed sample string.
		frc = new FontRenderContext(font.getTransform(), false, true);
		LineMetrics lm = font.getLineMetrics("hello", frc);

		// Adding 0.5 before rounding pushes the height upward, and the result is then scaled by
		// 20: a height of 13.2 gives round(13.7) = 14, then 280.
		lineSpace = (int) (Math.round(lm.getHeight() + 0.5) * 20);
		
		descent = lm.getAscent()+ lm.getDescent();
	}

	int getLineSpace() {
		return lineSpace;
	}

	/**
	 * Replaces any earlier underline on the FontInfo with the one UnderLineInfo builds for this
	 * style and color.
	 */
	void setUndereLine(byte style, Color color) {
		UnderLineInfo ui = UnderLineInfo.getUnderLineInfo(style, color);
		fontInfo.setUnderLine(ui);
	}

	public FontInfo getFontInfo() {
		return fontInfo;
	}

	public Font getFont() {
		return font;
	}

	public FontRenderContext getFontRender() {
		return frc;
	}
	
	public float getAsCentDsCent(){
		return descent;
	}
}

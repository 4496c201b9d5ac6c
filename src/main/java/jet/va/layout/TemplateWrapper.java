/*
 * Wraps a data stream template with an index and reads its font, format, alignment and color
 * settings. Each setting has a no-argument form and a form keyed by a MetaName string, so callers
 * choose between the wrapper's general value and the value for one named entry.
 */
package jet.va.layout;

import java.awt.Color;

import jet.datastream.DSTemplatible;

public interface TemplateWrapper {
	public DSTemplatible getBaseTemplate();
	public int getIndex();
	public String getFontFace();
	public int getFontSize();
	public boolean isBoldFont();
	public boolean isItalicFont();
	public boolean isUnderlineFont();
	public boolean isStrikethroughFont();
	public String getFormat();
	public int getHorizontalAlignment();
	public int getVerticalAlignment();
	public Color getFontColor();
	/**
	 * These MetaName overloads mirror the ten getters above one for one, with the same return
	 * types.
	 */
	public String getFontFace(String MetaName);
	public int getFontSize(String MetaName);
	public boolean isBoldFont(String MetaName);
	public boolean isItalicFont(String MetaName);
	public boolean isUnderlineFont(String MetaName);
	public boolean isStrikethroughFont(String MetaName);
	public String getFormat(String MetaName);
	public int getHorizontalAlignment(String MetaName);
	public int getVerticalAlignment(String MetaName);
	public Color getFontColor(String MetaName);
}

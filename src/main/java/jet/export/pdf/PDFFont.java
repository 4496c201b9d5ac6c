/*
 * Describes a font for PDF output: its requested name, style and size, an AWT font from FontSets,
 * and how a TrueType font resolves to a file. The constructor runs mapFont once, so the getters
 * return fixed values afterwards.
 */
package jet.export.pdf;

import java.awt.Font;

import jet.util.FontSets;

public class PDFFont {
	public static int NONEEDMAPPING = 0;

	public static int MAPNOFONT = 1;

	public static int MAPFONT = 2;

	private String basedName = null;

	private String mappedFontName = null;

	private String actureName = null;

	private float size = 0f;

	private int trueStyle = 0;

	private int style = 0;

	private boolean needChangeStyle = false;

	private boolean jFont = true;

	private Font awtFont;

	private String fontPath = null;

	protected PDFFont(String basedName, int style, float size) {
		this.basedName = basedName;
		this.actureName = basedName;
		this.style = style;
		this.size = size;
		awtFont = FontSets.getFont(basedName, style, size);

		mapFont();
	}

	private void mapFont() {
		jFont = FontSets.isTrueType(basedName);
		// Fonts that FontSets does not report as TrueType keep a null path, style 0 and no style
		// change.
		if (jFont) {
			if (style != 0) {
				mappedFontName = FontSets.getMapFontNameForUser(basedName, style);
				// A mapped name starting with '*' supplies its own path and becomes actureName;
				// any other result keeps the base font's path and sets trueStyle to the style to
				// be added.
				if(mappedFontName != null && mappedFontName.indexOf("*") == 0){
					fontPath = FontSets.getFontPath(mappedFontName);
					actureName = mappedFontName;
					return;
				}else{
					needChangeStyle = true;
					trueStyle = FontSets.getAddedFontStyleForUser(basedName, style);
				}
			}
			
			fontPath = FontSets.getFontPath(basedName);
		}
	}

	public String getActureName() {
		return actureName;
	}

	public String getBasedName() {
		return basedName;
	}

	public int getTrueStyle() {
		return trueStyle;
	}

	public float getSize() {
		return size;
	}

	public boolean isNeedChangeStyle() {
		return needChangeStyle;
	}

	public boolean isJFont() {
		return jFont;
	}

	public Font getAwtFont() {
		return awtFont;
	}

	public String getFontPath() {
		return fontPath;
	}
}

/*
 * Plain result of a font lookup: a face name and size, plus a flag, false unless set, that
 * FontToolkit checks before storing the result in its per-template cache.
 */
package jet.export.util;

public class FontInfo {
	private String fontName;
	private int fontSize;
	private boolean canBeCache = false;
	
	public FontInfo(){
		
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		
	}

	public String getFontName() {
	
		return fontName;
	}

	public int getFontSize() {
		
		return fontSize;
	}

	public boolean isCanBeCache(){
		return canBeCache;
	}
	
	public void setCanBeCache(boolean canCache){
		this.canBeCache = canCache;
	}
}

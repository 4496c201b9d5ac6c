package jet.export.excel.imp.xlsx;

/**
 * A text area whose style is same with each other textrun in the string.
 * 
 */
public class CellRichTextRun {
	
	/**
	 * The string of the run
	 */
	private String text;
	
	/**
	 * The font of the run
	 */
	private CellFont font;
	
	public CellRichTextRun(String text, CellFont font) {
		this.text = text;
		this.font = font;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the font
	 */
	public CellFont getFont() {
		return font;
	}
	
	/**
	 * The hash code of the run
	 */
	public int hashCode() {
		// text must be non-null because both hashCode and equals dereference it. A null font
		// hashes as 0, which matches equals treating two null fonts as equal.
		return text.hashCode() + (font == null ? 0 : font.hashCode());
	}
	
	/**
	 * Judge whether the other run is equal to this one.
	 */
	public boolean equals(Object obj) {
		//whether the obj is null or a instance of CellRichTextRun
		if (!(obj instanceof CellRichTextRun)) {
			return false;
		}

		//the obj to compare
		CellRichTextRun run = (CellRichTextRun) obj;

		if (!text.equals(run.text)) {
			return false;
		}

		// A null font is equal only to another null font.
		if (font == null) {
			if (run.font != null) {
				return false;
			}
		}else {
			if (run.font == null) {
				return false;
			}else {
				if (!font.equals(run.font)) {
					return false;
				}
			}
		}
		return true;
	}

}

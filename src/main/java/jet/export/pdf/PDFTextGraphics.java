/*
 * Wraps a Graphics2D for a PDF page so each drawString first checks the current font against the
 * document's PDF font. Text the font can show goes to the wrapped graphics as text, and anything
 * else is drawn as glyph outlines. Graphics made by create are wrapped again with the same PdfExt,
 * so the fallback also holds in nested painting.
 */
package jet.export.pdf;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JGraphics2D;
import com.lowagie.text.pdf.BaseFont;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The graphics of a PDF page (PDFWriter.getTextGraphics). A string that the PDF font of the
 * document can show is written as text; one with characters that the font lacks, such as CJK
 * text in the Type 1 fonts, is drawn as its glyph outlines, so it is not lost.
 */
class PDFTextGraphics extends JGraphics2D {
	private PdfExt pdf;

	PDFTextGraphics(Graphics2D g, PdfExt pdf) {
		super(g);
		this.pdf = pdf;
	}

	public void drawString(String str, int x, int y) {
		drawString(str, (float) x, (float) y);
	}

	public void drawString(String str, float x, float y) {
		// A JFont skips the check and is always written as text, and an empty string passes
		// canShow.
		if (impl.getFont() instanceof JFont || canShow(str))
			super.drawString(str, x, y);
		else
			impl.drawGlyphVector(impl.getFont().createGlyphVector(impl.getFontRenderContext(), str), x, y);
	}

	/**
	 * Whether the PDF font that the current font maps to has every character of the string.
	 */
	private boolean canShow(String str) {
		try {
			BaseFont bf = pdf.getType1Font(impl.getFont(), false).getBaseFont();
			for (int i = 0; i < str.length(); i++) {
				// Whitespace is exempt, so a space the font lacks does not force the whole string
				// into outlines.
				if (!bf.charExists(str.charAt(i)) && !Character.isWhitespace(str.charAt(i)))
					return false;
			}
			return true;
		} catch (Exception e) {
			// Any failure to map or query the font counts as not showable, so the string is still
			// drawn, as outlines.
			return false;
		}
	}

	public Graphics create() {
		return new PDFTextGraphics((Graphics2D) impl.create(), pdf);
	}

	public Graphics create(int x, int y, int width, int height) {
		// The clip is set after the translate, so it lands at (x, y, width, height) in the
		// parent's coordinates.
		Graphics g = create();
		g.translate(x, y);
		g.clipRect(0, 0, width, height);
		return g;
	}
}

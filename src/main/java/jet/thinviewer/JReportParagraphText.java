/*
 * Draws one run of paragraph text. setProperty reads the resolution, background and text
 * properties and builds a list of ExportText items, each holding a string, a pixel position, a
 * font, a color and optional underline and strike-out lines. paint fills the background and then
 * draws every item. A paragraph with alignment value 3 becomes one item per word, placed at the
 * word's own offset; otherwise the whole string is one item. When the text is not empty,
 * exportInfo has to be set through setExportInfo before setProperty, because createTexts reads the
 * font information from it.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportingInfo;
import jet.export.util.FontInfo;
import jet.naming.PropertyNames;
import jet.util.FontSets;
import jet.util.PropertySetable;

public class JReportParagraphText extends TComponent implements JReportObjectRender, PainterConstants{
	private int resolution;
	/**
	 * createTexts appends to this same list and returns it, so items from earlier calls stay in
	 * it.
	 */
	private List texts = new ArrayList();
	private ExportingInfo exportInfo;
	
	public void setProperty(PropertySetable dsObj) {
		DSParagraphText pt = (DSParagraphText) dsObj;

		resolution = pt.getResolution();

		Color color = CCUtil.getColorPropertyByName(pt, "Background");

		if (color != null) {
			setBackground(color);
			// The eraser flag decides whether paintBackground fills anything. With no Background
			// color, the component is left unfilled.
			setEraser(true);
		} else
			setEraser(false);
		
		texts = createTexts(pt);
	}

	public void paint(Graphics g) {
		if(g instanceof Graphics2D){
			// Fractional metrics follow the viewer-wide precision flag, which changes how glyph
			// advances and string widths are measured.
			if(JReportViewer.isPrecise){
				((Graphics2D)g).setRenderingHint(
				RenderingHints.KEY_FRACTIONALMETRICS ,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON );			
			}
			else{
				((Graphics2D)g).setRenderingHint(
				RenderingHints.KEY_FRACTIONALMETRICS ,
				RenderingHints.VALUE_FRACTIONALMETRICS_OFF );
			}
		}
		paintBackground(g);

		for (int i = 0; i < texts.size(); i++) {
			drawText(g, (ExportText) texts.get(i));
		}
	}

	private void drawText(Graphics g, ExportText expText) {
		if (expText == null)
			return;

		Color color = expText.color;

		// Items with no color, font or text are skipped. This includes null entries that
		// createText returns for empty words.
		if (color == null)
			return;

		g.setColor(color);

		Font font = expText.font;
		String text = expText.text;

		if ((font == null) || (text == null) || (text.length() <= 0))
			return;

		g.setFont(font);

		FontMetrics metrics = g.getFontMetrics();

		int fontHeight = metrics.getHeight();
		int ascent = metrics.getAscent();
		int leading = metrics.getLeading();

		int x = expText.x;
		// expText.y is the top of the text line, so the ascent is added to reach the baseline.
		int y = expText.y + ascent;

		g.drawString(text, x, y);

		ExportLine underLine = expText.underLine;
		if (underLine != null) {
			// The underline spans the converted width of the whole data object, not the measured
			// width of the string.
			int u_x = x + underLine.length;
			int u_y = y;
			
			int fontsize = font.getSize();
			if(font.isBold())
				fontsize += 2;
			
			// underline offset below the baseline, at most 2 pixels
			int value = fontsize/10;
			
			// For example, a bold 12-point font counts as 14, and 14/10 gives 1 pixel. A size of
			// 30 would give 3, which is clamped to 2.
			value = value>2?2:value;

			UnderLinePainter.paint(g, x, y + value, u_x, u_y + value, underLine.style,
			    underLine.color);

		}
		ExportLine strikeOutLine = expText.strikeOutLine;

		if (strikeOutLine != null) {
			// The strike-out sits half the font height below the line top. It moves down 1 more
			// pixel when the font has leading and 3 when it has none; for example, a height of 16
			// with no leading gives y+11.
			int strikeOut_y = expText.y + fontHeight / 2;
			strikeOut_y += (leading > 0)? 1 : 3;

			Painter.drawLine(g, x, strikeOut_y, x + strikeOutLine.length,
			    strikeOut_y, strikeOutLine.color, 1, strikeOutLine.style);
		}
	}

	private void paintBackground(Graphics g) {
		Dimension size = getSize();
		Color color = getBackground();

		if ((color != null) && hasEraser()) {
			g.setColor(color);
			g.fillRect(0, 0, size.width, size.height);
		}
	}

	private List createTexts(DSParagraphText pt) {
		String s = pt.getText();

		// Empty text leaves the list unchanged.
		if ((s == null) || (s.length() <= 0))
			return texts;

		Color color = CCUtil.getColorPropertyByName(pt, "Foreground");
		
		FontInfo fontInfo = exportInfo.getFontInfo(pt);
		
		String family = fontInfo.getFontName();
		int style = Font.PLAIN;

		if (CCUtil.getBooleanPropertyByName(pt, "Bold"))
			style |= Font.BOLD;

		if (CCUtil.getBooleanPropertyByName(pt, "Italic"))
			style |= Font.ITALIC;

		boolean supscript = (CCUtil.getIntPropertyByName(pt, "SupersubScript") == 0)?
		    false : true;

		// Superscript or subscript text uses two thirds of the size; for example, 12 becomes 8.
		float size = (float) fontInfo.getFontSize();

		if (supscript)
			size = size * 2 / 3;

		Font font = FontSets.getFont(family, style, size, resolution);

		ExportLine underLine = createUnderline(pt);
		ExportLine strikeOutLine = createStrikeOut(pt);
		
		// Alignment is read from the parent, so the parent has to be a DSParagraph.
		int align = CCUtil.getIntPropertyByName((DSParagraph) pt.getParent(),
			PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment));

		// justified paragraphs are drawn word by word at their positions
		if (align == 3) {
			int nSize = pt.getWords().size();
			// A justified paragraph with no word list falls through to a single item for the whole
			// string.
			if (nSize > 0) {
				for (int i = 0; i < nSize; i++) {
					// The word offset and the text x are added in report units and then converted
					// to pixels. All words share the text y.
					ExportText expText = createText(
							(String) pt.getWords().elementAt(i),
							Unit.convertUnitToPixel(pt.getWordsPosition()[i] + pt.getTextX(), resolution),
							Unit.convertUnitToPixel(pt.getTextY(), resolution), font, color, underLine, strikeOutLine);
					texts.add(expText);
				}

				return texts;
			}
		}

		ExportText expText = createText(s, Unit.convertUnitToPixel(pt.getTextX(), resolution),
		Unit.convertUnitToPixel(pt.getTextY(), resolution), font, color, underLine, strikeOutLine);

		texts.add(expText);

		return texts;
	}

	private ExportText createText(String s, int x, int y, Font font, Color color,
		ExportLine underLine, ExportLine strikeOutLine) {
		// Returns null for an empty string; drawText ignores such entries.
		ExportText expText = null;

		if ((s != null) && (s.length() > 0)) {
			expText = new ExportText(s);
			expText.color = color;
			expText.font = font;
			expText.x = x;
			expText.y = y;

			expText.strikeOutLine = strikeOutLine;
			expText.underLine = underLine;
		}

		return expText;
	}

	private ExportLine createUnderline(DSParagraphText pt) {
		ExportLine expLine = null;

		if (CCUtil.getBooleanPropertyByName(pt, "Underline")) {
			expLine = new ExportLine();
			expLine.style = underlineStyle(CCUtil.getIntPropertyByName(pt,
				    "UnderlineStyle"));

			expLine.color = CCUtil.getColorPropertyByName(pt, "UnderlineColor");

			expLine.x = Unit.convertUnitToPixel(pt.getX(), resolution);
			expLine.y = Unit.convertUnitToPixel(pt.getY(), resolution);
			expLine.length = Unit.convertUnitToPixel(pt.getWidth(), resolution);
		}

		return expLine;
	}

	/**
	 * Codes 1 to 16 pass through unchanged. Any other value, including 0, becomes 1.
	 */
	private int underlineStyle(int style) {
		switch (style) {
		case 1:
			return 1;

		case 2:
			return 2;

		case 3:
			return 3;

		case 4:
			return 4;

		case 5:
			return 5;

		case 6:
			return 6;

		case 7:
			return 7;

		case 8:
			return 8;

		case 9:
			return 9;

		case 10:
			return 10;

		case 11:
			return 11;

		case 12:
			return 12;

		case 13:
			return 13;

		case 14:
			return 14;

		case 15:
			return 15;

		case 16:
			return 16;
		}

		return 1;
	}

	private ExportLine createStrikeOut(DSParagraphText pt) {
		ExportLine expLine = null;

		if (CCUtil.getBooleanPropertyByName(pt, "StrikeOut")) {
			expLine = new ExportLine();
			expLine.style = strikeStyle(CCUtil.getIntPropertyByName(pt,
				    "StrikeoutStyle"));

			expLine.color = CCUtil.getColorPropertyByName(pt,
				    "StrikeoutlineColor");

			expLine.x = Unit.convertUnitToPixel(pt.getX(), resolution);
			expLine.y = Unit.convertUnitToPixel(pt.getY(), resolution);
			expLine.length = Unit.convertUnitToPixel(pt.getWidth(), resolution);
		}

		return expLine;
	}

	/**
	 * StrikeoutStyle 0 maps to line style 1 and 1 maps to 5. Any other value gives 0.
	 */
	private int strikeStyle(int style) {
		switch (style) {
		case 0:
			return 1;

		case 1:
			return 5;
		}

		return 0;
	}

	/**
	 * One drawable run. x and y are pixels, with y at the top of the line rather than the
	 * baseline.
	 */
	class ExportText {
		int x = 0;
		int y = 0;
		Font font;
		String text = null;
		Color color;
		ExportLine underLine;
		ExportLine strikeOutLine;
		ExportText(String text) {
			this.text = text;
		}
	}

	/**
	 * A decoration line. length is in pixels, and style holds the mapped code that goes to the
	 * painters.
	 */
	class ExportLine {
		int x, y, length;
		int style;
		Color color;
	}

	public void getAuxinfo() {
	}

	public void setauxinfo(ExportAuxInfo aux) {
	}

	public void setLcView(boolean lc) {
	}

	public void setExportInfo(ExportingInfo exportInfo) {
		this.exportInfo = exportInfo;
	}
}

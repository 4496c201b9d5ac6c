/*
 * Extends the shared Excel cache with state that must outlive the page walk: an identity map from
 * each report object to the NLS map in force when the object was registered. The getFontInfo
 * overloads switch the current NLS map to the registered one, call the inherited lookup and switch
 * back, so the later order of cell writing does not change which fonts are found. The class also
 * measures how wide paragraph content really is with AWT font metrics. It builds cell styles and
 * fonts through an ExcelFactory and formats sheet cell links.
 */
package jet.export.excel.type1;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

import com.mirevo.util.JRLog;

import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.FldBorderInfo;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelFont;
import jet.export.util.CCUtil;
import jet.export.util.FontInfo;
import jet.util.nls.INLSMap;

/**
 * Format cache of the type-1 Excel export: cell styles of fields, sheet links, text widths of
 * paragraph content, and the NLS font map of each object.
 * <p>
 * The export first walks a page and records the objects to print (ExcelRowTemplateMaker), and
 * writes the cells later in sheet order. The NLS font map in force (that of the enclosing body or
 * subreport) is known only during the walk, so registerForNLS remembers it per object, and the
 * getFontInfo methods use the remembered map of an object when they are called later.
 */
public class ReportFormatCache extends ExcelCache {

	/**
	 * Identity keys mean that two results which compare equal still get their own entries, and no
	 * equals or hashCode of the result classes is involved.
	 */
	private Map nlsMaps = new IdentityHashMap();

	/**
	 * One shared context with antialiasing and fractional metrics, so measured widths are not
	 * rounded to whole pixels.
	 */
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	public ReportFormatCache(boolean exportShape, ExportAuxInfo auxInfo, boolean xlsFormat, int wordWrapType) {
		super(exportShape, auxInfo, "ExcelType1", xlsFormat);
		setWordWrap(wordWrapType);
	}

	public void reInitial() {
		// A fresh map is made rather than the old one cleared, and this happens before the
		// inherited state is reset.
		nlsMaps = new IdentityHashMap();
		super.reInitial();
	}

	public void clear() {
		nlsMaps.clear();
		super.clear();
	}

	// ---------------------------------------------------------------- NLS

	/**
	 * Remembers the NLS map in force now for the object. Nothing is stored when no map is in
	 * force.
	 */
	public void registerForNLS(JRVisiableResult result) {
		// A null object is ignored; registering the same object again overwrites its entry with
		// the map current now.
		if (result == null)
			return;
		INLSMap map = getCurrentINLSMap();
		if (map != null)
			nlsMaps.put(result, map);
	}

	/**
	 * The NLS map registered for the object, or null.
	 */
	INLSMap getRegisteredNLSMap(JRObjectResult result) {
		return (INLSMap) nlsMaps.get(result);
	}

	public FontInfo getFontInfo(DSField field) {
		INLSMap map = getRegisteredNLSMap(field);
		if (map == null)
			return super.getFontInfo(field);
		// The current map is restored in finally, so a failing lookup does not leave the walk's
		// map replaced. Objects that were never registered use whatever map is current at call
		// time.
		INLSMap old = getCurrentINLSMap();
		setCurrentINLSMap(map);
		try {
			return super.getFontInfo(field);
		} finally {
			setCurrentINLSMap(old);
		}
	}

	public FontInfo getFontInfo(DSParagraphText text) {
		INLSMap map = getRegisteredNLSMap(text);
		if (map == null)
			return super.getFontInfo(text);
		INLSMap old = getCurrentINLSMap();
		setCurrentINLSMap(map);
		try {
			return super.getFontInfo(text);
		} finally {
			setCurrentINLSMap(old);
		}
	}

	public FontInfo getFontInfo(DSParameterForm form) {
		INLSMap map = getRegisteredNLSMap(form);
		if (map == null)
			return super.getFontInfo(form);
		INLSMap old = getCurrentINLSMap();
		setCurrentINLSMap(map);
		try {
			return super.getFontInfo(form);
		} finally {
			setCurrentINLSMap(old);
		}
	}

	public FontInfo getFontInfo(JRVisiableResult result) {
		INLSMap map = getRegisteredNLSMap(result);
		if (map == null)
			return super.getFontInfo(result);
		INLSMap old = getCurrentINLSMap();
		setCurrentINLSMap(map);
		try {
			return super.getFontInfo(result);
		} finally {
			setCurrentINLSMap(old);
		}
	}

	// ---------------------------------------------------------------- splitting and links

	/**
	 * Returns the link to a cell of a sheet: the quoted sheet name, '!', the column letters and
	 * the row number, for the zero-based row and column, e.g. 'S'!C5 for row 4, column 2.
	 */
	public String getLinkString(String sheetName, int row, int col) {
		// A negative column is clamped to 0 (column A); the row is used as given plus one.
		return readySheetNameForFormulaAndLink(sheetName) + "!" + numToStr(Math.max(0, col)) + (row + 1);
	}

	// ---------------------------------------------------------------- text widths

	/**
	 * Width in report units that a paragraph text takes: its own width, or the width of its text
	 * when that is wider.
	 */
	public int getExtendedTextWidth(DSParagraphText text) {
		int w = text.getWidth();
		try {
			w = Math.max(w, text.getTextWidth());
		} catch (RuntimeException e) {
			// no font or text to measure: the element width stands
		}
		return w;
	}

	/**
	 * Width in report units that a field inside a paragraph takes: its own width, or the width of
	 * its text in its font when that is wider.
	 */
	public int getExtendedTextWidth(DSField field) {
		// Starts from the element width, which also stands whenever the value, the font info or
		// the font size cannot be measured.
		int w = field.getWidth();
		String value = getFieldValue(field);
		if (value == null || value.length() == 0)
			return w;
		FontInfo fi = getFontInfo(field);
		if (fi == null || fi.getFontName() == null)
			return w;
		// Only Bold and Italic shape the measuring font; underline and strike-out do not change
		// the width.
		int style = (CCUtil.getBooleanPropertyByName(field, "Bold") ? Font.BOLD : 0)
				| (CCUtil.getBooleanPropertyByName(field, "Italic") ? Font.ITALIC : 0);
		// The font size comes in report units, converted to inches and then to points at 72 per
		// inch; a quarter-inch size measures as 18 points.
		float points = (float) (Unit.convertUnitToInch(fi.getFontSize()) * 72.0);
		if (points <= 0)
			return w;
		// The font is made at size 1 and then derived with a float size, so fractional sizes such
		// as 10.5 points keep their fraction.
		Font font = new Font(fi.getFontName(), style, 1).deriveFont(points);
		double textPoints = font.getStringBounds(value, FRC).getWidth();
		// Example: text 144 points wide is 2 inches, which is converted back to report units and
		// compared with the field width.
		int textUnits = Unit.convertInchToUnit(textPoints / 72.0);
		return Math.max(w, textUnits);
	}

	// ---------------------------------------------------------------- cell styles

	/**
	 * Builds the cell style of a field or paragraph text: alignment, font, background fill,
	 * borders and word wrap. The number format is set by the caller.
	 * <p>
	 * Horizontal alignment 0 left, 1 right, 2 center, 3 justify gives cell codes 1, 3, 2, 5;
	 * vertical alignment 0 top, 1 center, 2 bottom gives 16, 65487, 32.
	 */
	public CellStyle createCellStyle(JRVisiableResult field, ExcelFactory factory) {
		CellStyle style = factory.createCellStyle();
		int h = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
		// Any value other than 1, 2 or 3, including unknown ones, falls back to left.
		style.setHAlignment(h == 1 ? 3 : h == 2 ? 2 : h == 3 ? 5 : 1);
		int vAlign = 65487;
		// Paragraph texts take no vertical alignment property and always get the centered code.
		if (!(field instanceof DSParagraphText)) {
			int v = CCUtil.getIntPropertyByName(field, "VerticalAlignment");
			vAlign = v == 0 ? 16 : v == 2 ? 32 : 65487;
		}
		style.setVAlignment(vAlign);

		if (field instanceof DSField) {
			DSField fld = (DSField) field;
			style.setFont(createFont(fld, factory));
			Color[] colors = getFieldColor(fld);
			// BACKCOLORINDEX selects the background from the color array; with no array or no
			// color, the cell gets no fill.
			Color back = colors == null ? null : colors[BACKCOLORINDEX];
			if (back != null)
				style.setFill(factory.createCellPattern(back));
			try {
				FldBorderInfo b = getExcelBorderStyle(fld);
				if (b != null) {
					style.setBorderTop(b.getTopBorder());
					style.setBorderLeft(b.getLeftBorder());
					style.setBorderBottom(b.getBottomBorder());
					style.setBorderRight(b.getRightBorder());
					style.setBorderColorTop(b.getTopBorderColor());
					style.setBorderColorLeft(b.getLeftBorderColor());
					style.setBorderColorBottom(b.getBottomBorderColor());
					style.setBorderColorRight(b.getRightBorderColor());
				}
			} catch (IOException e) {
				if (JRLog.isError(2))
					JRLog.error(2, "Excel border of field", e);
			}
			if (getWordWrap(fld))
				style.setIsWordWrap(true);
		} else {
			// Objects other than fields read their background and word wrap straight from their
			// own properties.
			Color back = CCUtil.getColorPropertyByName(field, "Background");
			if (back != null)
				style.setFill(factory.createCellPattern(back));
			if (CCUtil.getBooleanPropertyByName(field, "WordWrap"))
				style.setIsWordWrap(true);
		}
		return style;
	}

	/**
	 * The Excel font of a field: face and size from its font info (with the registered NLS map),
	 * bold, italic, strike-out, underline and the Foreground color.
	 */
	ExcelFont createFont(DSField fld, ExcelFactory factory) {
		FontInfo fi = getFontInfo(fld);
		boolean bold = CCUtil.getBooleanPropertyByName(fld, "Bold");
		boolean italic = CCUtil.getBooleanPropertyByName(fld, "Italic");
		// The Excel font takes bold and italic from the returned font info, not directly from the
		// field's flags.
		ExcelFontInfo efi = getExcelFontInfo(fi.getFontName(), bold, italic);
		// Same unit-to-point conversion as in getExtendedTextWidth.
		double points = Unit.convertUnitToInch(fi.getFontSize()) * 72.0;
		ExcelFont font = factory.createFont(efi.getFontFamily(), points);
		font.setIsBold(efi.isBold());
		font.setIsItalic(efi.isItalic());
		font.setIsStruckout(CCUtil.getBooleanPropertyByName(fld, "StrikeOut"));
		if (CCUtil.getBooleanPropertyByName(fld, "Underline"))
			font.setUnderline((byte) 1);
		Color fg = CCUtil.getColorPropertyByName(fld, "Foreground");
		if (fg != null)
			font.setFontColor(fg);
		return font;
	}

	/**
	 * True when the object lies in a paragraph.
	 */
	static boolean inParagraph(JRObjectResult r) {
		return r.getParent() instanceof DSParagraph;
	}
}

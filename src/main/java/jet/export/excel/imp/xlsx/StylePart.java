/*
 * Builds the workbook's styles part, storing each piece of a cell style only once. addStyle maps
 * the number format to an id, looks up or appends the font, fill and border by equals, then finds
 * or appends the resulting xf and returns its position, which is the index a cell uses. The
 * constructor puts the defaults at position 0, so the default style has xf index 0. write emits
 * numFmts, fonts, fills, borders, one cellStyleXfs entry, cellXfs and the Normal cell style in
 * that order, with each count taken from the list size. free empties every list, defaults
 * included.
 */
package jet.export.excel.imp.xlsx;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * The styles part (xl/styles.xml) of the workbook. Each cell style added is broken into its number
 * format, font, fill and border, each kept once, and becomes a cell format (xf) whose index the
 * cell refers to. Entry 0 of each list is the default: General, the default font, no fill, no
 * border; fill 1 is the gray125 pattern Excel reserves.
 */
public class StylePart extends NoneRelsPart {
	/** custom number formats get ids from 164 on */
	private static final int FIRST_CUSTOM_FORMAT = 164;

	/**
	 * Maps a format code to its id; formats holds the codes in id order, so position i has id 164
	 * + i.
	 */
	private Hashtable formatIds = new Hashtable();
	private Vector formats = new Vector();
	private Vector fonts = new Vector();
	private Vector fills = new Vector();
	private Vector borders = new Vector();
	private Vector xfs = new Vector();
	/**
	 * Finds an existing xf by its equals and hashCode, so equal styles share one index instead of
	 * adding a new xf each time.
	 */
	private Hashtable xfIndexes = new Hashtable();

	public StylePart(OPCPackage pack) {
		super(pack, "styles.xml");
		fonts.add(new CellFont());
		// the fills 0 and 1 are written as none and gray125
		fills.add(null);
		// This second placeholder takes position 1, so fills found by indexOf start at 2. A null
		// fill never reaches indexOf, because addStyle maps it to 0.
		fills.add(null);
		borders.add(new CellBorder());
		Xf xf = new Xf();
		xf.setFmtId(0);
		xf.setFontIdx(0);
		xf.setFillIdx(0);
		xf.setBorderIdx(0);
		xfs.add(xf);
		xfIndexes.put(xf, new Integer(0));
	}

	/**
	 * Returns the index of the cell format of the style, adding it when it is new.
	 */
	public int addStyle(CellStyleImp style) {
		Xf xf = new Xf();
		xf.setFmtId(formatId(style.getNumFmt()));
		// A null font, fill or border maps to the default entry 0. Otherwise indexOf reuses an
		// equal entry or appends a new one, so two styles with equal fonts share one font index.
		xf.setFontIdx(style.getCellFont() == null ? 0 : indexOf(fonts, style.getCellFont()));
		xf.setFillIdx(style.getCellFill() == null ? 0 : indexOf(fills, style.getCellFill()));
		xf.setBorderIdx(style.getCellBorder() == null ? 0 : indexOf(borders, style.getCellBorder()));
		// Integer.MAX_VALUE marks an alignment as unset, and then the xf's own default is kept.
		if (style.getVAlign() != Integer.MAX_VALUE)
			xf.setVAlign(style.getVAlign());
		if (style.getHAlign() != Integer.MAX_VALUE)
			xf.setHAlign(style.getHAlign());
		xf.setWrapText(style.getIsWordWrap());
		// The lookup comes after every field is set, because the xf's value is the key. For
		// example, the first style that differs from the default gets index 1, since the default
		// xf holds 0.
		Integer index = (Integer) xfIndexes.get(xf);
		if (index == null) {
			index = new Integer(xfs.size());
			xfs.add(xf);
			xfIndexes.put(xf, index);
		}
		return index.intValue();
	}

	private int formatId(NumberFormat format) {
		// null, an empty code or "General" in any case uses built-in id 0 and adds nothing to
		// formats.
		if (format == null || format.getFormat() == null || format.getFormat().length() == 0
				|| format.getFormat().equalsIgnoreCase("General"))
			return 0;
		Integer id = (Integer) formatIds.get(format.getFormat());
		if (id == null) {
			// Ids are given in order of first use: the first custom code gets 164 and the second
			// 165, and a repeated code returns its stored id.
			id = new Integer(FIRST_CUSTOM_FORMAT + formats.size());
			formats.add(format.getFormat());
			formatIds.put(format.getFormat(), id);
		}
		return id.intValue();
	}

	private static int indexOf(Vector list, Object item) {
		// Vector.indexOf compares with equals and returns -1 when nothing matches; in that case
		// the item is appended and its new last position is returned.
		int index = list.indexOf(item);
		if (index < 0) {
			list.add(item);
			index = list.size() - 1;
		}
		return index;
	}

	void write() throws IOException, XMLStreamException, XlsxDocumentException {
		XMLStreamWriter sw = pack.createXMLWriter();
		try {
			sw.writeStartDocument(pack.getEncoding(), "1.0");
			sw.setDefaultNamespace(OPCPackage.NS_URI_SPREADSHEETML_MAIN);
			sw.writeStartElement("styleSheet");
			sw.writeDefaultNamespace(OPCPackage.NS_URI_SPREADSHEETML_MAIN);

			// With only built-in formats in use, numFmts is left out entirely.
			if (formats.size() > 0) {
				sw.writeStartElement("numFmts");
				sw.writeAttribute("count", String.valueOf(formats.size()));
				for (int i = 0; i < formats.size(); i++) {
					sw.writeEmptyElement("numFmt");
					sw.writeAttribute("numFmtId", String.valueOf(FIRST_CUSTOM_FORMAT + i));
					sw.writeAttribute("formatCode", (String) formats.get(i));
				}
				sw.writeEndElement();
			}

			sw.writeStartElement("fonts");
			sw.writeAttribute("count", String.valueOf(fonts.size()));
			for (int i = 0; i < fonts.size(); i++)
				((CellFont) fonts.get(i)).write("font", "name", sw);
			sw.writeEndElement();

			sw.writeStartElement("fills");
			sw.writeAttribute("count", String.valueOf(fills.size()));
			writePresetFill(sw, "none");
			writePresetFill(sw, "gray125");
			// Starts at 2 because positions 0 and 1 hold null placeholders, already written as the
			// two preset patterns.
			for (int i = 2; i < fills.size(); i++)
				((CellFillImp) fills.get(i)).write(sw);
			sw.writeEndElement();

			sw.writeStartElement("borders");
			sw.writeAttribute("count", String.valueOf(borders.size()));
			for (int i = 0; i < borders.size(); i++)
				((CellBorder) borders.get(i)).write(sw);
			sw.writeEndElement();

			// A single master format, all zeros, which the Normal cell style below refers to
			// through xfId 0.
			sw.writeStartElement("cellStyleXfs");
			sw.writeAttribute("count", "1");
			sw.writeEmptyElement("xf");
			sw.writeAttribute("numFmtId", "0");
			sw.writeAttribute("fontId", "0");
			sw.writeAttribute("fillId", "0");
			sw.writeAttribute("borderId", "0");
			sw.writeEndElement();

			// Written in list order, so the position returned by addStyle matches the xf's place
			// in cellXfs.
			sw.writeStartElement("cellXfs");
			sw.writeAttribute("count", String.valueOf(xfs.size()));
			for (int i = 0; i < xfs.size(); i++)
				((Xf) xfs.get(i)).write(sw);
			sw.writeEndElement();

			sw.writeStartElement("cellStyles");
			sw.writeAttribute("count", "1");
			sw.writeEmptyElement("cellStyle");
			sw.writeAttribute("name", "Normal");
			sw.writeAttribute("xfId", "0");
			sw.writeAttribute("builtinId", "0");
			sw.writeEndElement();

			sw.writeEndElement();
			sw.writeEndDocument();
		} finally {
			// Closing in finally releases the writer even when writing fails partway.
			sw.close();
		}
	}

	private static void writePresetFill(XMLStreamWriter sw, String pattern) throws XMLStreamException {
		sw.writeStartElement("fill");
		sw.writeEmptyElement("patternFill");
		sw.writeAttribute("patternType", pattern);
		sw.writeEndElement();
	}

	/**
	 * Also removes the constructor's defaults, so addStyle and write see empty lists after this.
	 */
	void free() {
		formats.clear();
		formatIds.clear();
		fonts.clear();
		fills.clear();
		borders.clear();
		xfs.clear();
		xfIndexes.clear();
	}

	/**
	 * The part name is absolute with a leading slash; the zip entry name is the same path without
	 * it.
	 */
	String getPartName() {
		return "/xl/" + partNameSuffix;
	}

	String getZipItemName() {
		return "xl/" + partNameSuffix;
	}

	String getExtension() {
		return "xml";
	}

	String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml";
	}

	public String getTargetName() {
		return partNameSuffix;
	}

	public String getTargetType() {
		return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";
	}

	public boolean isExternal() {
		return false;
	}
}

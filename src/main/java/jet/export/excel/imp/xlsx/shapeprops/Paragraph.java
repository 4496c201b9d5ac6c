/*
 * Holds one DrawingML text paragraph and serializes it as an a:p element through a StAX writer.
 * The paragraph consists of optional alignment codes, default run properties and an ordered list
 * of text runs. Callers set properties and append runs in any order. write then emits a:pPr first,
 * carrying the alignment attributes and a defRPr child, followed by one a:r per run in insertion
 * order. Byte codes are mapped to DrawingML attribute strings only at write time, and -1 means the
 * attribute is left out.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class Paragraph {
	public static final byte ALIGN_CENTER = 1;
	public static final byte ALIGN_DISTRIBUTED = 2;
	public static final byte ALIGN_JUSTIFIED = 3;
	public static final byte ALIGN_JUSTIFIED_LOW = 4;
	public static final byte ALIGN_LEFT = 5;
	public static final byte ALIGN_RIGHT = 6;
	public static final byte ALIGN_THAI_DISTRIBUTED = 7;

	public static final byte FONT_ALIGN_AUTO = 1;
	public static final byte FONT_ALIGN_BOTTOM = 2;
	public static final byte FONT_ALIGN_BASELINE = 3;
	public static final byte FONT_ALIGN_CENTER = 4;
	public static final byte FONT_ALIGN_TOP = 5;

	/**
	 * Each entry is a two-element array: index 0 holds the run text and index 1 its TextRunProps,
	 * and either may be null.
	 */
	private Vector<Object[]> runs = new Vector(0);
	private TextRunProps defaultRunProps = null;
	/**
	 * -1 means unset; write omits algn and fontAlgn while they keep this value.
	 */
	private byte align = -1;
	private byte fontAlign = -1;

	public void setDefaultRunProps(TextRunProps props) {
		this.defaultRunProps = props;
	}

	public void addTextRun(String text, TextRunProps props) {
		this.runs.add(new Object[] { text, props });
	}

	public void setAlign(byte align) {
		this.align = align;
	}

	public void setFontAlign(byte align) {
		this.fontAlign = align;
	}

	void write(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException {
		try {
			writer.writeStartElement("a", "p", "http://schemas.openxmlformats.org/drawingml/2006/main");

			writer.writeStartElement("a", "pPr", "http://schemas.openxmlformats.org/drawingml/2006/main");
			// Attributes must be written right after the start tag, before defRPr opens a child. A
			// code outside the ALIGN_* constants writes no algn at all.
			if (this.align != -1) {
				switch (this.align) {
				case ALIGN_DISTRIBUTED:
					writer.writeAttribute("algn", "dist");
					break;
				case ALIGN_JUSTIFIED:
					writer.writeAttribute("algn", "just");
					break;
				case ALIGN_JUSTIFIED_LOW:
					writer.writeAttribute("algn", "justLow");
					break;
				case ALIGN_LEFT:
					writer.writeAttribute("algn", "l");
					break;
				case ALIGN_RIGHT:
					writer.writeAttribute("algn", "r");
					break;
				case ALIGN_THAI_DISTRIBUTED:
					writer.writeAttribute("algn", "thaiDist");
					break;
				case ALIGN_CENTER:
					writer.writeAttribute("algn", "ctr");
				}

			}

			if (this.fontAlign != -1) {
				switch (this.fontAlign) {
				case FONT_ALIGN_AUTO:
					writer.writeAttribute("fontAlgn", "auto");
					break;
				case FONT_ALIGN_BOTTOM:
					writer.writeAttribute("fontAlgn", "b");
					break;
				case FONT_ALIGN_BASELINE:
					writer.writeAttribute("fontAlgn", "base");
					break;
				case FONT_ALIGN_CENTER:
					writer.writeAttribute("fontAlgn", "ctr");
					break;
				case FONT_ALIGN_TOP:
					writer.writeAttribute("fontAlgn", "t");
				}
			}

			if (this.defaultRunProps != null) {
				this.defaultRunProps.write("defRPr", writer, part);
			}

			// a:pPr is always emitted, even with no attributes or children, and it is closed
			// before the first run.
			writer.writeEndElement();

			for (Object[] run : this.runs) {
				writer.writeStartElement("a", "r", "http://schemas.openxmlformats.org/drawingml/2006/main");

				// rPr must come before a:t inside a run. A null props entry skips it, and null
				// text still yields an empty a:t element.
				if (run[1] != null) {
					((TextRunProps) run[1]).write("rPr", writer, part);
				}

				writer.writeStartElement("a", "t", "http://schemas.openxmlformats.org/drawingml/2006/main");
				if (run[0] != null) {
					writer.writeCharacters((String) run[0]);
				}

				writer.writeEndElement();

				writer.writeEndElement();
			}

			writer.writeEndElement();
		} catch (XMLStreamException ex) {
			throw new XlsxDocumentException(ex);
		}
	}
}

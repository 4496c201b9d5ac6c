/*
 * Base for drawing parts of an xlsx package. It names the part drawing<id>.xml under xl/drawings
 * and gives its zip path, its part name and the relative target used from other parts. It also
 * gives subclasses helpers that emit DrawingML pictures and simple shapes through a StAX writer.
 * Hyperlink targets are registered through writeLink in this part's relationships. Fill, line,
 * shadow and text styles write themselves when handed the writer and this part.
 */
package jet.export.excel.imp.xlsx;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextBody;

abstract class DrawingPart extends NoneRelsPart {

	public DrawingPart(OPCPackage opcp, int id) {
		super(opcp, "drawing" + id + ".xml");
	}

	/**
	 * Registers a hyperlink target in this part's relationships and returns what URLs.add gives
	 * for it; a null link yields null. The URLs table is created on first use and stored back in
	 * the relationships part, so later links share it. Type 8 targets get a leading '#' and the
	 * false flag; every other type passes the string unchanged with the true flag.
	 */
	protected String writeLink(Link link) throws IOException, XlsxDocumentException {
		if (link == null)
			return null;
		RelsPart rels = getRelsPart(true);
		URLs urls = rels.getURLs();
		if (urls == null) {
			urls = new URLs();
			rels.setURLs(urls);
		}
		// type 8 is a link inside the document
		if (link.getType() == 8)
			return urls.add("#" + link.getLinkStr(), false);
		else
			return urls.add(link.getLinkStr(), true);
	}

	String getExtension() {
		return "xml";
	}

	/**
	 * The part name starts at the package root, the zip item name drops the leading slash, and the
	 * target name climbs out of a sibling folder. For example, if partNameSuffix is drawing3.xml,
	 * these give /xl/drawings/drawing3.xml, xl/drawings/drawing3.xml and ../drawings/drawing3.xml.
	 */
	String getPartName() {
		return "/xl/drawings/" + partNameSuffix;
	}

	String getZipItemName() {
		return "xl/drawings/" + partNameSuffix;
	}

	public String getTargetName() {
		return "../drawings/" + partNameSuffix;
	}

	public boolean isExternal() {
		return false;
	}

	/**
	 * Writes one complete pic element: non-visual properties with id, the name 'picture N', an
	 * optional click hyperlink and an aspect lock; a blip fill pointing at the embedded image by
	 * relationship id; and a rectangle geometry with an optional outline. prefix and uri set the
	 * namespace of the outer elements, while the inner DrawingML elements use prefix a.
	 */
	protected void writePictureRef(XMLStreamWriter xmlWriter, int nShapeId, String embed, String hLink, String tooltip, LineStyle lineStyle, short colorMode, String prefix, String uri) throws XMLStreamException, XlsxDocumentException {
		xmlWriter.writeStartElement(prefix, "pic", uri);

		xmlWriter.writeStartElement(prefix, "nvPicPr", uri);
		xmlWriter.writeStartElement(prefix, "cNvPr", uri);
		xmlWriter.writeAttribute("id", String.valueOf(nShapeId));
		xmlWriter.writeAttribute("name", "picture " + nShapeId);
		xmlWriter.writeAttribute("descr", "");
		// The hyperlink is an empty child of cNvPr, so the tooltip attribute lands on hlinkClick;
		// a tooltip without hLink is dropped.
		if (hLink != null) {
			xmlWriter.writeEmptyElement("a", "hlinkClick", "http://schemas.openxmlformats.org/drawingml/2006/main");
			xmlWriter.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", hLink);
			if (tooltip != null)
				xmlWriter.writeAttribute("tooltip", tooltip);
		}
		xmlWriter.writeEndElement();
		xmlWriter.writeStartElement(prefix, "cNvPicPr", uri);
		xmlWriter.writeEmptyElement("a", "picLocks", "http://schemas.openxmlformats.org/drawingml/2006/main");
		xmlWriter.writeAttribute("noChangeAspect", "1");
		xmlWriter.writeEndElement();
		xmlWriter.writeEndElement();

		xmlWriter.writeStartElement(prefix, "blipFill", uri);
		xmlWriter.writeStartElement("a", "blip", "http://schemas.openxmlformats.org/drawingml/2006/main");
		xmlWriter.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "embed", embed);
		// 6: monochrome, 4: grayscale
		if (colorMode == 6) {
			xmlWriter.writeEmptyElement("a", "biLevel", "http://schemas.openxmlformats.org/drawingml/2006/main");
			xmlWriter.writeAttribute("thresh", "50000");
		} else if (colorMode == 4)
			xmlWriter.writeEmptyElement("a", "grayscl", "http://schemas.openxmlformats.org/drawingml/2006/main");
		xmlWriter.writeEndElement();
		xmlWriter.writeStartElement("a", "stretch", "http://schemas.openxmlformats.org/drawingml/2006/main");
		xmlWriter.writeEmptyElement("a", "fillRect", "http://schemas.openxmlformats.org/drawingml/2006/main");
		xmlWriter.writeEndElement();
		xmlWriter.writeEndElement();


		xmlWriter.writeStartElement(prefix, "spPr", uri);
		xmlWriter.writeStartElement("a", "prstGeom", "http://schemas.openxmlformats.org/drawingml/2006/main");
		xmlWriter.writeAttribute("prst", "rect");
		xmlWriter.writeEmptyElement("a", "avLst", "http://schemas.openxmlformats.org/drawingml/2006/main");
		xmlWriter.writeEndElement();

		// The outline goes inside spPr after the geometry, so spPr is closed only after the style
		// has written its own elements.
		if (lineStyle != null)
			lineStyle.write(xmlWriter, this);

		xmlWriter.writeEndElement();
		xmlWriter.writeEndElement();

	}

	/**
	 * Writes one sp element from a positional array. Index 2 is the hyperlink relationship id, 3
	 * its tooltip, 4 an Integer shape kind, 5 a FillStyle, 6 a LineStyle, 7 a Shadow and 8 a
	 * TextBody. Index 4 must not be null, because it is unboxed.
	 */
	protected void writeSimpleShape(XMLStreamWriter xmlWriter, int nShapeId, Object[] spProperties, boolean restrict, String prefix, String uri) throws XMLStreamException, IOException, XlsxDocumentException {
		xmlWriter.writeStartElement(prefix, "sp", uri);
		xmlWriter.writeAttribute("macro", "");
		xmlWriter.writeAttribute("textlink", "");

		xmlWriter.writeStartElement(prefix, "nvSpPr", uri);
		xmlWriter.writeStartElement(prefix, "cNvPr", uri);
		xmlWriter.writeAttribute("id", String.valueOf(nShapeId));
		xmlWriter.writeAttribute("name", "sp" + nShapeId);
		if (spProperties[2] != null) {
			xmlWriter.writeEmptyElement("a", "hlinkClick", "http://schemas.openxmlformats.org/drawingml/2006/main");
			xmlWriter.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", (String) spProperties[2]);
			if (spProperties[3] != null)
				xmlWriter.writeAttribute("tooltip", (String) spProperties[3]);
		}
		xmlWriter.writeEndElement();
		xmlWriter.writeEmptyElement(prefix, "cNvSpPr", uri);
		// A text body both marks the shape as a text box here and is written after spPr further
		// down.
		if (spProperties[8] != null)//there is text
			xmlWriter.writeAttribute("txBox", "1");
		xmlWriter.writeEndElement();

		xmlWriter.writeStartElement(prefix, "spPr", uri);
		// A vertical flip is written before the geometry only for a line (kind 1), and only when
		// restrict is true.
		if ((Integer) spProperties[4] == 1 && restrict) {
			xmlWriter.writeEmptyElement("a", "xfrm", "http://schemas.openxmlformats.org/drawingml/2006/main");
			xmlWriter.writeAttribute("flipV", "1");
		}
		xmlWriter.writeEmptyElement("a", "prstGeom", "http://schemas.openxmlformats.org/drawingml/2006/main");
		// Kinds 1, 2, 3 and 30 map to line, rect, ellipse and roundRect; any other kind falls back
		// to line, so kind 5 is written as prst line.
		switch ((Integer) spProperties[4]) {
			case 1:
				xmlWriter.writeAttribute("prst", "line");
				break;
			case 2:
				xmlWriter.writeAttribute("prst", "rect");
				break;
			case 3:
				xmlWriter.writeAttribute("prst", "ellipse");
				break;
			case 30:
				xmlWriter.writeAttribute("prst", "roundRect");
				break;
			default:
				xmlWriter.writeAttribute("prst", "line");
		}

		// Fill, line and shadow are written in this order inside spPr, each only when present.
		if (spProperties[5] != null)
			((FillStyle)spProperties[5]).write(xmlWriter, this);
		if (spProperties[6] != null)
			((LineStyle)spProperties[6]).write(xmlWriter, this);
		if (spProperties[7] != null)
			((Shadow)spProperties[7]).write(xmlWriter, this);
		xmlWriter.writeEndElement();

		if (spProperties[8] != null)
			((TextBody)spProperties[8]).write(prefix, uri, "txBody", xmlWriter, this);

		xmlWriter.writeEndElement();
	}

}

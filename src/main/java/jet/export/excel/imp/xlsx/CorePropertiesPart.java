/*
 * Setters collect four optional strings, and write turns them into one coreProperties element
 * through the package's XML writer. Every field still null is left out, and the created time is
 * taken at the moment write runs. The other methods name the part for the package: its part name,
 * its zip entry, its content type and the way a relationship points at it.
 */
package jet.export.excel.imp.xlsx;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * The core properties part (docProps/core.xml): creator, title, subject and description of the
 * document, and the time it was written.
 */
public class CorePropertiesPart extends NoneRelsPart {
	private String creator;
	private String title;
	private String subject;
	private String description;

	public CorePropertiesPart(OPCPackage pack) {
		super(pack, "core.xml");
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	void write() throws IOException, XMLStreamException, XlsxDocumentException {
		XMLStreamWriter sw = pack.createXMLWriter();
		try {
			sw.writeStartDocument(pack.getEncoding(), "1.0");
			// Binding the prefixes before the first element makes writeStartElement emit cp:, dc:
			// and dcterms: names; the writeNamespace calls then declare them on the root, which
			// works only right after its start tag.
			sw.setPrefix("cp", OPCPackage.NS_URI_PACKAGE_COREPROPS);
			sw.setPrefix("dc", OPCPackage.NS_URI_PURL_DC);
			sw.setPrefix("dcterms", OPCPackage.NS_URI_PURL_DCTERMS);
			sw.setPrefix("xsi", OPCPackage.NS_URI_W3C_XSI);
			sw.writeStartElement(OPCPackage.NS_URI_PACKAGE_COREPROPS, "coreProperties");
			sw.writeNamespace("cp", OPCPackage.NS_URI_PACKAGE_COREPROPS);
			sw.writeNamespace("dc", OPCPackage.NS_URI_PURL_DC);
			sw.writeNamespace("dcterms", OPCPackage.NS_URI_PURL_DCTERMS);
			sw.writeNamespace("xsi", OPCPackage.NS_URI_W3C_XSI);
			writeElement(sw, OPCPackage.NS_URI_PURL_DC, "title", title);
			writeElement(sw, OPCPackage.NS_URI_PURL_DC, "subject", subject);
			writeElement(sw, OPCPackage.NS_URI_PURL_DC, "creator", creator);
			writeElement(sw, OPCPackage.NS_URI_PURL_DC, "description", description);
			// The pattern writes a literal Z, which is correct only because the zone is set to UTC
			// next; a write at 14:05:09 in a UTC+2 zone reads 12:05:09Z.
			SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			iso.setTimeZone(TimeZone.getTimeZone("UTC"));
			sw.writeStartElement(OPCPackage.NS_URI_PURL_DCTERMS, "created");
			// A dcterms date in the core properties carries xsi:type dcterms:W3CDTF.
			sw.writeAttribute("xsi", OPCPackage.NS_URI_W3C_XSI, "type", "dcterms:W3CDTF");
			sw.writeCharacters(iso.format(new Date()));
			sw.writeEndElement();
			sw.writeEndElement();
			sw.writeEndDocument();
		} finally {
			// Runs even when writing fails.
			sw.close();
		}
	}

	private static void writeElement(XMLStreamWriter sw, String ns, String name, String value)
			throws XMLStreamException {
		// Only null is skipped; an empty string still writes an empty element.
		if (value == null)
			return;
		sw.writeStartElement(ns, name);
		sw.writeCharacters(value);
		sw.writeEndElement();
	}

	String getPartName() {
		// The part name starts with a slash, while the zip entry and the relationship target do
		// not.
		return "/docProps/" + partNameSuffix;
	}

	String getZipItemName() {
		return "docProps/" + partNameSuffix;
	}

	String getExtension() {
		return "xml";
	}

	String getContentType() {
		return "application/vnd.openxmlformats-package.core-properties+xml";
	}

	public String getTargetName() {
		return "docProps/" + partNameSuffix;
	}

	public String getTargetType() {
		return "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
	}

	public boolean isExternal() {
		return false;
	}
}

/*
 * Gathers the package's parts and writes [Content_Types].xml as its own zip entry. For each file
 * extension, the first content type seen becomes a Default entry. A later part with the same
 * extension but a different content type gets an Override entry keyed by its part name. A part
 * that matches the type already recorded for its extension gets no entry. Parts added after
 * write() has run are not listed.
 */
package jet.export.excel.imp.xlsx;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

class ContentTypes {

    private Vector parts = new Vector();

    public void addContentType(Part part) {
        parts.add(part);
    }

    public String getZipItemName() {
        return "[Content_Types].xml";
    }

    public void write(OPCPackage pack) throws IOException, XMLStreamException, XlsxDocumentException {
    	ZipEntry zipEntry = new ZipEntry(getZipItemName());
    	pack.getZipOutputStream().putNextEntry(zipEntry);
        XMLStreamWriter xmlWriter = pack.createXMLWriter();
        try {
        	xmlWriter.writeStartDocument(pack.getEncoding(), "1.0");
            xmlWriter.setDefaultNamespace("http://schemas.openxmlformats.org/package/2006/content-types");
            xmlWriter.writeStartElement("Types");
            xmlWriter.writeDefaultNamespace("http://schemas.openxmlformats.org/package/2006/content-types");
            // Maps each extension to the content type already declared for it, starting with xml
            // mapped to application/xml. For example, a chart part has extension xml and the chart
            // content type, which differs from application/xml, so it gets an Override with
            // PartName /xl/charts/chart1.xml.
            Hashtable tmpExtensions = new Hashtable();
            tmpExtensions.put("xml", "application/xml");
            xmlWriter.writeEmptyElement("Default");
            xmlWriter.writeAttribute("Extension", "xml");
            xmlWriter.writeAttribute("ContentType", "application/xml");
            for (Iterator iter = parts.iterator(); iter.hasNext(); ) {
                Part part = (Part) iter.next();
                String extension = part.getExtension();
                String contentType = part.getContentType();
                String mappedContentType = (String) tmpExtensions.get(extension);
                if (mappedContentType == null) {
                    tmpExtensions.put(extension, contentType);
                    xmlWriter.writeEmptyElement("Default");
                    xmlWriter.writeAttribute("Extension", extension);
                    xmlWriter.writeAttribute("ContentType", contentType);
                } else if (!mappedContentType.equals(contentType)) {
                    xmlWriter.writeEmptyElement("Override");
                    xmlWriter.writeAttribute("PartName", part.getPartName());
                    xmlWriter.writeAttribute("ContentType", contentType);
                }
            }
            xmlWriter.writeEndElement();	// </Types>
            xmlWriter.writeEndDocument();
        } finally {
            xmlWriter.close();
        }
    }

}

/*
 * addObject turns each new value into an si fragment at once, stores its bytes in the temporary
 * file and returns the index the file gives back. write later emits the sst root with the two
 * counts and copies the stored fragments in index order. Because the counts are written first,
 * every addObject call must come before write.
 */
package jet.export.excel.imp.xlsx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.util.TempFilesManager;

/**
 * The shared strings part (xl/sharedStrings.xml): the texts of the label cells, each written once
 * and referred to by its index. A value is a String or, for rich text, a List of
 * CellRichTextRun. The entries go to a temporary file as they come; only the index of up to
 * maxStringsInMem distinct values is kept in memory to find repeated ones.
 */
public class SharedStringsPart extends NoneRelsPart {
	private TempFile entries;
	private boolean unique;
	private int maxStringsInMem;
	/**
	 * A List value matches only another List that equals it element by element.
	 */
	private Hashtable indexes = new Hashtable();
	private int uniqueCount = 0;
	private int count = 0;

	/**
	 * @param unique whether repeated values share one entry
	 * @param maxStringsInMem how many distinct values are remembered for that
	 */
	public SharedStringsPart(OPCPackage pack, TempFilesManager tempFilesManager, boolean unique,
			int maxStringsInMem) {
		super(pack, "sharedStrings.xml");
		this.entries = new TempFile(tempFilesManager);
		this.unique = unique;
		this.maxStringsInMem = maxStringsInMem;
	}

	/**
	 * Returns the index of the entry of the value, adding the entry when needed.
	 */
	public int addObject(Object value) throws XlsxDocumentException {
		// Counted before the lookup, so a reused value still adds to count.
		count++;
		if (unique) {
			Integer index = (Integer) indexes.get(value);
			if (index != null)
				return index.intValue();
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// A fresh writer with no start document, so the bytes hold just the si element.
			XMLStreamWriter sw = pack.getXMLOutputFactory().createXMLStreamWriter(bos, pack.getEncoding());
			writeEntry(sw, value);
			// Flushing and closing before toByteArray makes the bytes complete.
			sw.flush();
			sw.close();
			byte[] bytes = bos.toByteArray();
			int index = entries.write(bytes, 0, bytes.length);
			uniqueCount++;
			// Once the map is full, new values are stored but not remembered, so their repeats get
			// new entries: with a limit of 2, adding a, b, c, c stores four entries, with count 4
			// and uniqueCount 4.
			if (unique && indexes.size() < maxStringsInMem)
				indexes.put(value, new Integer(index));
			return index;
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		} catch (IOException e) {
			throw new XlsxDocumentException(e);
		}
	}

	private static void writeEntry(XMLStreamWriter sw, Object value) throws XMLStreamException,
			XlsxDocumentException {
		sw.writeStartElement("si");
		// For rich text, each run becomes an r element holding an rPr for its font, when it has
		// one, and then its t.
		if (value instanceof List) {
			List runs = (List) value;
			for (int i = 0; i < runs.size(); i++) {
				CellRichTextRun run = (CellRichTextRun) runs.get(i);
				sw.writeStartElement("r");
				if (run.getFont() != null)
					run.getFont().write("rPr", "rFont", sw);
				writeText(sw, run.getText());
				sw.writeEndElement();
			}
		} else {
			writeText(sw, String.valueOf(value));
		}
		sw.writeEndElement();
	}

	private static void writeText(XMLStreamWriter sw, String text) throws XMLStreamException {
		sw.writeStartElement("t");
		// keeps leading and trailing spaces and line breaks
		if (text.length() > 0 && (Character.isWhitespace(text.charAt(0))
				|| Character.isWhitespace(text.charAt(text.length() - 1))))
			sw.writeAttribute("xml", OPCPackage.NS_URI_XML_NAMESPACE, "space", "preserve");
		sw.writeCharacters(text);
		sw.writeEndElement();
	}

	void write() throws IOException, XMLStreamException, XlsxDocumentException {
		XMLStreamWriter sw = pack.createXMLWriter();
		try {
			sw.writeStartDocument(pack.getEncoding(), "1.0");
			sw.setDefaultNamespace(OPCPackage.NS_URI_SPREADSHEETML_MAIN);
			sw.writeStartElement("sst");
			sw.writeDefaultNamespace(OPCPackage.NS_URI_SPREADSHEETML_MAIN);
			sw.writeAttribute("count", String.valueOf(count));
			sw.writeAttribute("uniqueCount", String.valueOf(uniqueCount));
			// closes the start tag before the entries go straight to the writer
			sw.writeCharacters("");
			// Pushes out what sw has buffered, so the sst start tag comes before the entries
			// written through pack.getWriter().
			sw.flush();
			for (int i = 0; i < uniqueCount; i++) {
				byte[] bytes = entries.read(i);
				if (bytes != null)
					pack.getWriter().write(new String(bytes, pack.getEncoding()));
			}
			// Flushes the entries before sw writes the end tag after them.
			pack.getWriter().flush();
			sw.writeEndElement();
			sw.writeEndDocument();
		} finally {
			sw.close();
		}
	}

	void free() {
		// Forgets the remembered values; a repeat added after this call gets a new entry.
		indexes.clear();
	}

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
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml";
	}

	public String getTargetName() {
		return partNameSuffix;
	}

	public String getTargetType() {
		return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings";
	}

	public boolean isExternal() {
		return false;
	}
}

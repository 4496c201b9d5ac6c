/*
 * Parts are added with addNoneRelsPart, which returns their id, and write later emits one
 * Relationship per part in the same order, so the ids written always match the ones handed out.
 * The URLs object then writes its own entries. getPartName works out where this part lives from
 * its owner's name.
 */
package jet.export.excel.imp.xlsx;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * The relationships part of a part (or, without an owner, of the package itself): the parts it
 * refers to, numbered rId1, rId2 ... in the order added, and the hyperlink URLs of a worksheet or
 * drawing.
 */
public class RelsPart extends Part {
	private NoneRelsPart owner;
	/** the parts in the order added; the id of the part at position i is rId(i+1) */
	private Vector noneRelsParts = new Vector();
	/**
	 * The same parts keyed by their id string.
	 */
	private Hashtable partsById = new Hashtable();
	private URLs urls;

	/**
	 * @param owner the part whose relationships these are; null for the package relationships
	 */
	public RelsPart(OPCPackage pack, NoneRelsPart owner) {
		super(pack);
		this.owner = owner;
	}

	/**
	 * Adds a relationship to the part and returns its id; a part added before keeps its id.
	 */
	public String addNoneRelsPart(NoneRelsPart part) {
		// indexOf compares with equals, so adding A, B, then A again returns rId1, rId2, rId1 and
		// lists A only once.
		int index = noneRelsParts.indexOf(part);
		if (index < 0) {
			noneRelsParts.add(part);
			index = noneRelsParts.size() - 1;
			partsById.put("rId" + (index + 1), part);
		}
		return "rId" + (index + 1);
	}

	/**
	 * Returns the parts by their relationship ids.
	 */
	public Hashtable getNoneRelsParts() {
		return partsById;
	}

	public void setURLs(URLs urls) {
		this.urls = urls;
	}

	public URLs getURLs() {
		return urls;
	}

	/**
	 * "/_rels/.rels" for the package; for a part, the _rels folder beside it, e.g.
	 * "/xl/worksheets/_rels/sheet1.xml.rels".
	 */
	String getPartName() {
		if (owner == null)
			return "/_rels/.rels";
		String name = owner.getPartName();
		int slash = name.lastIndexOf('/');
		// Splits at the last slash, inserts _rels/ there, then appends .rels.
		return name.substring(0, slash + 1) + "_rels/" + name.substring(slash + 1) + ".rels";
	}

	String getZipItemName() {
		// The zip entry is the part name without its leading slash.
		return getPartName().substring(1);
	}

	void write() throws IOException, XMLStreamException, XlsxDocumentException {
		XMLStreamWriter writer = pack.createXMLWriter();
		try {
			writer.writeStartDocument(pack.getEncoding(), "1.0");
			// setDefaultNamespace puts the unprefixed elements in the relationships namespace, and
			// writeDefaultNamespace declares it on the root.
			writer.setDefaultNamespace(OPCPackage.NS_URI_PACKAGE_RELATIONSHIPS);
			writer.writeStartElement("Relationships");
			writer.writeDefaultNamespace(OPCPackage.NS_URI_PACKAGE_RELATIONSHIPS);
			for (int i = 0; i < noneRelsParts.size(); i++) {
				NoneRelsPart part = (NoneRelsPart) noneRelsParts.get(i);
				writer.writeEmptyElement("Relationship");
				writer.writeAttribute("Id", "rId" + (i + 1));
				writer.writeAttribute("Type", part.getTargetType());
				writer.writeAttribute("Target", part.getTargetName());
				// Marks the target as lying outside the package.
				if (part.isExternal())
					writer.writeAttribute("TargetMode", "External");
			}
			// Hyperlink entries come after the part entries, inside the same root element.
			if (urls != null)
				urls.write(writer);
			writer.writeEndElement();
			writer.writeEndDocument();
		} finally {
			writer.close();
		}
	}

	String getExtension() {
		return "rels";
	}

	String getContentType() {
		return "application/vnd.openxmlformats-package.relationships+xml";
	}
}

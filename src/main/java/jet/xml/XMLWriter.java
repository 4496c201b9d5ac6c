/*
 * Serialises a DOM tree by recursive descent: writeNode calls write, which switches on the node
 * type and hands tags to writeStartTag and character data to writeEscaped. setOutput must come
 * before writing, and the writer and the canonical flag are instance state used by every call.
 * With leaveRootOpen the document's root start tag and children are written but not its end tag,
 * so the caller can append more content and close it later. Any IOException from the writer
 * surfaces from writeNode as UncheckedIOException.
 */
package jet.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 * Writes a DOM tree as XML text to a writer. A document starts with the XML declaration, which
 * names the encoding of the writer (UTF-8 when the writer has none). In canonical form there is
 * no declaration, no document type and no comment, the attributes are sorted by name, CDATA is
 * written as escaped text and line ends in text are written as character references.
 */
public class XMLWriter {
	/**
	 * Null until setOutput is called; writeNode then always ends in a NullPointerException at the
	 * latest at the flush, while close does nothing.
	 */
	private Writer out;
	private boolean canonical = false;

	public XMLWriter() {
	}

	public void setOutput(Writer writer) {
		out = writer;
	}

	/**
	 * Writes to the stream in UTF-8.
	 */
	public void setOutput(OutputStream stream) {
		// The stream is wrapped in a new writer, so close later closes the stream too.
		out = new OutputStreamWriter(stream, Charset.forName("UTF-8"));
	}

	public void setCanonical(boolean canonical) {
		this.canonical = canonical;
	}

	/**
	 * Writes the node and all nodes below it, and flushes the writer. A failing writer ends the
	 * call with an UncheckedIOException that holds the IOException.
	 */
	public void writeNode(Node node) {
		writeNode(node, false);
	}

	/**
	 * Writes the node and all nodes below it, and flushes the writer.
	 *
	 * @param leaveRootOpen true to leave out the end tag of the document element, which the caller
	 *                      writes after more content
	 */
	public void writeNode(Node node, boolean leaveRootOpen) {
		try {
			write(node, leaveRootOpen);
			// Flushing after each call moves the output into the underlying stream even when the
			// writer is never closed.
			out.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Flushes and closes the writer.
	 */
	public void close() throws IOException {
		if (out != null) {
			out.flush();
			out.close();
		}
	}

	/**
	 * OutputStreamWriter.getEncoding may return a name such as UTF8, which Charset.forName turns
	 * into its canonical form UTF-8; a name Charset rejects is written as returned. Any other kind
	 * of writer is declared as UTF-8, whatever it really writes.
	 */
	private String encodingName() {
		if (out instanceof OutputStreamWriter) {
			String enc = ((OutputStreamWriter) out).getEncoding();
			if (enc != null) {
				try {
					return Charset.forName(enc).name();
				} catch (IllegalArgumentException e) {
					return enc;
				}
			}
		}
		return "UTF-8";
	}

	private void write(Node node, boolean leaveRootOpen) throws IOException {
		if (node == null)
			return;
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE: {
			if (!canonical)
				out.write("<?xml version=\"1.0\" encoding=\"" + encodingName() + "\"?>\n");
			Element root = ((Document) node).getDocumentElement();
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
				// Only the document element gets special treatment; a doctype, comments or
				// processing instructions around it are written normally. With leaveRootOpen,
				// nodes after the root are still written after its children, ahead of the caller's
				// content.
				if (child == root && leaveRootOpen) {
					// hasContent true forces ">" even for an empty root, since the caller adds
					// content after it.
					writeStartTag(root, true);
					for (Node c = root.getFirstChild(); c != null; c = c.getNextSibling())
						write(c, false);
				} else
					write(child, false);
			}
			break;
		}
		case Node.DOCUMENT_TYPE_NODE: {
			if (canonical)
				break;
			DocumentType type = (DocumentType) node;
			out.write("<!DOCTYPE " + type.getName());
			// A public id is always followed by a system literal, written as "" when the type has
			// none.
			if (type.getPublicId() != null)
				out.write(" PUBLIC \"" + type.getPublicId() + "\" \"" + (type.getSystemId() == null ? "" : type.getSystemId()) + "\"");
			else if (type.getSystemId() != null)
				out.write(" SYSTEM \"" + type.getSystemId() + "\"");
			out.write(">\n");
			break;
		}
		case Node.ELEMENT_NODE: {
			Element element = (Element) node;
			// An element without children is written as <name/>, but in canonical form always with
			// a separate end tag, e.g. <a></a>.
			boolean empty = !element.hasChildNodes();
			writeStartTag(element, !empty || canonical);
			if (!empty || canonical) {
				for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
					write(child, false);
				out.write("</" + element.getNodeName() + ">");
			}
			break;
		}
		case Node.TEXT_NODE:
			writeText(node.getNodeValue());
			break;
		case Node.CDATA_SECTION_NODE:
			if (canonical)
				writeText(node.getNodeValue());
			else
				out.write("<![CDATA[" + node.getNodeValue() + "]]>");
			break;
		case Node.ENTITY_REFERENCE_NODE:
			out.write("&" + node.getNodeName() + ";");
			break;
		case Node.PROCESSING_INSTRUCTION_NODE: {
			ProcessingInstruction pi = (ProcessingInstruction) node;
			String data = pi.getData();
			out.write("<?" + pi.getTarget() + (data != null && data.length() > 0 ? " " + data : "") + "?>");
			break;
		}
		case Node.COMMENT_NODE:
			if (!canonical)
				out.write("<!--" + node.getNodeValue() + "-->");
			break;
		// Other node types write nothing; a DocumentFragment, for example, writes neither itself
		// nor its children.
		default:
			break;
		}
	}

	/**
	 * Writes the start tag with the attributes; an element without content ends it with "/>".
	 */
	private void writeStartTag(Element element, boolean hasContent) throws IOException {
		out.write('<');
		out.write(element.getNodeName());
		NamedNodeMap map = element.getAttributes();
		// Attributes are copied to an array so canonical mode can sort them without touching the
		// element; otherwise they follow the map's order.
		Attr[] attrs = new Attr[map.getLength()];
		for (int i = 0; i < attrs.length; i++)
			attrs[i] = (Attr) map.item(i);
		if (canonical) {
			// Sorting is by full name with String.compareTo, prefix included, so e.g. id comes
			// before name and Z before a.
			Arrays.sort(attrs, new Comparator() {
				public int compare(Object a, Object b) {
					return ((Attr) a).getNodeName().compareTo(((Attr) b).getNodeName());
				}
			});
		}
		for (int i = 0; i < attrs.length; i++) {
			out.write(' ');
			out.write(attrs[i].getNodeName());
			out.write("=\"");
			writeEscaped(attrs[i].getNodeValue(), true);
			out.write('"');
		}
		out.write(hasContent ? ">" : "/>");
	}

	private void writeText(String s) throws IOException {
		writeEscaped(s, false);
	}

	/**
	 * A null value writes nothing. '>' is always escaped, which also covers "]]>" in text;
	 * apostrophes are never escaped, since attribute values are always quoted with double quotes.
	 */
	private void writeEscaped(String s, boolean attribute) throws IOException {
		if (s == null)
			return;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				out.write("&lt;");
				break;
			case '>':
				out.write("&gt;");
				break;
			case '&':
				out.write("&amp;");
				break;
			case '"':
				if (attribute)
					out.write("&quot;");
				else
					out.write(c);
				break;
			// E.g. a tab in an attribute becomes &#9; and a line feed in canonical text becomes
			// &#10;, while a tab in text is always written as is.
			case '\r':
			case '\n':
			case '\t':
				// kept through the line end and white space rules of attribute values
				if (attribute || (canonical && c != '\t'))
					out.write("&#" + (int) c + ";");
				else
					out.write(c);
				break;
			default:
				out.write(c);
			}
		}
	}
}

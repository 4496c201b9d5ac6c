/*
 * Derives an element and attribute tree from an XML instance document in one SAX pass. A stack
 * tracks open elements: startElement finds or creates each element's node under the one on top,
 * merging same-named siblings into one node, and endElement pops. The last node popped is the
 * root, which the static fetchRoot methods return after setting up a namespace-aware parser and
 * turning failures into DSException codes.
 */
package jet.dataengine.xml;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLLocalAttribute;
import jet.universe.xml.XMLLocalElement;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class FetchXMLSchema extends DefaultHandler {

	private Stack elementStack;
	/**
	 * Set on every endElement; after a full parse it holds the root, the last element to close.
	 */
	private XMLElement lastElement;
	private static String prefixSeparator = ":";

	public void startDocument() throws SAXException {
		elementStack = new Stack();
	}

	public void endDocument() throws SAXException {}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		XMLElement elt = null;

		String prefix = "";
		// Only the prefix comes from the qualified name; the namespace URI and local name come
		// from the namespace-aware parser.
		int prefixIndex = qName.indexOf(prefixSeparator);
		if (prefixIndex > -1)
			prefix = qName.substring(0, prefixIndex);

		QName name = new QName(namespaceURI, localName, prefix);

		// The first element becomes the global root. Later ones are looked up by QName under their
		// parent, and QName equality ignores the prefix.
		if (elementStack.isEmpty()) {
			elt = new XMLGlobalElement(name);
		} else if ((elt = ((XMLElement) this.elementStack.peek()).getSubEltByName(name)) == null) {
			elt = new XMLLocalElement(name);
			((XMLElement) this.elementStack.peek()).add(elt);
		}

		// attributes..
		if (atts != null) {
			for (int i = 0; i < atts.getLength(); ++i) {
				String nsURI = atts.getURI(i);
				String aName = atts.getLocalName(i);
				name = new QName(nsURI, aName);
				// Attributes merge by QName across every occurrence of the element, and each new
				// one is typed string because values are never inspected.
				AttributeNode[] existAttrs = elt.getAttributes();
				boolean isContain = false;
				for (int k = 0; k < existAttrs.length; ++k) {
					if (existAttrs[k].getQName().equals(name)) {
						isContain = true;
						break;
					}
				}
				if (!isContain) {
					XMLLocalAttribute attribute = new XMLLocalAttribute(name);
					elt.add(attribute);
					attribute.setType("string");
				}
			}
		}

		this.elementStack.push(elt);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		this.lastElement = (XMLElement) elementStack.pop();
	}

	/**
	 * Recoverable errors and warnings are only logged, so parsing goes on; fatal errors still
	 * reach DefaultHandler.fatalError, which throws.
	 */
	public void error(SAXParseException e) throws SAXParseException {
		if (JRLog.isError(2))
			JRLog.error(2, e);
	}

	public void warning(SAXParseException e) throws SAXParseException {
		if (JRLog.isError(2))
			JRLog.error(2, e);
	}

	XMLElement getRootNode() {
		return lastElement;
	}

	public static XMLElement fetchRoot(InputSource src) throws DSException {

		FetchXMLSchema handler = new FetchXMLSchema();

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			factory.setNamespaceAware(true);
			// no external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(src, handler);
		} catch (SAXParseException e) {
			throw new DSException(4114,
					new Object[]{e.getClass().getName(), e.getMessage()}, e);
		} catch (SAXException e) {
			throw new DSException(4115,
					new Object[]{e.getClass().getName(), e.getMessage()}, e);
		} catch (ParserConfigurationException e) {
			throw new DSException(4116,
					new Object[]{e.getClass().getName(), e.getMessage()}, e);
		} catch (IOException e) {
			throw new DSException(4117,
					new Object[]{e.getClass().getName(), e.getMessage()}, e);
		}
		return handler.getRootNode();
	}

	public static XMLElement fetchRoot(String filePath) throws DSException {
		FetchXMLSchema handler = new FetchXMLSchema();

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			factory.setNamespaceAware(true);
			// no external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			// URLs are parsed directly, anything else as a local file
			if (filePath.toLowerCase().startsWith("file:")
					|| filePath.toLowerCase().startsWith("ftp:")
					|| filePath.toLowerCase().startsWith("http:")
					|| filePath.startsWith("https:")) {
				saxParser.parse(filePath, handler);
			} else {
				saxParser.parse(new File(filePath), handler);
			}
		} catch (SAXParseException e) {
			throw new DSException(4114,
					new Object[]{e.getClass().getName(), e.getMessage()}, e);
		} catch (SAXException e) {
			throw new DSException(4115,
					new Object[]{e.getClass().getName(), e.getMessage()}, e);
		} catch (ParserConfigurationException e) {
			throw new DSException(4116,
					new Object[]{e.getClass().getName(), e.getMessage()}, e);
		} catch (IOException e) {
			throw new DSException(4117,
					new Object[]{e.getClass().getName(), e.getMessage()}, e);
		}
		return handler.getRootNode();
	}
}

/*
 * Scans an XML file once with a SAX parser, keeping two stacks of equal depth: the names of the
 * open elements, from which the dotted path of the current element is built, and one text buffer
 * per open element. startElement matches each attribute's path and endElement the element's
 * trimmed text; collect appends the value to every requested path equal to the full path or to the
 * path without the root. fetch creates a fresh handler per call and returns its values array, one
 * Vector per requested path in the given order.
 */
package jet.xml.model;

import java.io.File;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.mirevo.util.JRLog;

/**
 * Reads the values of some paths of an XML file: the text of the elements, or the value of the
 * attributes, whose full path (names from the root joined by ".") is one of the given paths. A
 * path may also leave out the root name.
 */
public class FetchXMLData extends DefaultHandler {
	private String rootName;
	private String[] paths;
	private Vector[] values;
	/**
	 * The top entries of names and texts belong to the innermost open element.
	 */
	private Stack names = new Stack();
	private Stack texts = new Stack();

	private FetchXMLData(String rootName, Vector vPath) {
		this.rootName = rootName;
		paths = new String[vPath.size()];
		values = new Vector[paths.length];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = (String) vPath.elementAt(i);
			values[i] = new Vector();
		}
	}

	/**
	 * @return one Vector of values (String) per path, in document order; the Vectors of a file
	 *         that cannot be read are empty
	 */
	public static Object fetch(String xmlFile, String rootName, Vector vPath) {
		// A parse or read failure is logged and ends the scan; the values collected before it are
		// still returned.
		FetchXMLData handler = new FetchXMLData(rootName, vPath);
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			parser.parse(new File(xmlFile), handler);
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		return handler.values;
	}

	private String currentPath() {
		StringBuffer path = new StringBuffer();
		for (int i = 0; i < names.size(); i++) {
			if (i > 0)
				path.append(ElementNode.pathDelimer);
			path.append(names.elementAt(i));
		}
		return path.toString();
	}

	private void collect(String path, String value) {
		String relative = null;
		// E.g. with root orders, the path orders.order.id also matches a requested order.id; the
		// +1 skips the delimiter. A path requested twice gets each value in both Vectors.
		if (rootName != null && path.startsWith(rootName + ElementNode.pathDelimer))
			relative = path.substring(rootName.length() + 1);
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].equals(path) || paths[i].equals(relative))
				values[i].addElement(value);
		}
	}

	/**
	 * Any prefix is dropped, e.g. x:order becomes order; qName is used when the parser gives no
	 * local name, as a factory that is not namespace-aware does.
	 */
	private static String localName(String localName, String qName) {
		String name = localName == null || localName.length() == 0 ? qName : localName;
		int colon = name.lastIndexOf(':');
		return colon >= 0 ? name.substring(colon + 1) : name;
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		names.push(localName(localName, qName));
		texts.push(new StringBuffer());
		String path = currentPath();
		for (int i = 0; i < attributes.getLength(); i++)
			collect(path + ElementNode.pathDelimer + localName(attributes.getLocalName(i), attributes.getQName(i)),
					attributes.getValue(i));
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text is added only to the innermost buffer, so a parent's text never includes the text
		// of its child elements.
		if (!texts.isEmpty())
			((StringBuffer) texts.peek()).append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Every element gives a value for its path, an empty string when it has no text of its
		// own.
		String text = ((StringBuffer) texts.pop()).toString().trim();
		collect(currentPath(), text);
		// The name is popped only after collecting, so the path still ends with this element.
		names.pop();
	}
}

/*
 * Builds DOM parsers and documents through the standard JAXP factory. Every call gets a fresh
 * non-validating, namespace-unaware builder from newBuilder, so no builder state is shared between
 * calls or threads. The path, stream and reader overloads of getDocument all lead into parse,
 * which turns a well-formedness error into a logged null result while read failures still
 * propagate as IOException.
 */
package jet.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.mirevo.util.JRLog;

/**
 * Creates and reads DOM documents.
 */
public class XMLTools {

	/**
	 * A factory configuration error becomes an IllegalStateException carrying only its message, so
	 * callers need not declare ParserConfigurationException.
	 */
	private static DocumentBuilder newBuilder() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Prefixed names stay whole, e.g. a:b is one element name, and a document type does
			// not make the parse check the document against it.
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			try {
				// a document type that names an external DTD is not fetched
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				// a parser without the feature reads the DTD
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// errors end the parse with an exception (logged by the caller) instead of being printed
			builder.setErrorHandler(new DefaultHandler());
			return builder;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * @return a new empty document
	 */
	public static Document createDocument() {
		return newBuilder().newDocument();
	}

	/**
	 * Reads the XML file of the path.
	 *
	 * @return the document, or null when the text is not well-formed XML (the error is logged)
	 * @throws IOException when the file cannot be read
	 */
	public static Document getDocument(String path) throws IOException {
		// The stream is opened before the try, so an open failure propagates without a close
		// attempt; once opened it is always closed, even when parsing fails.
		InputStream in = new FileInputStream(new File(path));
		try {
			return getDocument(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Reads XML from the stream, which is not closed.
	 *
	 * @return the document, or null when the text is not well-formed XML (the error is logged)
	 */
	public static Document getDocument(InputStream in) throws IOException {
		return parse(new InputSource(in));
	}

	/**
	 * Reads XML from the reader, which is not closed.
	 *
	 * @return the document, or null when the text is not well-formed XML (the error is logged)
	 */
	public static Document getDocument(Reader reader) throws IOException {
		return parse(new InputSource(reader));
	}

	private static Document parse(InputSource source) throws IOException {
		try {
			return newBuilder().parse(source);
		} catch (SAXException e) {
			// The null result is returned whether or not the isError check let anything be logged.
			if (JRLog.isError(2))
				JRLog.error(2, e);
			return null;
		}
	}
}

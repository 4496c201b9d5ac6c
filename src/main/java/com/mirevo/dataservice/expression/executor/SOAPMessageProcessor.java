/*
 * Sends one web service operation as a SOAP envelope over HTTP POST and returns the XML text of
 * what the response body holds. For each end point, getResult builds a fresh envelope with
 * createEnvelope, lets that end point's security context process it, posts it, parses the answer
 * and decrypts it. It then checks the answer for a fault before picking the payload. Only an
 * IOException moves on to the next end point; a parse failure, a fault or any other DSException
 * ends the call at once.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.util.JRLog;
import com.mirevo.webservice.security.api.WSSecurityContext;
import com.mirevo.webservice.security.impl.SecurityProcessImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.dataengine.api.DSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Calls one operation of a web service with SOAP over HTTP and returns the content of the response body.
 * The end points are tried in order until one answers; the request of an end point is secured and
 * its response checked by that end point's security context.
 */
public class SOAPMessageProcessor {

	/**
	 * Each call picks one of these namespaces and uses it both to build the request and to find
	 * Body and Fault in the response.
	 */
	public static final String SOAP11_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String SOAP12_NS = "http://www.w3.org/2003/05/soap-envelope";

	/** The WSDL version of WSDL 2.0 connections, whose bindings default to SOAP 1.2. */
	private static final String WSDL20 = "20";

	/**
	 * Level handed to JRLog both to test whether tracing is on and to log a failed end point.
	 */
	private static final int TRACE = 5;

	private SOAPMessageProcessor() {
	}

	/**
	 * @param operationQName the operation; names the body element of rpc-style calls
	 * @param uris the addresses of the end points
	 * @param bodyElements the request body: the parts of an rpc-style call or the document of a
	 *            document-style call
	 * @param securityContexts per end point, the security to apply, or null entries for none
	 * @param styles per end point, the binding style ("rpc" or "document"); null for document
	 * @param wsdlVersion "20" for WSDL 2.0 (SOAP 1.2), else SOAP 1.1
	 * @param soapActionUris per end point, the SOAP action, or null
	 * @param user the HTTP user, or null or empty for none
	 * @return the element of the response body as XML text, of an rpc-style call the first part in it
	 * @throws DSException when no end point answers, or the answer is a SOAP fault
	 */
	public static String getResult(QName operationQName, String[] uris, Element[] bodyElements, WSSecurityContext[] securityContexts, String[] styles,
			String wsdlVersion, String[] soapActionUris, String user, String password) throws DSException {
		// With no end point the loop below could not run and lastError would stay null, so this
		// check also guards the message built after the loop.
		if (uris == null || uris.length == 0) {
			throw new DSException("No end point of the web service operation " + operationQName + ".");
		}
		// Only the exact text "20" selects SOAP 1.2; null or any other version gives SOAP 1.1.
		boolean soap12 = WSDL20.equals(wsdlVersion);
		Exception lastError = null;
		for (int i = 0; i < uris.length; i++) {
			// The per-end-point arrays may be null or shorter than uris: with two uris and a
			// styles array of length one, the second end point gets a null style and is called
			// document style.
			String style = styles != null && i < styles.length ? styles[i] : null;
			String action = soapActionUris != null && i < soapActionUris.length ? soapActionUris[i] : null;
			WSSecurityContext securityContext = securityContexts != null && i < securityContexts.length ? securityContexts[i] : null;
			try {
				boolean rpc = style != null && style.indexOf("rpc") >= 0;
				// The envelope is rebuilt on every try, so security added for one end point is
				// never carried into the request to the next.
				Document request = createEnvelope(operationQName, bodyElements, rpc, soap12);
				if (securityContext != null) {
					request = new SecurityProcessImpl(securityContext).doSecurity(request);
				}
				byte[] answer = post(uris[i], toString(request).getBytes("UTF-8"), action, soap12, user, password);
				Document response = parse(answer);
				if (securityContext != null) {
					// Runs before checkFault and the payload search, which read the response
					// document after it; its return value is not used.
					new SecurityProcessImpl(securityContext).decrypt(response);
				}
				checkFault(response, soap12);
				// the document of the response models: the body's element, of an rpc call the part in its wrapper
				Node payload = firstElement(response.getElementsByTagNameNS(soap12 ? SOAP12_NS : SOAP11_NS, "Body").item(0));
				// When the body holds an opResponse element that wraps a return element, rpc style
				// returns the return element; a wrapper without an element child is returned
				// itself.
				if (rpc && firstElement(payload) != null)
					payload = firstElement(payload);
				// An empty or missing body leaves payload null, and the whole response document is
				// returned instead.
				return toString(payload == null ? response : payload);
			} catch (IOException e) {
				// the end point cannot be reached: the next one is tried
				lastError = e;
				if (JRLog.isTrace(TRACE)) {
					JRLog.trace(TRACE, "SOAP call to " + uris[i] + " failed: " + e.getMessage(), e);
				}
			}
		}
		// Reached only when every end point threw an IOException, so lastError is never null here;
		// the last failure becomes the cause.
		DSException e = new DSException("The web service operation " + operationQName + " cannot be called: " + lastError.getMessage());
		e.initCause(lastError);
		throw e;
	}

	private static DocumentBuilder newBuilder() throws DSException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed because the response is searched with
			// getElementsByTagNameNS.
			factory.setNamespaceAware(true);
			// Any answer carrying a DOCTYPE then fails parsing, which parse turns into a
			// DSException rather than a retry. A parser that does not know this feature fails here
			// with a ParserConfigurationException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new DSException(e.getMessage());
		}
	}

	/**
	 * An envelope with an empty header and the body elements; an rpc-style body wraps them in an
	 * element named after the operation.
	 */
	static Document createEnvelope(QName operationQName, Element[] bodyElements, boolean rpc, boolean soap12) throws DSException {
		String ns = soap12 ? SOAP12_NS : SOAP11_NS;
		Document doc = newBuilder().newDocument();
		Element envelope = doc.createElementNS(ns, "soapenv:Envelope");
		// The prefix is declared explicitly as an attribute, so the serialized envelope binds
		// soapenv.
		envelope.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:soapenv", ns);
		doc.appendChild(envelope);
		envelope.appendChild(doc.createElementNS(ns, "soapenv:Header"));
		Element body = doc.createElementNS(ns, "soapenv:Body");
		envelope.appendChild(body);

		Element parent = body;
		if (rpc) {
			String opNs = operationQName.getNamespaceURI();
			// An operation without a namespace gets an unqualified wrapper element with no op
			// prefix.
			if (opNs == null || opNs.length() == 0) {
				parent = doc.createElement(operationQName.getLocalPart());
			} else {
				parent = doc.createElementNS(opNs, "op:" + operationQName.getLocalPart());
				parent.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:op", opNs);
			}
			body.appendChild(parent);
		}
		if (bodyElements != null) {
			for (int i = 0; i < bodyElements.length; i++) {
				if (bodyElements[i] != null) {
					// Elements from another document must be imported, as a deep copy, before they
					// can be appended; null entries are skipped.
					parent.appendChild(doc.importNode(bodyElements[i], true));
				}
			}
		}
		return doc;
	}

	private static byte[] post(String uri, byte[] message, String action, boolean soap12, String user, String password) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			if (soap12) {
				// SOAP 1.2 carries the action as a parameter of the content type and leaves it out
				// when the action is null or empty.
				connection.setRequestProperty("Content-Type",
						"application/soap+xml; charset=UTF-8" + (action != null && action.length() > 0 ? "; action=\"" + action + "\"" : ""));
			} else {
				connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
				// SOAP 1.1 always sends the quoted SOAPAction header, as "" when no action is
				// given.
				connection.setRequestProperty("SOAPAction", "\"" + (action == null ? "" : action) + "\"");
			}
			if (user != null && user.length() > 0) {
				// A null password is sent as empty, so user "a" gives the credentials "a:" before
				// Base64 encoding.
				String credentials = user + ":" + (password == null ? "" : password);
				connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
			}
			OutputStream out = connection.getOutputStream();
			try {
				out.write(message);
			} finally {
				out.close();
			}

			int status = connection.getResponseCode();
			// a SOAP fault comes with status 500 and is read like any answer
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			// With no error body the failure is an IOException, so getResult goes on to the next
			// end point.
			if (in == null) {
				throw new IOException("HTTP " + status + " from " + uri);
			}
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				// Reads until the end of the stream in 8192-byte chunks, so the whole answer is
				// held in memory.
				byte[] chunk = new byte[8192];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
				return buffer.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static Document parse(byte[] answer) throws DSException, IOException {
		try {
			// An IOException while reading the bytes is passed on, but malformed XML becomes a
			// DSException and stops the retries.
			return newBuilder().parse(new java.io.ByteArrayInputStream(answer));
		} catch (SAXException e) {
			throw new DSException("The answer of the web service is no XML: " + e.getMessage());
		}
	}

	/**
	 * @throws DSException with the fault text when the body holds a fault
	 */
	static void checkFault(Document response, boolean soap12) throws DSException {
		String ns = soap12 ? SOAP12_NS : SOAP11_NS;
		// The whole document is searched, not only the body, and the first Fault found is the one
		// reported.
		NodeList faults = response.getElementsByTagNameNS(ns, "Fault");
		if (faults.getLength() == 0) {
			return;
		}
		Element fault = (Element) faults.item(0);
		// SOAP 1.2 looks for a Reason element in the envelope namespace; SOAP 1.1 looks for
		// faultstring in any namespace, since ns is null.
		String text = soap12 ? childText(fault, ns, "Reason") : childText(fault, null, "faultstring");
		throw new DSException("SOAP fault: " + (text == null ? fault.getTextContent().trim() : text));
	}

	private static Node firstElement(Node parent) {
		Node child = parent == null ? null : parent.getFirstChild();
		// Skips text, whitespace and comment nodes; a null parent or a parent with no element
		// child gives null.
		while (child != null && child.getNodeType() != Node.ELEMENT_NODE)
			child = child.getNextSibling();
		return child;
	}

	private static String childText(Element parent, String ns, String localName) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// Nodes made without namespace support have no local name, so the node name stands
				// in for it.
				String name = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
				if (localName.equals(name) && (ns == null || ns.equals(child.getNamespaceURI()))) {
					return child.getTextContent().trim();
				}
			}
		}
		return null;
	}

	private static String toString(Node doc) throws DSException {
		try {
			// A new identity transformer per call turns a document or a single node into text with
			// a UTF-8 declaration, which matches the bytes getResult sends.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new DSException(e.getMessage());
		}
	}
}

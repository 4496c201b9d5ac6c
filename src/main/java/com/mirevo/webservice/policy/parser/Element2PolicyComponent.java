/*
 * Turns a DOM tree of WS-Policy markup into the policy object model. parsePolicy checks that the
 * root is a Policy element and builds the Policy; parseChildren then walks the child elements
 * recursively, mapping Policy, ExactlyOne, All and PolicyReference tokens to their own components
 * and every other element to an assertion or assertion parameter. A policy reference to anything
 * other than a local fragment is fetched from its URI, parsed through the stream entry point and
 * handed to the listener, so the listener is the only state shared across calls. Parse failures
 * are logged at debug level and yield null instead of exceptions.
 */
package com.mirevo.webservice.policy.parser;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.AssertionParameter;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.PolicyReference;
import com.mirevo.webservice.policy.util.DOMReader;
import com.mirevo.webservice.policy.util.IteratorUtil;
import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;
import com.mirevo.webservice.policy.wspolicy.XmlToken;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import jet.log.JRLogger;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Element2PolicyComponent {

	private static JRLogger LOG = JRLogger.getLogger(Element2PolicyComponent.class.getName());

	/**
	 * Attribute names looked up on policy and policy reference elements.
	 */
	private static class QNames {
		static final QName xmlId = new QName("http://www.w3.org/XML/1998/namespace", "id");
		static final QName wsuId = new QName(
				"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "Id");

		static final QName name = new QName("", "name");
		static final QName uri = new QName("", "URI");
		static final QName digest = new QName("", "Digest");
		static final QName digestAlgorithm = new QName("", "DigestAlgorithm");
	}

	/**
	 * Builds a component for every child element, recursing into each child before moving to the
	 * next, then attaches the whole list to parent in one addSubComponent call after the loop, so
	 * parent gets its children in document order only once all of them are built.
	 */
	private static void parseChildren(Element element, PolicyComponent parent, PolicyParserListener listener) {
		ArrayList subs = new ArrayList();
		String localName = null;
		String prefix = null;
		String namespaceUri = null;

		for (Element child : IteratorUtil.iterator(element.getChildNodes())) {
			localName = child.getLocalName();
			prefix = child.getPrefix();
			namespaceUri = child.getNamespaceURI();

			PolicyComponent subElement = null;
			XmlToken xmlToken = NamespaceVersion.resolveAsToken(new QName(namespaceUri, localName, null == prefix ? "" : prefix));
			if (xmlToken == XmlToken.Policy) {
				String policyId = child.getAttribute(QNames.name.toString());
				String xmlNoNs = child.getAttribute(QNames.xmlId.toString());
				String wsuId = child.getAttribute(QNames.wsuId.toString());
				if (null == wsuId) {
					wsuId = xmlNoNs;
				}

				// A nested Policy takes the WS-Policy version of its own namespace, which may
				// differ from the version of the enclosing policy.
				NamespaceVersion policyNs = NamespaceVersion.resolveVersion(namespaceUri);
				subElement = new Policy(wsuId, policyId, policyNs);
			} else if (xmlToken == XmlToken.ExactlyOne) {
				subElement = new ExactlyOne();
			} else if (xmlToken == XmlToken.All) {
				subElement = new All();
			} else if (xmlToken == XmlToken.PolicyReference) {
				// Returns null when a URI is malformed or a remote policy cannot be loaded; the
				// null check below then drops the reference.
				subElement = parsePolicyReference(child, listener);
			} else {
				Iterable<Attr> attrs = IteratorUtil.iterator(child.getAttributes());
				Map attributes = new HashMap();
				QName attrQName = null;
				String attrLn = null;
				String attrPx = null;
				String attrUri = null;
				String attrValue = null;
				boolean optional = false;
				boolean ignorable = false;
				// optional and ignorable are matched by local name alone, ignoring case and
				// namespace; Boolean.parseBoolean gives true only for "true" in any letter case,
				// and if a name occurs twice the last value read wins.
				for (Attr attr : attrs) {
					attrLn = attr.getLocalName();
					attrPx = attr.getPrefix();
					attrUri = attr.getNamespaceURI();
					attrValue = attr.getValue();
					attrQName = null;
					if (null != attrPx) {
						attrQName = new QName(attrUri, attrLn, attrPx);
					} else {
						attrQName = new QName(attrUri, attrLn);
					}
					// Every attribute, including optional and ignorable, stays in the map keyed by
					// its qualified name.
					attributes.put(attrQName, attrValue);
					if ("optional".equalsIgnoreCase(attrLn))
						optional = Boolean.parseBoolean(attrValue);
					else if ("ignorable".equalsIgnoreCase(attrLn))
						ignorable = Boolean.parseBoolean(attrValue);
				}

				QName elementName = new QName(child.getNamespaceURI(), child.getLocalName(), null == prefix ? "" : prefix);
				// an element has no node value; the text of a leaf assertion (e.g. sp:XPath) is its value
				String elementValue = IteratorUtil.iterator(child.getChildNodes()).iterator().hasNext() ? null : child.getTextContent();
				// nested inside component types 4 and 6 the element is a parameter, not an assertion
				if (4 == parent.getComponentType()
						|| 6 == parent.getComponentType())
					subElement = new AssertionParameter(elementName, elementValue, attributes, optional, ignorable);
				else
					subElement = new Assertion(elementName, elementValue, attributes, optional, ignorable);
			}
			// Skipping here also skips the recursion, so nothing beneath a dropped reference is
			// parsed.
			if (null == subElement)
				continue;
			subs.add(subElement);

			// The new component is the parent for the recursive call, which is how an element
			// nested under component types 4 or 6 becomes an AssertionParameter.
			parseChildren(child, subElement, listener);
		}
		parent.addSubComponent(subs);
	}

	/**
	 * Returns null unless the local name is Policy in any letter case; the namespace is not
	 * checked and is used only to pick the version.
	 */
	public static Policy parsePolicy(Element element, PolicyParserListener listener) {
		if (!"Policy".equalsIgnoreCase(element.getLocalName()))
			return null;
		NamespaceVersion namespaceVersion = NamespaceVersion.resolveVersion(element.getNamespaceURI());
		String name = element.getAttribute(QNames.name.toString());

		String xmlId = element.getAttribute("xml:id");
		String wsuId = element.getAttribute("wsu:Id");
		// wsu:Id and xml:id are read by their prefixed names, and an absent or empty wsu:Id falls
		// back to xml:id, so xml:id="a" with no wsu:Id gives the id "a".
		if (null == wsuId || "".equals(wsuId))
			wsuId = xmlId;

		Policy policy = new Policy(wsuId, name, namespaceVersion);
		parseChildren(element, policy, listener);
		return policy;
	}

	/**
	 * Builds a reference from the URI, Digest and DigestAlgorithm attributes, using the Sha1Exc
	 * algorithm URI when DigestAlgorithm is absent or empty.
	 */
	public static PolicyReference parsePolicyReference(Element element, PolicyParserListener listener) {
		String uri = element.getAttribute(QNames.uri.toString());
		String digest = element.getAttribute(QNames.digest.toString());
		String digestAlgorithm = element.getAttribute(QNames.digestAlgorithm.toString());
		if (null == digestAlgorithm || "".equals(digestAlgorithm))
			digestAlgorithm = "http://www.w3.org/ns/ws-policy/Sha1Exc";

		PolicyReference policyReference = null;
		try {
			policyReference = new PolicyReference(new URI(uri), digest, new URI(digestAlgorithm));
		} catch (URISyntaxException ex) {
			// A malformed URI in either attribute makes the whole reference null.
			LOG.debug(ex);
			return null;
		}

		// Fragment URIs such as #P1 point into the current document and are resolved later by
		// lookup; any other URI is opened and parsed now, and the result goes to the listener
		// under the URI text exactly as written.
		if (!uri.startsWith("#") && null != listener) {
			try {
				Policy policy = parsePolicy(new URI(uri).toURL().openStream(), listener);
				if (null != policy)
					listener.addPolicyWithId(uri, policy);

			} catch (Exception e) {
				LOG.debug(e);
				// A remote policy that cannot be read discards the reference itself as well as the
				// fetched policy.
				return null;
			}
		}

		return policyReference;
	}

	/**
	 * Reads the whole stream as a DOM document and parses its root element; any read or parse
	 * failure is logged and returns null.
	 */
	public static Policy parsePolicy(InputStream inputStream, PolicyParserListener listener) {
		try {
			Document document = DOMReader.readXml(new StreamSource(inputStream));
			return parsePolicy(document.getDocumentElement(), listener);
		} catch (Exception e) {
			LOG.debug(e);
			return null;
		}
	}
}

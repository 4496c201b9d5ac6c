/*
 * Turns any XML source (stream, SAX or DOM) into a new DOM document by running an identity
 * transform into an empty document. One call builds its own factories and transformer, so nothing
 * is shared between calls.
 */
package com.mirevo.webservice.policy.util;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;

import org.w3c.dom.Document;

/**
 * Reads XML sources into namespace aware DOM documents.
 */
public final class DOMReader
{
	private DOMReader()
	{
	}

	/**
	 * Reads the source into a new namespace aware document.
	 * @throws Exception when the source cannot be read or is no well-formed XML.
	 */
	public static Document readXml(Source source) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware( true );
		Document document = factory.newDocumentBuilder().newDocument();
		// newTransformer() without a stylesheet copies the source as it is, and DOMResult writes
		// that copy into the empty document made just above. Any read or parse failure leaves the
		// method as the thrown exception.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.transform( source, new DOMResult( document ) );
		return document;
	}
}

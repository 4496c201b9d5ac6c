/*
 * Copies DOM node lists and attribute maps into plain lists so they can be walked with for-each.
 * Each call builds a fresh list at call time and never returns null.
 */
package com.mirevo.webservice.policy.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Lets DOM node lists be walked with the for-each loop.
 */
public final class IteratorUtil
{
	private IteratorUtil()
	{
	}

	/**
	 * The element nodes of the list, in document order; text, comments and other nodes are left
	 * out. A null list gives nothing.
	 */
	public static Iterable<Element> iterator(NodeList nodes)
	{
		// The nodes are copied into a list up front. DOM node lists are live, so removing or
		// adding nodes while the loop runs does not skip or repeat entries.
		List<Element> elements = new ArrayList<Element>();
		if (null != nodes)
		{
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Node node = nodes.item( i );
				// Only element nodes are kept. For example, children text, element, comment,
				// element give two entries.
				if (node.getNodeType() == Node.ELEMENT_NODE)
					elements.add( (Element) node );
			}
		}
		return elements;
	}

	/**
	 * The attributes of the map, namespace declarations (xmlns:p) included, as they let nested
	 * XPath expressions use their prefixes. A null map gives nothing.
	 */
	public static Iterable<Attr> iterator(NamedNodeMap attributes)
	{
		List<Attr> attrs = new ArrayList<Attr>();
		if (null != attributes)
		{
			for (int i = 0; i < attributes.getLength(); i++)
			{
				// Attribute maps hold attribute nodes, so the cast holds for the maps of elements.
				attrs.add( (Attr) attributes.item( i ) );
			}
		}
		return attrs;
	}
}

/*
 * Gives access to the built-in XML Schema types through the Apache XmlSchema library.
 */
package com.mirevo.dataservice.util;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;

/**
 * The schema of the XML Schema namespace itself, holding the built-in types
 * (xs:string, xs:int, ...), so that schemas read apart from it can still
 * resolve them.
 */
public class IntrinsicXmlSchema
{
	/**
	 * The namespace under which each XmlSchemaCollection registers its built-in schema.
	 */
	public static final String XML_SCHEMA_NS = "http://www.w3.org/2001/XMLSchema";

	private IntrinsicXmlSchema()
	{
	}

	/**
	 * A new collection builds the built-in schema on creation; each call gives
	 * the one of a new collection.
	 */
	public static XmlSchema getIntrinsicXmlSchema()
	{
		return new XmlSchemaCollection().schemaForNamespace(XML_SCHEMA_NS);
	}
}

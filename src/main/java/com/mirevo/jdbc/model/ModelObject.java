/*
 * Declares the binary and XML persistence that every model part implements; read must take in
 * exactly what write produced, in the same order, because parts are read one after another from
 * one stream.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A part of an object data model (table, column, accessing path). Each part can be written to and
 * read from a binary model file and an XML model file.
 */
public interface ModelObject {

	public void write(ObjectOutput out) throws IOException;

	/**
	 * @param version the version of the model file being read.
	 */
	public void read(ObjectInput in, int version) throws IOException, ClassNotFoundException, InstantiationException,
			IllegalAccessException;

	public Element getXMLNode(Document doc);

	public void setXMLNode(Element ele);
}

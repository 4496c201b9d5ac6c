/*
 * Loads the tables of a model file, choosing the format from the file name alone. readTables sends
 * the work to readXML or readBinary; each makes one TableDefination per table, lets it read
 * itself, and keeps file order.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.TableDefination;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the table definitions of an object data model file. A file whose name ends with ".xml"
 * holds the XML form: a root element whose child "Table" elements are the tables. Any other file
 * holds the binary form written with ObjectOutput: the model version (int), the number of tables
 * (short), then each table (Table.write).
 */
public class ObjModelFileReader
{
	private String fileName;

	public ObjModelFileReader(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * The tables of the file, as TableDefination objects in file order.
	 */
	public Vector readTables() throws Exception
	{
		// The test ignores case, so "model.XML" counts as XML; the file's content is never
		// checked, so a binary file named .xml fails in the XML parser.
		if (fileName.toLowerCase().endsWith(".xml"))
			return readXML();
		return readBinary();
	}

	private Vector readXML() throws Exception
	{
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(fileName)).getDocumentElement();
		Vector tables = new Vector();
		for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
		{
			// Only direct children tagged Table count; other elements and text nodes are skipped,
			// and a file without any gives an empty vector.
			if (child.getNodeType() == Node.ELEMENT_NODE && "Table".equals(((Element) child).getTagName()))
			{
				TableDefination table = new TableDefination("");
				table.setXMLNode((Element) child);
				tables.addElement(table);
			}
		}
		return tables;
	}

	private Vector readBinary() throws IOException, ClassNotFoundException, InstantiationException,
			IllegalAccessException
	{
		InputStream file = new BufferedInputStream(new FileInputStream(fileName));
		try
		{
			// The ObjectInputStream constructor reads the stream header, so a file not written
			// through an ObjectOutputStream fails here.
			ObjectInputStream in = new ObjectInputStream(file);
			// The version is read once and passed to every table, so each part reads the layout of
			// that version.
			int version = in.readInt();
			int count = in.readShort();
			Vector tables = new Vector(count);
			for (int i = 0; i < count; i++)
			{
				TableDefination table = new TableDefination("");
				table.read(in, version);
				tables.addElement(table);
			}
			return tables;
		}
		finally
		{
			// Closing the buffered stream closes the file as well, and it also runs when a table
			// fails to read.
			file.close();
		}
	}
}

/*
 * Lets an accessing path chain start from an object handed in at run time instead of making its
 * first object itself. The source name is stored ahead of the inherited path data, in both the
 * binary and the XML form. The source object is transient and must be set with setSourceObject
 * before exec; without it exec returns null.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * An accessing path that starts from an object of another path, named by source (for example the
 * current record of the table's direct path), instead of from a handler class. The object is
 * handed in with setSourceObject before exec().
 */
public class IndirectAccessingPath extends RootAccessingPath {

	private String source;

	/**
	 * Neither write nor deepDup carries this over, so a path read from a file or duplicated has no
	 * object until setSourceObject is called again.
	 */
	private transient Object sourceObject;

	public void write(ObjectOutput out) throws IOException {
		// A null source is written as an empty string, so it reads back as "" and not as null.
		out.writeUTF(source != null ? source : "");
		super.write(out);
	}

	public void read(ObjectInput in, int version) throws IOException, ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// Must come before super.read, because write puts the source ahead of the inherited
		// fields.
		source = in.readUTF();
		super.read(in, version);
	}

	public Element getXMLNode(Document doc) {
		Element root = doc.createElement("IndirectAccessPath");
		writeXMLNode(root, doc);
		return root;
	}

	protected void writeXMLNode(Element ele, Document doc) {
		ele.setAttribute("Source", source != null ? source : "");
		super.writeXMLNode(ele, doc);
	}

	public void setXMLNode(Element ele) {
		// Accepts the IndirectAccessPath element itself or a parent that has it as a direct child;
		// with neither, the path keeps its current values.
		Element node = Table.getElement(ele, "IndirectAccessPath");
		if (node != null) {
			readXMLNode(node);
		}
	}

	protected void readXMLNode(Element ele) {
		NamedNodeMap map = ele.getAttributes();
		// Optional, so a missing Source attribute leaves source null, while writeXMLNode always
		// writes the attribute and uses "" for null.
		source = Table.getAttribute(map, "Source", true);
		super.readXMLNode(ele);
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setSourceObject(Object sourceObject) {
		this.sourceObject = sourceObject;
	}

	/**
	 * Runs the chain on the source object; null when none was handed in.
	 */
	public Object exec() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException,
			ClassNotFoundException {
		if (sourceObject == null)
			return null;
		return deepExec(sourceObject);
	}

	/**
	 * destination must be an IndirectAccessingPath or the cast below fails; only the source name
	 * is copied, not the source object.
	 */
	public void deepDup(AbstractAccessingPath destination) {
		super.deepDup(destination);
		((IndirectAccessingPath) destination).source = source;
	}
}

/*
 * Stores one table of the model: its name, its record class, the direct path, optional indirect
 * paths and the columns. It is saved to the binary model file through write/read, which must keep
 * the same field order, and to XML through getXMLNode/setXMLNode. getTableParameters and
 * setTableParameters visit the paths in one fixed order, so the values handed back line up with
 * the descriptions handed out. The static helpers find elements, attributes and paths, and the
 * other model classes use them as well when they read XML.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A table of an object data model: the records come from the direct accessing path (a handler
 * class and the method that gives the collection of records), the indirect paths lead from there
 * to further objects, and each column has the path that takes its value from a record. The static
 * helpers read the XML form of the model.
 */
public class Table implements ModelObject {

	protected String tableName;

	/**
	 * Fully qualified name of the class of the records.
	 */
	protected String className;

	/**
	 * Must be set before write or getXMLNode, which use it directly; read and setXMLNode create
	 * it.
	 */
	protected DirectAccessingPath direct;

	/**
	 * IndirectAccessingPath elements, or null.
	 */
	protected Vector indirects;

	/**
	 * Starts empty and is replaced by a new vector on every read or setXMLNode, so a vector taken
	 * earlier from getColumns keeps the old columns.
	 */
	protected Vector columns = new Vector();

	public Table() {
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getClassName() {
		return className;
	}

	public DirectAccessingPath getDirectPath() {
		return direct;
	}

	/**
	 * Null, not an empty vector, when the table has no indirect paths, so callers must test for
	 * null.
	 */
	public Vector getIndirectPaths() {
		return indirects;
	}

	public Vector getColumns() {
		return columns;
	}

	public void addColumn(Column column) {
		// The parent link is set before the column joins the list; read and setXMLNode add columns
		// through here so they get it too.
		column.setParent(this);
		columns.addElement(column);
	}

	/**
	 * The column object a column of a model file is read into.
	 */
	protected Column newColumnForRead() {
		// A subclass overrides this to get its own Column type into both the binary read and the
		// XML read.
		return new Column();
	}

	/**
	 * The dynamic parameters of all the paths of the table: direct path, indirect paths, then
	 * the value paths of the columns.
	 */
	public Vector getTableParameters() {
		// All paths add their descriptions into this one vector; a null direct path and columns
		// without a path are skipped, so they take no places.
		Vector vec = new Vector();
		if (direct != null)
			direct.getParameterDescs(vec);
		int n = indirects != null ? indirects.size() : 0;
		for (int i = 0; i < n; i++)
			((AbstractAccessingPath) indirects.elementAt(i)).getParameterDescs(vec);
		for (int i = 0; i < columns.size(); i++) {
			AbstractAccessingPath path = ((Column) columns.elementAt(i)).getAccessingPath();
			if (path != null)
				path.getParameterDescs(vec);
		}
		return vec;
	}

	/**
	 * Gives the paths the values of their dynamic parameters, in the order of
	 * getTableParameters. The given vector is not changed.
	 */
	public void setTableParameters(Vector params) {
		// Each path works on the clone, so nothing it does to the vector reaches params; the calls
		// below must keep the order of getTableParameters, or values reach the wrong parameters.
		Vector vec = (Vector) params.clone();
		if (direct != null)
			direct.setParameters(vec);
		int n = indirects != null ? indirects.size() : 0;
		for (int i = 0; i < n; i++)
			((AbstractAccessingPath) indirects.elementAt(i)).setParameters(vec);
		for (int i = 0; i < columns.size(); i++) {
			AbstractAccessingPath path = ((Column) columns.elementAt(i)).getAccessingPath();
			if (path != null)
				path.setParameters(vec);
		}
	}

	public void write(ObjectOutput out) throws IOException {
		out.writeUTF(tableName);
		// A null class name is written as "" and reads back as "", whereas the XML form leaves out
		// the attribute and reads back null.
		out.writeUTF(className != null ? className : "");
		direct.write(out);
		int n = indirects != null ? indirects.size() : 0;
		// Counts are written as shorts and read back with readShort; the layout of name, class,
		// direct path, indirect paths and columns is exactly what read expects.
		out.writeShort(n);
		for (int i = 0; i < n; i++)
			((IndirectAccessingPath) indirects.elementAt(i)).write(out);
		out.writeShort(columns.size());
		for (int i = 0; i < columns.size(); i++)
			((Column) columns.elementAt(i)).write(out);
	}

	public void read(ObjectInput in, int version) throws IOException, ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		tableName = in.readUTF();
		className = in.readUTF();
		direct = new DirectAccessingPath();
		// The path gets the file version before it reads itself.
		direct.setVersion(version);
		direct.read(in, version);
		int n = in.readShort();
		// Zero indirect paths are kept as null, the same as a table built from XML without any.
		indirects = n > 0 ? new Vector(n) : null;
		for (int i = 0; i < n; i++) {
			IndirectAccessingPath path = new IndirectAccessingPath();
			path.setVersion(version);
			path.read(in, version);
			indirects.addElement(path);
		}
		// The columns are replaced, not cleared, and each new column goes through addColumn so it
		// gets its parent.
		columns = new Vector();
		n = in.readShort();
		for (int i = 0; i < n; i++) {
			Column column = newColumnForRead();
			column.read(in, version);
			addColumn(column);
		}
	}

	public Element getXMLNode(Document doc) {
		Element root = doc.createElement("Table");
		root.setAttribute("TableName", tableName);
		if (className != null)
			root.setAttribute("ClassName", className);
		root.appendChild(direct.getXMLNode(doc));
		int n = indirects != null ? indirects.size() : 0;
		for (int i = 0; i < n; i++)
			root.appendChild(((IndirectAccessingPath) indirects.elementAt(i)).getXMLNode(doc));
		for (int i = 0; i < columns.size(); i++)
			root.appendChild(((Column) columns.elementAt(i)).getXMLNode(doc));
		return root;
	}

	public void setXMLNode(Element ele) {
		// Accepts the Table element itself or a parent that has it as a direct child; with
		// neither, the table is left unchanged.
		Element node = getElement(ele, "Table");
		if (node == null)
			return;
		NamedNodeMap map = node.getAttributes();
		// Required: a missing TableName throws IllegalArgumentException before any field has been
		// changed.
		tableName = getAttribute(map, "TableName");
		className = getAttribute(map, "ClassName", true);
		// The indirect paths and columns are reset, but direct is replaced only when a
		// DirectAccessPath child exists; without one, the earlier direct path stays.
		indirects = null;
		columns = new Vector();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element e = (Element) child;
			String tag = e.getTagName();
			// Children are taken in document order; a second DirectAccessPath replaces the first,
			// and unknown tags are skipped.
			if (tag.equals("DirectAccessPath")) {
				direct = new DirectAccessingPath();
				direct.setXMLNode(e);
			} else if (tag.equals("IndirectAccessPath")) {
				IndirectAccessingPath path = new IndirectAccessingPath();
				path.setXMLNode(e);
				if (indirects == null)
					indirects = new Vector();
				indirects.addElement(path);
			} else if (tag.equals("Column")) {
				Column column = newColumnForRead();
				column.setXMLNode(e);
				addColumn(column);
			}
		}
	}

	/**
	 * ele itself when it has the tag, else its first child element with the tag, else null.
	 */
	public static Element getElement(Element ele, String tag) {
		// Only ele and its direct children are looked at, never deeper descendants.
		if (ele == null)
			return null;
		if (tag.equals(ele.getTagName()))
			return ele;
		for (Node child = ele.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && tag.equals(((Element) child).getTagName()))
				return (Element) child;
		}
		return null;
	}

	/**
	 * The value of an attribute the model requires.
	 * 
	 * @exception IllegalArgumentException
	 *                the attribute is missing.
	 */
	public static String getAttribute(NamedNodeMap map, String name) {
		// Gives the same message as the three-argument form with optional false.
		String value = getAttribute(map, name, true);
		if (value == null)
			throw new IllegalArgumentException("Missing attribute " + name + " in the object data model");
		return value;
	}

	/**
	 * The value of an attribute; with optional, null when the attribute is missing.
	 */
	public static String getAttribute(NamedNodeMap map, String name, boolean optional) {
		Node node = map.getNamedItem(name);
		if (node == null) {
			if (optional)
				return null;
			throw new IllegalArgumentException("Missing attribute " + name + " in the object data model");
		}
		return node.getNodeValue();
	}

	/**
	 * The accessing path among the child elements of ele (AbstractAccessPath, DirectAccessPath or
	 * IndirectAccessPath), or null when there is none.
	 */
	public static AbstractAccessingPath getPath(Element ele) {
		return getPath(ele, 0);
	}

	/**
	 * The accessing path among the child elements of ele after the first skip ones.
	 */
	public static AbstractAccessingPath getPath(Element ele, int skip) {
		// Only AbstractAccessPath, DirectAccessPath and IndirectAccessPath children count toward
		// skip. For example, with children Column, DirectAccessPath, IndirectAccessPath and skip
		// 1, the DirectAccessPath is passed over and the IndirectAccessPath is read.
		for (Node child = ele.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;
			String tag = ((Element) child).getTagName();
			AbstractAccessingPath path = null;
			if (tag.equals(AbstractAccessingPath.tag))
				path = new AbstractAccessingPath();
			else if (tag.equals("DirectAccessPath"))
				path = new DirectAccessingPath();
			else if (tag.equals("IndirectAccessPath"))
				path = new IndirectAccessingPath();
			// The post-decrement compares first and then counts down, and it runs only when path
			// is not null, so other elements never use up skip.
			if (path != null && skip-- == 0) {
				path.setXMLNode((Element) child);
				return path;
			}
		}
		return null;
	}

	public String toString() {
		return tableName;
	}
}

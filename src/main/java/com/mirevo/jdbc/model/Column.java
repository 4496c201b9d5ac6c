/*
 * Holds one column of a model table: its name, SQL type, precision, scale, nullability code and
 * currency flag, plus the accessing path that produces its value and a link to the owning Table. A
 * column is saved and restored either in binary form (the six fields followed by the accessing
 * path) or as a Column XML element whose attributes carry the same fields and whose child holds
 * the path. write and getXMLNode need valuePath to be set.
 */
package com.mirevo.jdbc.model;

import com.mirevo.jdbc.model.wizard.TestTable;
import com.mirevo.jdbc.util.TypeTools;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class Column implements ModelObject {

	protected String colName;

	protected int sqlType;

	protected AbstractAccessingPath valuePath;

	protected int precision;
	protected int scale;
	protected int nullable;
	protected boolean currency;

	protected Table parent;

	public Column() {
	}

	public Column(String colName, int sqlType, int precision, int scale, int nullable,
			boolean currency) {
		this.colName = colName;
		this.sqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
		this.currency = currency;
	}

	public void write(ObjectOutput out) throws IOException {
		out.writeUTF(colName);
		out.writeInt(sqlType);
		out.writeInt(precision);
		out.writeInt(scale);
		out.writeInt(nullable);
		out.writeBoolean(currency);
		// The path follows the six fields directly, with no class name, and read() recreates it as
		// a plain AbstractAccessingPath.
		valuePath.write(out);
	}

	/**
	 * Fields must be read in exactly the order write() wrote them. parent is not restored here or
	 * by setXMLNode, so setParent must be called separately.
	 */
	public void read(ObjectInput in, int version) throws IOException, ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		colName = in.readUTF();
		sqlType = in.readInt();
		precision = in.readInt();
		scale = in.readInt();
		nullable = in.readInt();
		currency = in.readBoolean();
		valuePath = new AbstractAccessingPath();
		valuePath.read(in, version);
	}

	public void setParent(Table t) {
		parent = t;
	}

	public Table getParent() {
		return parent;
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int isNullable() {
		return nullable;
	}

	public void setNullable(int nullable) {
		this.nullable = nullable;
	}

	public boolean isCurrency() {
		return currency;
	}

	public void setCurrency(boolean currency) {
		this.currency = currency;
	}

	public void setAccessingPath(AbstractAccessingPath valuePath) {
		this.valuePath = valuePath;
	}

	public AbstractAccessingPath getAccessingPath() {
		return valuePath;
	}

	public String toString() {
		return getColName();
	}

	public Element getXMLNode(Document doc) {
		Element root = doc.createElement("Column");
		root.setAttribute("ColumnName", colName);
		root.setAttribute("SQLType", TypeTools.mapTypeToString(sqlType));
		root.setAttribute("Precision", precision + "");
		root.setAttribute("Scale", scale + "");
		// nullable is used as an index into TestTable.NULLABLE, so it must be a valid index of
		// that array. setXMLNode maps the text back through TestTable.getNullable.
		root.setAttribute("Nullable", TestTable.NULLABLE[nullable]);
		root.setAttribute("Currency", currency + "");
		root.appendChild(valuePath.getXMLNode(doc));
		return root;
	}

	public void setXMLNode(Element ele) {
		Element node = Table.getElement(ele, "Column");
		// If ele has no Column element, every field keeps its current value.
		if (node != null) {
			NamedNodeMap map = node.getAttributes();
			colName = Table.getAttribute(map, "ColumnName");
			sqlType = TypeTools.mapTypeToInt(Table.getAttribute(map, "SQLType"));
			precision = Integer.parseInt(Table.getAttribute(map, "Precision"));
			scale = Integer.parseInt(Table.getAttribute(map, "Scale"));
			nullable = TestTable.getNullable(Table.getAttribute(map, "Nullable"));
			currency = new Boolean(Table.getAttribute(map, "Currency")).booleanValue();
			valuePath = Table.getPath(node);
		}
	}
}

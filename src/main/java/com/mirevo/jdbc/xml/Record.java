/*
 * Groups Column rules under a record element name and a root name. Columns keep insertion order;
 * getColumn takes indexes 0 to getColumnSize() - 1, and toString prints each column on its own
 * line.
 */
package com.mirevo.jdbc.xml;

import java.util.Vector;

class Record extends Rule {

	Vector columns = new Vector();
	String rootName = "";

	Record(String s) {
		this.element = s;
	}

	void add(Column c) {
		columns.addElement(c);
	}

	Column getColumn(int k) {
		return (Column) columns.elementAt(k);
	}

	int getColumnSize() {
		return columns.size();
	}
	
	void setRoot(String name) {
		rootName = name;
	}
	
	String getRoot() {
		return rootName;
	}

	public String toString() {
		String s = "";
		for(int k = 0; k < columns.size(); k++) {
			s += "\n\t" + columns.elementAt(k).toString();
		}
		return element + ", " + rootName + "[ " +  s + "]";
	}
}

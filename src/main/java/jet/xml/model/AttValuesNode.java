/*
 * Collects the string values given for one attribute name in the order added, duplicates included,
 * and links back to its owning element so getFullName can derive a dotted path unless setFullName
 * has fixed one.
 */
package jet.xml.model;

import java.util.Vector;

/**
 * An attribute of an element in the structure of an XML document, with the values read for it and
 * the catalog object (a field) attached to it.
 */
public class AttValuesNode {
	private String name;
	private ElementNode owner;
	private Vector values = new Vector();
	private Object object = null;
	private String fullName = null;

	public AttValuesNode(String name, ElementNode owner) {
		this.name = name;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public ElementNode getOwner() {
		return owner;
	}

	public void addValue(String value) {
		values.addElement(value);
	}

	/**
	 * The live Vector is returned, so changes made through it show here.
	 */
	public Vector getValues() {
		return values;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object obj) {
		object = obj;
	}

	/**
	 * @return the full path set by setFullName, else the owner's full path and the name
	 */
	public String getFullName() {
		if (fullName != null)
			return fullName;
		// E.g. attribute id of element order under orders gives orders.order.id; without an owner
		// the bare name is returned.
		return owner == null ? name : owner.getFullPath() + ElementNode.pathDelimer + name;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String toString() {
		return name;
	}
}

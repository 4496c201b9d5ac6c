/*
 * Forms a mutable tree of element descriptions joined by appendChild, which also sets the child's
 * parent link. Each node keeps its attributes in a Hashtable of AttValuesNode keyed by name and
 * its text values in a Vector, filled through addAttribute, setAttValue and setData. getFullPath
 * walks the parent links upward to build the dotted path that AttValuesNode.getFullName builds on.
 * The getters hand out the live collections, so changes through them alter the node.
 */
package jet.xml.model;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An element of the structure of an XML document: its name, its child elements, its attributes
 * (AttValuesNode by name), whether it holds text, and the catalog object (a field) attached to
 * it. A full path joins the names from the root with pathDelimer, e.g. "orders.order.id".
 */
public class ElementNode {
	public static final String pathDelimer = ".";

	protected String name;
	protected ElementNode parent = null;
	protected Vector children = new Vector();
	protected Vector value = new Vector();
	private Hashtable attributes = new Hashtable();
	/**
	 * Set only by setHaveData; it is not derived from the value list, so setData alone leaves it
	 * false.
	 */
	private boolean haveData = false;
	private Object object = null;

	public ElementNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ElementNode getParent() {
		return parent;
	}

	/**
	 * @return the child elements, in the order they were appended
	 */
	public Vector getChildren() {
		return children;
	}

	/**
	 * A child appended to a second parent stays in the first parent's list, while its parent link
	 * names only the last one.
	 */
	public void appendChild(ElementNode child) {
		children.addElement(child);
		child.parent = this;
	}

	/**
	 * @return the first child element of the name, or null
	 */
	public ElementNode findChildByName(String childName) {
		// With several children of the same name, the earliest appended one is returned.
		for (int i = 0; i < children.size(); i++) {
			ElementNode child = (ElementNode) children.elementAt(i);
			if (child.name.equals(childName))
				return child;
		}
		return null;
	}

	/**
	 * Adds the attribute unless the element has one of that name.
	 */
	public void addAttribute(String attName) {
		// A repeated name keeps the existing node and the values it already has.
		if (!attributes.containsKey(attName))
			attributes.put(attName, new AttValuesNode(attName, this));
	}

	/**
	 * Adds a value to the attribute of the name, which is added when missing.
	 */
	public void setAttValue(String attName, String attValue) {
		addAttribute(attName);
		((AttValuesNode) attributes.get(attName)).addValue(attValue);
	}

	/**
	 * @return the attributes (AttValuesNode) by name
	 */
	public Hashtable getAttributs() {
		return attributes;
	}

	/**
	 * Marks that the element holds text.
	 */
	public void setHaveData() {
		haveData = true;
	}

	public boolean isHaveData() {
		return haveData;
	}

	/**
	 * Adds a text value of the element.
	 *
	 * @return true
	 */
	public boolean setData(String str) {
		value.addElement(str);
		return true;
	}

	/**
	 * @return the text values of the element
	 */
	public Vector getValue() {
		return value;
	}

	/**
	 * @return true for an element without child elements and attributes, which is a field
	 */
	public boolean isLeaf() {
		// Text values and haveData do not count, so an element holding only text is a leaf.
		return children.isEmpty() && attributes.isEmpty();
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object obj) {
		object = obj;
	}

	/**
	 * @return the names from the root to this element, joined by pathDelimer
	 */
	public String getFullPath() {
		return getFullPath(this);
	}

	public static String getFullPath(ElementNode node) {
		// Each ancestor name is put in front, e.g. for id under order under orders: id, then
		// order.id, then orders.order.id.
		StringBuffer path = new StringBuffer(node.name);
		for (ElementNode p = node.parent; p != null; p = p.parent)
			path.insert(0, p.name + pathDelimer);
		return path.toString();
	}

	public String toString() {
		return name;
	}
}

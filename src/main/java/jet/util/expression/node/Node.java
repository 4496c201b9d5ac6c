/*
 * Base of every tree node. It stores an int type code, a flag defaulting to -1, a text value, a
 * raw child list and the parent link that subclass setters maintain. Subclasses hold their own
 * typed child fields and define removeChild and replaceChild against them.
 */
package jet.util.expression.node;

import java.util.List;

import jet.util.expression.Element;

public abstract class Node implements Switchable , Element{
	private int type = 0;
	private int flag = -1;
	private String textValue;
	private List children;
	private Node parent;

	public int getType() {
		return type;
	}

	
	public void setType(int type) {
		this.type = type;
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String value) {
		this.textValue = value;
	}

	public List getChildren() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}

	public Node parent() {
		return this.parent;
	}

	/**
	 * Package-private, so only classes in this package can rewire parent links.
	 */
	void parent(Node parent) {
		this.parent = parent;
	}

	abstract void removeChild(Node child);

	abstract void replaceChild(Node oldChild, Node newChild);

	/**
	 * Delegates to the parent. On a root such as Start, parent is null and this throws
	 * NullPointerException.
	 */
	public void replaceBy(Node node) {
		this.parent.replaceChild(this, node);
	}

	protected String toString(Node child) {
		return (child != null) ? child.toString() : "";
	}

	/**
	 * Appends each element's toString in list order. A null list throws.
	 */
	protected String toString(List list) {
		StringBuffer buf = new StringBuffer();
		for (Object object : list) {
			buf.append(object);
		}
		return buf.toString();
	}

	public String toString() {
		return textValue;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}

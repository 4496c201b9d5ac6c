/*
 * Links nodes into a tree through a parent reference and an ordered Vector of children; addChild
 * and removeChild keep the two sides in step, and toPathString walks the parent links up to the
 * root.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

/**
 * A node of a simple tree: a parent and an ordered list of children.
 */
public class TKTreeNode {

	/**
	 * The parent, null for the root.
	 */
	protected TKTreeNode parent = null;

	/**
	 * The children in the order they were added.
	 */
	protected Vector children = new Vector();

	public TKTreeNode() {
	}

	/**
	 * Appends a child and makes this node its parent. The child stays a child of the node that
	 * held it before, so one condition can be split into several trees.
	 */
	public void addChild(TKTreeNode child) {
		// The contains test keeps a child from being listed twice; parent is set in either case.
		if (!children.contains(child))
			children.addElement(child);
		child.parent = this;
	}

	public void removeChild(TKTreeNode child) {
		// parent is cleared only when the child was really in this node's list.
		if (children.removeElement(child))
			child.parent = null;
	}

	public TKTreeNode getParent() {
		return parent;
	}

	/**
	 * The live list of children.
	 */
	public Vector getChildren() {
		return children;
	}

	/**
	 * The path from the root to this node, e.g. "#root->a->b".
	 */
	public String toPathString() {
		// Each step uses the node's own toString, so the path is only as readable as the toString
		// of the node classes.
		if (parent == null)
			return "#" + toString();
		return parent.toPathString() + "->" + toString();
	}
}

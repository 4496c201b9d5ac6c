/*
 * Holds a payload object in a node that keeps an ordered child list and a link to its parent; add
 * and remove update both sides, so a node sits under one parent at a time.
 */
package jet.util;

import java.util.Vector;

public class Tree {
	protected Tree parent = null;

	Object oData = null;

	Vector children = new Vector();

	public Tree() {
	}

	public Tree(Object data) {
		this();
		oData = data;
	}

	// access properties
	public Tree getParent() {
		return parent;
	}

	public void setParent(Tree parent) {
		this.parent = parent;
	}

	// data access
	public Object getObject() {
		return oData;
	}

	public void setObject(Object oData) {
		this.oData = oData;
	}

	// children access
	public Vector getChildren() {
		return children;
	}

	public Tree add(Tree t) {
		return add(t, -1);
	}

	public synchronized Tree add(Tree t, int index) {
		if (t != null) {
			// if category contains somewhere first remove it from the old
			// location
			Tree p = t.getParent();

			if (p != null) {
				// Re-adding an existing child returns it unchanged, without moving it to the
				// index.
				if (p == this)
					return t;

				p.remove(t);
			}

			// Index -1 appends; any other index inserts there.
			if (index == -1)
				children.addElement(t);
			else
				children.insertElementAt(t, index);

			t.setParent(this);
		}

		return t;
	}

	public synchronized Tree remove(Tree t) {
		children.removeElement(t);
		t.setParent(null);

		return t;
	}

	public Tree remove(int index) {
		return remove((Tree) children.elementAt(index));
	}
}

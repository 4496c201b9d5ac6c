/*
 * Supplies the common base of catalog tree nodes and the upward walk that flags a change on the
 * enclosing catalog.
 */
package jet.universe;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * Base class of every node in the catalog tree: data sources, folders, styles, documents and
 * business logic nodes.
 */
public abstract class JetUTreeNode extends JetObject {

	public JetUTreeNode() {
		super();
	}

	/**
	 * Marks the catalog that holds this node as modified. A node that is not (yet) under a
	 * catalog marks nothing.
	 */
	public void objectModified() {
		// Walks up the parents from this node and stops at the first JetUUniverse; a parent that
		// is not a JetObject ends the walk with nothing marked.
		JetObject node = this;
		while (node != null) {
			if (node instanceof JetUUniverse) {
				((JetUUniverse)node).setModified(true);
				return;
			}
			JetContainable parent = node.getParent();
			node = parent instanceof JetObject ? (JetObject)parent : null;
		}
	}
}

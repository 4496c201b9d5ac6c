/*
 * Collects the whole walk into a list once, in the constructor, and next then hands the entries
 * out one by one. Because the list is a snapshot, later changes to the tree do not affect a walk
 * in progress. clearAwtTree relies on that snapshot to detach every component from its parent
 * while it iterates.
 */
package jet.util;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

/**
 * Walks the AWT components under a root container, in pre-order (a container before its children)
 * or post-order (a container after its children). The root itself is not returned. The tree should
 * not change during the walk.
 */
public class AwtTreeIterater {
	private Vector nodes = new Vector();
	private int position = 0;

	/**
	 * @param root      the container whose components are walked
	 * @param postOrder true to return each container after its children
	 */
	public AwtTreeIterater(Component root, boolean postOrder) {
		// A root that is not a Container yields an empty walk.
		if (root instanceof Container) {
			Component[] children = ((Container) root).getComponents();
			for (int i = 0; i < children.length; i++)
				collect(children[i], postOrder);
		}
	}

	private void collect(Component comp, boolean postOrder) {
		// In pre-order a component is listed before the recursion into its children.
		if (!postOrder)
			nodes.addElement(comp);
		if (comp instanceof Container) {
			Component[] children = ((Container) comp).getComponents();
			for (int i = 0; i < children.length; i++)
				collect(children[i], postOrder);
		}
		// In post-order it is listed after all of its descendants.
		if (postOrder)
			nodes.addElement(comp);
	}

	/**
	 * @return the next component, or null when the walk is done
	 */
	public Object next() {
		if (position < nodes.size())
			return nodes.elementAt(position++);
		return null;
	}

	/**
	 * Removes every component under the root from its container, the deepest first, so that the
	 * tree holds no references to them.
	 */
	public static void clearAwtTree(Component root) {
		if (root == null)
			return;
		// Post-order makes children come off before their own container is detached. The snapshot
		// list keeps removal from disturbing the iteration.
		AwtTreeIterater iter = new AwtTreeIterater(root, true);
		Component comp;
		while ((comp = (Component) iter.next()) != null) {
			Container parent = comp.getParent();
			if (parent != null)
				parent.remove(comp);
		}
	}
}

/*
 * Walks the subtree under the starting node in preorder, giving each node before its children and
 * children from left to right. current always holds the node the next call returns, so hasNext is
 * just a null check. next() hands back current and computes the following node in advance.
 */
package jet.rptservice.util;

import java.util.NoSuchElementException;

public class PreOrderIterator extends ITreeIterator {
	private ITreeNode root, current;

	public PreOrderIterator(ITreeNode node) {
		super(node);
		root = current = node;
	}

	@Override
	public boolean hasNext() {
		if (current == null)
			return false;
		return true;
	}

	@Override
	public ITreeNode next() {
		if (current == null)
			throw new NoSuchElementException();

		ITreeNode node = current;
		current = nextNode();

		return node;
	}

	private ITreeNode nextNode() {
		if (current == null)
			return null;

		// A node with children moves down to its first child.
		if (current.getChildrenCount() > 0) {
			return current.getChildAt(0);
		} else {
			ITreeNode parent, child = current;
			parent = child.getParent();

			// Climbs ancestors until one has a later sibling. Stopping at root keeps the walk
			// inside the subtree even when root has a parent and siblings.
			while (parent != null && child != root) {
				int index = parent.getChildIndex(child);
				if (index < parent.getChildrenCount() - 1) {
					return parent.getChildAt(index + 1);
				} else {
					child = parent;
					parent = child.getParent();
				}
			}
		}
		return null;
	}
}

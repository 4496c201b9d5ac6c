package jet.util;

import java.util.Vector;

/**
 * Walks a tree without recursion. Nodes implementing Containable are descended into through
 * getChildren(). The explicit stack grows in steps of CHUNK_SIZE.
 */
public class TreeIterater {
	private final static int CHUNK_SIZE = 10;
	public final static boolean PRE_ORDER = false;
	public final static boolean POST_ORDER = true;
	private Object root;
	private boolean postOrder = false;
	private Object[] stack = new Object[CHUNK_SIZE];
	private int[] positions = new int[CHUNK_SIZE];
	private int level = 0;
	private int capacity = CHUNK_SIZE;
	private Object current;
	private Object lastNode;
	boolean includeRoot = true;

	/**
	 * default cons
	 */
	public TreeIterater() {

	}

	public TreeIterater(Object _root, boolean _postOrder) {
		this(_root, _postOrder, true);
	}

	/**
	 * cons
	 * 
	 * @param _root
	 *            Object
	 * @param _postOrder
	 *            boolean
	 * @param _includeRoot
	 *            boolean
	 */
	public TreeIterater(Object _root, boolean _postOrder, boolean _includeRoot) {
		includeRoot = _includeRoot;
		root = _root;
		postOrder = _postOrder;
		// Pre-order keeps the next node in current. Post-order seeds the stack with the root, with
		// its child position at 0.
		if (!postOrder) {
			current = root;
		} else {
			stack[0] = root;
			positions[0] = 0;
			level = 1;
		}

		// When the root is excluded, the first step is consumed here, so the caller's first next()
		// returns the node after the root.
		if (!includeRoot) {
			next();
		}
	}

	/**
	 * reset the node
	 */
	public void reset() {
		if (!postOrder) {
			current = root;
			level = 0;
		} else {
			stack[0] = root;
			positions[0] = 0;
			level = 1;
		}

		if (!includeRoot) {
			next();
		}
	}

	/**
	 * reset the order
	 * 
	 * @param _postOrder
	 *            boolean
	 */
	public void reset(boolean _postOrder) {
		postOrder = _postOrder;
		reset();
	}

	/**
	 * reset the root of tree
	 * 
	 * @param _root
	 *            Object
	 * @param _postOrder
	 *            boolean
	 */
	public void reset(Object _root, boolean _postOrder) {
		root = _root;
		postOrder = _postOrder;
		reset();
	}

	public void reset(Object _root, boolean _postOrder, boolean _withRoot) {
		root = _root;
		postOrder = _postOrder;
		includeRoot = _withRoot;
		reset();
	}

	/**
	 * visit the next node
	 * 
	 * @return Object
	 */
	public Object next() {
		if (postOrder) {
			return nextPostOrder();
		} else {
			return nextPreOrder();
		}
	}

	// pre-order
	/**
	 * visit next node
	 * 
	 * @return Object
	 */
	private final Object nextPreOrder() {
		// Returns the node chosen by the previous step and picks the following one into current.
		// The stack holds child vectors, and each position is the index of the next sibling.
		// Returns null once the walk is done.
		lastNode = current;
		if (current != null && current instanceof Containable) {
			Vector childs = ((Containable) current).getChildren();
			if (childs != null && childs.size() != 0) {
				// go down the branch
				// push
				if (level >= capacity) {
					Vector[] stackBuffer = new Vector[capacity + CHUNK_SIZE];
					int[] pos = new int[capacity + CHUNK_SIZE];
					System.arraycopy(stack, 0, stackBuffer, 0, capacity);
					System.arraycopy(positions, 0, pos, 0, capacity);
					stack = stackBuffer;
					positions = pos;
					capacity += CHUNK_SIZE;
				}
				stack[level] = childs;
				positions[level++] = 1; // zero element will be returned now
				current = childs.elementAt(0);

				return lastNode;
			}
		}

		// go right
		current = null;
		while (level > 0) {
			Vector childs = (Vector) stack[level - 1];
			int pos = positions[level - 1];

			if (childs.size() > pos) {
				positions[level - 1]++;
				current = childs.elementAt(pos);

				break;
			} else {
				// pop
				level--;
			}
		}

		return lastNode;
	}

	// post-order
	/**
	 * visit next node
	 * 
	 * @return Object
	 */
	private final Object nextPostOrder() {
		// The stack holds nodes, and each position is the index of the next child to visit.
		// Non-Containable children are returned at once. A Containable node is returned only when
		// it is popped after all its children, and its parent's position then advances.
		while (level > 0) {
			if (stack[level - 1] instanceof Containable) {
				Vector childs = ((Containable) stack[level - 1]).getChildren();

				if (childs != null && positions[level - 1] < childs.size()) {
					Object next = childs.elementAt(positions[level - 1]);

					if (next instanceof Containable) {
						// push
						if (level >= capacity) {
							Object[] stackBuffer = new Object[capacity
									+ CHUNK_SIZE];
							int[] pos = new int[capacity + CHUNK_SIZE];
							System.arraycopy(stack, 0, stackBuffer, 0,
									capacity);
							System.arraycopy(positions, 0, pos, 0, capacity);
							stack = stackBuffer;
							positions = pos;
							capacity += CHUNK_SIZE;
						}
						stack[level] = next;
						positions[level++] = 0;
						continue;
					} else {
						// return element
						positions[level - 1]++;

						return next;
					}
				}
			}

			// pop here
			level--;
			if (level > 0)
				positions[level - 1]++;
			return stack[level];
		}

		// done
		return null;
	}

	/**
	 * skip all children nodes of last node
	 */
	public void skipBranch() {
		if (postOrder) {
			// Only the pre-order walk can skip a branch.
			throw new Error("Post order can not skip a node");
		}

		// it is associated with the next() next call
		if (level == 0)
			return;
		Vector childs = (Vector) stack[level - 1];

		// Skips only when current is a child of the last returned node, meaning next() has just
		// descended into it.
		if (lastNode instanceof Containable) {
			if (((Containable) lastNode).getChildren().indexOf(current) == -1)
				return;
		} else
			return;

		// set last of them
		positions[level - 1] = childs.size();

		while (level > 0) {
			Vector childss = (Vector) stack[level - 1];
			int pos = positions[level - 1];

			if (childss.size() > pos) {
				positions[level - 1]++;
				current = childss.elementAt(pos);

				break;
			} else {
				// pop
				level--;

				if (level == 0)
					current = null;
			}
		}
	}

	/**
	 * get level
	 * 
	 * @return int
	 */
	public int getLevel() {
		return level;
	}
	
}

/*
 * Keeps an ordered tree in which each node stores its children in a growable array with a count,
 * plus a pointer to its parent. insert and remove update both sides together, so a node belongs to
 * at most one parent. Inserting a node that already has a parent detaches it from that parent
 * first. The child array starts at four slots, doubles when full, and shrinks once it is mostly
 * empty.
 */
package util;

public class Node {
	protected Node parent;
	protected int length;
	protected Node[] nodes;

	private static int append = 0;
	
    public Node getParent() {
        return parent;
    }

    /**
     * Walks parent links to the topmost ancestor; a node with no parent gets null, not itself.
     */
    public Node getRoot() {
        Node root = parent;
        while (root != null) {
            Node pa = root.parent;
            if (pa == null) {
                break;
            }
            root = pa;
        }

        return root;
    }

    public Node add(Node node) {
        return insert(node, length);
    }

    /**
     * index may equal length, which appends. If node already sits in this list before index, index
     * drops by one because removing it shifts later children left: with children [a,b,c],
     * insert(a,3) becomes index 2, and a ends up last.
     */
    public Node insert(Node node, int index) {
        if (index < 0 || index > length) {
            throw new IndexOutOfBoundsException("Index " + index
                    + " out of bound " + length);
        }
        if (node.parent != null) {
            if (node.parent == this && indexOf(node) < index) {
                index--;
            }
            node.parent.remove(node);
        }
        // Storage is allocated lazily at 4 slots and doubles when full: 4, 8, 16 and so on.
        if (nodes == null) {
            nodes = new Node[4];
        }
        if (length == nodes.length) {
            Node[] arr = new Node[length + length];
            System.arraycopy(nodes, 0, arr, 0, length);
            nodes = arr;
        }
        if (index != length) {
            System.arraycopy(nodes, index, nodes, index + 1, length - index);
        }
        nodes[index] = node;
        length++;
        node.parent = this;
        return node;
    }

    public Node remove(Node node) {
        int inx = indexOf(node);
        return inx == -1 ? null : remove(inx);
    }

    public Node remove(int index) {
        if (index < 0 || index >= length) {
            throw new ArrayIndexOutOfBoundsException("Index " + index
                    + " out of bound " + length);
        }
        Node node = nodes[index];
        if (index != length - 1) {
            System.arraycopy(nodes, index + 1, nodes, index, length - index -
                             1);
        }
        length--;
        // Shrinking only happens above 14 children, and only when free slots outnumber used ones;
        // e.g. with capacity 32 and 15 children left, 17 slots are free, so the array is cut to
        // 16.
        if (length > 14) {
            if (nodes.length - length > length) {
                Node[] arr = new Node[length + 1];
                System.arraycopy(nodes, 0, arr, 0, length);
                nodes = arr;
            }
        }
        // Clearing the parent lets the removed node be inserted elsewhere without a detach step.
        node.parent = null;
        return node;
    }

    /**
     * The parent check returns -1 for another parent's node without scanning; the scan runs from
     * the last child backwards.
     */
    public int indexOf(Node node) {
        if (node.parent != this) {
            return -1;
        }
        for (int inx = length; --inx >= 0; ) {
            if (nodes[inx] == node) {
                return inx;
            }
        }
        return -1;
    }

    public Node getNode(int index) {
        if (index >= 0 && index < length) {
            return nodes[index];
        }
        throw new ArrayIndexOutOfBoundsException("Index " + index
                + " out of bound " + length);
    }

    public int getNodeCount() {
        return length;
    }

    /**
     * Returns a new array trimmed to length, so changing it does not alter the children.
     */
    public Node[] getNodes() {
        Node[] nd = new Node[length];
        if (length > 0) {
            System.arraycopy(nodes, 0, nd, 0, length);
        }
        return nd;
    }

    /**
     * Removing from the end means no elements have to be shifted; each removed child has its
     * parent cleared.
     */
    public void removeAll() {
        int inx = length;
        while ( --inx >= 0 ) {
        	remove(inx);
        }
    }

}

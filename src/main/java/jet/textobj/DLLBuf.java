/*
 * Keeps the same nodes in two structures at once: an indexed ObjBuf for position lookups and a
 * DblLinkedList for next/prev links. Each mutator updates both, so index order and link order stay
 * the same; changing only one would make them disagree.
 */
package jet.textobj;

import jet.util.ObjBuf;


public class DLLBuf {
	DblLinkedList dll = new DblLinkedList();

	ObjBuf buf = new ObjBuf();

	public DblLinkable getHead() {
		return dll.getHead();
	}

	public DblLinkable getTail() {
		return dll.getTail();
	}

	public int size() {
		return buf.size();
	}

	public Object objAt(int idx) {
		return buf.objAt(idx);
	}

	public int indexOf(Object obj) {
		return buf.indexOf(obj);
	}

	public int indexOf(Object obj, int idx) {
		return buf.indexOf(obj, idx);
	}

	public boolean isEmpty() {
		return dll.isEmpty();
	}

	/**
	 * The index of existNode is read from buf before either structure changes, then newNode is
	 * placed after it in both.
	 */
	public void append(DblLinkable newNode, DblLinkable existNode) {
		int idx = buf.indexOf(existNode);
		buf.append(newNode, idx);
		dll.append(newNode, existNode);
	}

	public void append(DblLinkable newNode) {
		buf.append(newNode);
		dll.append(newNode);
	}

	public void add(DblLinkable newNode) {
		append(newNode);
	}

	public void insert(DblLinkable newNode, DblLinkable existNode) {
		int idx = buf.indexOf(existNode);
		buf.insert(newNode, idx);
		dll.insert(newNode, existNode);
	}

	public void insert(DblLinkable newNode) {
		buf.insert(newNode);
		dll.insert(newNode);
	}

	/**
	 * An index equal to the size appends, because no node exists at that index to insert before.
	 */
	public void insert(DblLinkable newNode, int idx) {
		if (idx == buf.size()) {
			add(newNode);
		} else {
			DblLinkable existNode = (DblLinkable) buf.objAt(idx);
			dll.insert(newNode, existNode);
			buf.insert(newNode, idx);
		}
	}

	/**
	 * Relinking first is harmless, because buf still holds oldNode when its index is looked up.
	 */
	public void replace(DblLinkable newNode, DblLinkable oldNode) {
		dll.replace(newNode, oldNode);
		int idx = buf.indexOf(oldNode);
		buf.replace(newNode, idx);
	}

	public void replace(DblLinkable newNode, int idx) {
		dll.replace(newNode, (DblLinkable) buf.objAt(idx));
		buf.replace(newNode, idx);
	}

	/**
	 * The index must be found before the node is removed from buf.
	 */
	public void remove(DblLinkable obj) {
		int idx = buf.indexOf(obj);
		buf.remove(idx);
		dll.remove(obj);
	}

	public void removeAll() {
		buf.removeAll();
		dll.removeAll();
	}

	/**
	 * The linked list moves base and every node after it into the new list, and buf is split at
	 * base's index. The returned buffer takes both parts, and this one keeps the rest.
	 */
	public DLLBuf split(DblLinkable base) {
		ObjBuf newObjBuf = buf.split(buf.indexOf(base));
		DblLinkedList newLinkedList = dll.split(base);

		DLLBuf newObj = new DLLBuf();
		newObj.dll = newLinkedList;
		newObj.buf = newObjBuf;
		return newObj;
	}

	public void verify() {
		dll.verify();
	}
}

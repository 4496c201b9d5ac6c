/*
 * Links DblLinkable nodes through their own prev/next fields and keeps only head and tail
 * references, so a node can belong to one list at a time. The nodes' own isHead and isTail tests
 * decide when head or tail must move. Emptiness is judged by head alone.
 */
package jet.textobj;

import java.util.Enumeration;

import jet.log.JRLogger;


public class DblLinkedList {
	DblLinkable head = null;
	DblLinkable tail = null;
	private static JRLogger log = JRLogger.getLogger(DblLinkedList.class.getName());

	public DblLinkable getHead() {
		return head;
	}

	public DblLinkable getTail() {
		return tail;
	}

	public boolean isEmpty() {
		return getHead() == null;
	}


	/**
	 * On an empty list the node's stale links are cleared and it becomes both head and tail;
	 * otherwise it goes before the current head.
	 */
	public void insert(DblLinkable n1) {
		if (isEmpty()) {
			n1.setPrev(null);
			n1.setNext(null);
			head = tail = n1;
		} else {
			insert(n1, head);
		}
	}

	/**
	 * Puts n1 before n2, which must already be linked here. If n1 then reports isHead it becomes
	 * the head; otherwise its predecessor is pointed at it.
	 */
	public void insert(DblLinkable n1, DblLinkable n2) {
		n1.setPrev(n2.getPrev());
		n1.setNext(n2);
		n2.setPrev(n1);

		if (n1.isHead()) {
			head = n1;
		} else {
			n1.getPrev().setNext(n1);
		}
	}

	public void append(DblLinkable n1) {
		if (isEmpty()) {
			n1.setPrev(null);
			n1.setNext(null);
			head = tail = n1;
		} else {
			append(n1, tail);
		}
	}

	/**
	 * Puts n1 after n2. If n1 then reports isTail it becomes the tail; otherwise its successor's
	 * prev is pointed at it.
	 */
	public void append(DblLinkable n1, DblLinkable n2) {
		n1.setPrev(n2);
		n1.setNext(n2.getNext());
		n2.setNext(n1);

		if (n1.isTail()) {
			tail = n1;
		} else {
			n1.getNext().setPrev(n1);
		}
	}

	/**
	 * n2 is left with null links. When n1 ends up with no next or no prev, it takes over as tail
	 * or head.
	 */
	public void replace(DblLinkable n1, DblLinkable n2) {
		n1.setNext(n2.getNext());
		n1.setPrev(n2.getPrev());
		n2.setNext(null);
		n2.setPrev(null);

		if (n1.getNext() != null) {
			n1.getNext().setPrev(n1);
		} else {
			tail = n1;
		}

		if (n1.getPrev() != null) {
			n1.getPrev().setNext(n1);
		} else {
			head = n1;
		}
	}


	/**
	 * Handles head, tail, middle and single nodes: removing the only node sets both head and tail
	 * to null.
	 */
	public void remove(DblLinkable obj) {
		DblLinkable next = obj.getNext();
		DblLinkable prev = obj.getPrev();

		if (next != null) {
			next.setPrev(prev);
		} else {
			tail = prev;
		}
		if (prev != null) {
			prev.setNext(next);
		} else {
			head = next;
		}
		obj.setPrev(null);
		obj.setNext(null);
	}

	/**
	 * Removes from the tail until empty, which also clears each node's links.
	 */
	public void removeAll() {
		while (!isEmpty()) {
			remove(tail);
		}
	}

	public boolean exists(DblLinkable n) {
		for (Enumeration en = elements();
			 en.hasMoreElements();
				) {
			if (en.nextElement() == n) {
				return true;
			}
		}
		return false;
	}

	/**
	 * If base is the head, the whole list moves to the result and this list becomes empty.
	 * Otherwise base and every node after it move, and base's predecessor becomes this list's
	 * tail.
	 */
	public DblLinkedList split(DblLinkable base) {
		DblLinkedList newObj = new DblLinkedList();

		if (base.isHead()) {
			newObj.head = this.head;
			newObj.tail = this.tail;
			this.tail = null;
			this.head = null;
			return newObj;
		}

		DblLinkable tmpBase = base.getPrev();
		newObj.head = base;
		newObj.tail = this.tail;
		base.setPrev(null);
		this.tail = tmpBase;
		tmpBase.setNext(null);

		return newObj;
	}

	public Enumeration elements() {
		return new DblLinkedListEnumeration(this);
	}

	public void verify() {
	}

	public void dump() {
	}
}

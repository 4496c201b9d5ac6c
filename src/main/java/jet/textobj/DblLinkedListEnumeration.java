/*
 * Walks from the head along next links and throws NoSuchElementException past the end; the
 * following node is read as each element is returned.
 */
package jet.textobj;

import java.util.Enumeration;
import java.util.NoSuchElementException;


class DblLinkedListEnumeration implements Enumeration {
	DblLinkedList list;
	DblLinkable next = null;

	public DblLinkedListEnumeration(DblLinkedList list) {
		this.list = list;
		next = list.getHead();
	}

	public boolean hasMoreElements() {
		return next != null;
	}

	public Object nextElement() {
		if (next == null) {
			throw new NoSuchElementException();
		}
		DblLinkable n = next;
		next = next.getNext();
		return n;
	}

}

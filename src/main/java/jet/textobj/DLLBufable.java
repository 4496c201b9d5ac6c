/*
 * Declares the list operations shared by containers of DblLinkable nodes: indexed lookup, head and
 * tail access, and insertion, replacement and removal by node or index.
 */
package jet.textobj;


public interface DLLBufable {
	DblLinkable getHead();

	DblLinkable getTail();

	int size();

	Object objAt(int idx);

	int indexOf(Object obj);

	int indexOf(Object obj, int idx);

	boolean isEmpty();

	boolean isAdded();

	void append(DblLinkable newNode, DblLinkable existNode);

	void append(DblLinkable newNode);

	void add(DblLinkable newNode);

	void insert(DblLinkable newNode, DblLinkable existNode);

	void insert(DblLinkable newNode);

	void insert(DblLinkable newNode, int idx);

	void replace(DblLinkable newNode, DblLinkable oldNode);

	void remove(DblLinkable obj);

	void remove(DblLinkable obj, boolean freeMem);

	void removeAll();
}

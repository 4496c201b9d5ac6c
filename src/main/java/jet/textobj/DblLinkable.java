/*
 * Declares a node with settable next and previous links and head/tail tests.
 */
package jet.textobj;


public interface DblLinkable {
	DblLinkable getNext();

	DblLinkable getPrev();

	void setNext(DblLinkable newval);

	void setPrev(DblLinkable newval);

	boolean isTail();

	boolean isHead();
}

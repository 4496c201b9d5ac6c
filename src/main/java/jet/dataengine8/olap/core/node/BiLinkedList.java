/*
 * Adds nothing to LinkedList but a name and a serial version.
 */
package jet.dataengine8.olap.core.node;

import java.util.LinkedList;

/**
 * A list linked both ways, so that the nodes of an edge can be walked forward and backward with
 * its list iterators.
 */
public class BiLinkedList extends LinkedList {
	private static final long serialVersionUID = 1L;

	public BiLinkedList() {
		super();
	}
}

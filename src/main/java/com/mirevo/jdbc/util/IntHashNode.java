/*
 * Holds one int key and value of an IntHashtable bucket, chained to its colliding entries through
 * next.
 */
package com.mirevo.jdbc.util;

/**
 * One entry of an IntHashtable. Entries with colliding keys are linked through next.
 */
class IntHashNode {
	int key;
	int value;
	/** the next <code>IntHashNode</code> (linked list) */
	IntHashNode next;

	/**
	 * Copies the whole chain.
	 */
	protected Object clone() {
		IntHashNode c = new IntHashNode();
		c.key = key;
		c.value = value;
		// Clones the rest of the chain recursively, so the copy shares no node with the original.
		c.next = next != null ? (IntHashNode) next.clone() : null;
		return c;
	}
}

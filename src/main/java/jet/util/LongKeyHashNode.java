/*
 * Holds a long key and a value in a singly linked chain; clone recurses once per following node,
 * so the call stack grows with the chain's length.
 */
package jet.util;

/**
 * One entry of a LongKeyHashtable. Entries whose keys fall in the same bucket are linked through
 * next.
 */
class LongKeyHashNode {
	long key;
	Object value;
	LongKeyHashNode next;

	/**
	 * Copies the whole chain; the values are shared, not cloned.
	 */
	protected Object clone() {
		LongKeyHashNode node = new LongKeyHashNode();
		node.key = this.key;
		node.value = this.value;
		node.next = (this.next != null) ? (LongKeyHashNode) this.next.clone() : null;
		return node;
	}
}

/*
 * Chain node for LongKeyHashtable; clone copies the key, shares the value reference and
 * recursively clones the rest of the chain.
 */
package jet.dataengine8.util;

/**
 * 长整形键哈希表结点
 */
class LongKeyHashNode {
	long key;
	Object value;
	LongKeyHashNode next;
	
	protected Object clone() {
        LongKeyHashNode node = new LongKeyHashNode();
        node.key = this.key;
        node.value = this.value;
        node.next = (this.next != null)? (LongKeyHashNode)this.next.clone() : null;
        return node;
    }
}

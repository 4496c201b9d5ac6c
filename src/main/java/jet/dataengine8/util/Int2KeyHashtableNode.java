/*
 * Chain link for Int2KeyHashtable holding both int keys and a value. clone copies the rest of the
 * chain recursively while sharing the value objects.
 */
package jet.dataengine8.util;

class Int2KeyHashtableNode {
	int key1;
	int key2;
	Object value;
	Int2KeyHashtableNode next;
	
	protected Object clone() {
		Int2KeyHashtableNode node = new Int2KeyHashtableNode();
		node.key1 = key1;
		node.key2 = key2;
		node.value = value;
		node.next = (next != null) ? (Int2KeyHashtableNode)next.clone()	: null;
		return node;
    }
}

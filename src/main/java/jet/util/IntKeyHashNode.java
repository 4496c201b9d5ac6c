/*
 * One node of the singly linked bucket chains of IntKeyHashtable, holding an int key, its value
 * and the next node of the same bucket; clone copies a whole chain at once.
 */
package jet.util;

/**
 * One entry in an int-keyed chained hash table. Entries with colliding keys are linked through
 * next.
 */
class IntKeyHashNode {
    int key;
    Object value;
    /** the next <code>HashNode</code> (linked list) */
    IntKeyHashNode next;

    /**
     * Copies the whole chain recursively, to a depth equal to the chain length. The values are
     * shared between copies, not cloned.
     */
    protected Object clone() {
        IntKeyHashNode c = new IntKeyHashNode();
        c.key = key;
        c.value = value;
        c.next = next != null ? (IntKeyHashNode) next.clone() : null;
        return c;
    }

}

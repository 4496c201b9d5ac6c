/*
 * Maps int keys to non-null object values in a chained hash table. A key's bucket is the key with
 * its sign bit cleared, modulo the array length, and new nodes go at the head of that bucket's
 * chain. Once the entry count reaches the threshold, put grows the array to twice its length plus
 * one through rehash and then retries. Public methods that touch the array are synchronized, while
 * size and isEmpty read count without the lock. keys, elements and toString walk the buckets in
 * index order and each chain from its head.
 */
package jet.dataengine8.util;

import java.util.Vector;

import jet.util.IntVector;

/**
 * 整形键值哈希表
 */
public class IntKeyHashtable {
	/**
	 * Changed only by put (new keys), remove and clear, and copied as-is by clone.
	 */
	private transient int count;//当前哈希表中的总项目
	/**
	 * Equal to (int)(capacity * loadFactor); for the default 103 * 0.618 = 63.654 it is 63.
	 */
	private int threshold;//键的临界值
	private float loadFactor;//负载因子
	/**
	 * Each slot holds the head of a singly linked chain, or null when the bucket is empty.
	 */
	private transient IntKeyHashNode[] table;
	
	public IntKeyHashtable(int initialCapacity) {
		this(initialCapacity, 0.618F);
    } 
	/**
	 * A small capacity can floor the threshold to 0: capacity 1 gives threshold 0, so the first
	 * put rehashes to length 3 with threshold (int)1.854 = 1 before inserting.
	 */
	public IntKeyHashtable(int initialCapacity, float loadFactor) {
		if((initialCapacity <= 0 || loadFactor<=0))
            throw new IllegalArgumentException();
		
		this.loadFactor = loadFactor;
		this.table = new IntKeyHashNode[initialCapacity];
        this.threshold = (int)(initialCapacity * loadFactor);
    }
	public IntKeyHashtable(){
		 //默认容量为103，默认负载因子为0.618F
		this(103, 0.618F);
	}
	
	public int size() {
        return this.count;
    }

    public boolean isEmpty() {
        return (this.count == 0);
    }	
    
    public synchronized boolean contains(Object value) {
        if (value == null)
            throw new NullPointerException();

        // Values have no index, so every chain is scanned and equals is called on the stored
        // value; a null argument is rejected because no stored value is ever null.
        for (int i = 0; i < this.table.length; i++)
            for (IntKeyHashNode node = this.table[i]; node != null; node = node.next)
                if (node.value.equals(value))
                    return true;
        return false;
    }
    
    /**
     * 返回Hash表中某一个值列表
     * @param value
     * @return
     */
    public synchronized IntVector getKeys(Object value) {
        if (value == null)
            throw new NullPointerException();

        // The vector is empty when nothing matches; keys appear in bucket order, not insertion
        // order.
        IntVector keys = new IntVector(5);
        for (int i = 0; i < this.table.length; i++)
            for (IntKeyHashNode node = this.table[i]; node != null; node = node.next)
                if (node.value.equals(value))
                    keys.addElement(node.key);
        return keys;
    }
 
    public synchronized boolean containsKey(int key) {
        // Masking keeps the remainder non-negative for negative keys; for example, -1 becomes
        // 2147483647, which lands in bucket 82 of a 103-slot table.
        int index = (key  & 0x7FFFFFFF) % this.table.length;
        for (IntKeyHashNode node = this.table[index]; node != null; node = node.next)
            if (node.key == key)
                return true;
        return false;
    }
    
    public synchronized Object get(int key) {
        int index = (key  & 0x7FFFFFFF) % this.table.length;
        for (IntKeyHashNode node = this.table[index]; node != null; node = node.next)
            if (node.key == key)
                return node.value;
        return null;
    }
    
    /**
     * Existing nodes are relinked rather than copied, and each lands at the head of its new chain,
     * so keys sharing a bucket can come out in reverse order. The method does no locking of its
     * own and is reached only from the synchronized put.
     */
    protected void rehash() {
        int oldCapacity = this.table.length;
        IntKeyHashNode oldTable[] = this.table;

        int newCapacity = oldCapacity * 2 + 1;
        IntKeyHashNode newTable[] = new IntKeyHashNode[newCapacity];

        this.threshold = (int)(newCapacity * this.loadFactor);
        this.table = newTable;
 
        for (int i = 0; i < oldCapacity; i++)
            for (IntKeyHashNode old = oldTable[i]; old != null;) {
                IntKeyHashNode e = old;
                old = old.next;

                // The index must be recomputed against the new length because a key's bucket
                // depends on the array size.
                int index = (e.key &0x7FFFFFFF) % newCapacity;
                e.next = newTable[index];
                newTable[index] = e;
            }
    }

    public synchronized Object put(int key, Object value) { 
        if (value == null) //不能将值为null的对象添加到该容器中
            throw new NullPointerException();

        int index = (key &0x7FFFFFFF) % this.table.length;
        // An existing key only swaps its value: count does not change and no resize happens.
        for (IntKeyHashNode node = this.table[index]; node != null; node = node.next) {
            if (node.key == key) {
                Object old = node.value;
                node.value = value;
                return old;
            }
        }

        // Growth is checked only when a new key would be added. The recursive put recomputes the
        // index, because the index found above belongs to the replaced array.
        if (this.count >= this.threshold) {
            //如果目前哈希表中记录总数已经超过限制，则需要重哈希一下
            rehash();
            return put(key, value);
        }

        // Creates the new entry.
        IntKeyHashNode node = new IntKeyHashNode();
        node.key = key;
        node.value = value;
        // Putting the new node at the head makes insertion constant time, regardless of chain
        // length.
        node.next = this.table[index];
        this.table[index] = node;
        count++;
        // Since values are never null, a null return always means the key was not present before.
        return null;
    }
 
    public synchronized Object remove(int key) {
        int index = (key &0x7FFFFFFF) % this.table.length;
        IntKeyHashNode old = this.table[index];
        IntKeyHashNode lastone = null;
        // lastone trails one node behind, so a match can be unlinked; a match at the chain head is
        // unlinked by moving the bucket slot instead.
        while (old != null) {
            if (old.key == key) {
                if (lastone != null)
                    lastone.next = old.next;
                else
                    this.table[index] = old.next;
                count--;
                return old.value;
            }
            lastone = old;
            old = old.next;
        }
        return null;
    }

    /**
     * The array keeps its current length, so capacity reached through rehash is not given back.
     */
    public synchronized void clear() {
        for (int i = 0; i < this.table.length; i++)
            this.table[i] = null;
        this.count = 0;
    }
    
    public synchronized Object clone() {
        // The copy starts with the same length and load factor, so its threshold is recomputed
        // from the current length rather than the initial capacity.
        IntKeyHashtable t = new IntKeyHashtable(this.table.length, this.loadFactor);
        for (int i = 0; i < this.table.length; i++)
            t.table[i] = (this.table[i] != null)? (IntKeyHashNode)this.table[i].clone() : null;
        t.count = this.count;
        return t;
    }
    
    public synchronized IntVector keys() {
    	IntVector keys = null;
    	// An empty table yields null, not an empty vector, so callers must check before use.
    	if(this.count != 0){
    		keys = new IntVector();
	        for (int i = 0; i < this.table.length; i++) {
	            for (IntKeyHashNode node = this.table[i] ; node != null ; node = node.next) 
	                keys.addElement(node.key);
	        }
    	}

        return keys;
    }
    
    public synchronized Vector elements() {
    	Vector values = null;
    	// As with keys, an empty table yields null instead of an empty Vector.
    	if(this.count != 0){
	    	values = new Vector();
	    	for (int i = 0; i < this.table.length; i++) 
	            for (IntKeyHashNode node = this.table[i] ; node != null ; node = node.next) 
	                values.addElement(node.value);
    	}
 
        return values;
    }
    
    public synchronized String toString() {
    	// An empty table prints as an empty string; otherwise each pair is followed by a comma, so
    	// one pair prints as "[[5,x],]".
    	StringBuffer info = new StringBuffer("");
    	if(this.count != 0){
    		info.append("[");
		    for (int i = 0; i < this.table.length; i++) {
	            for (IntKeyHashNode node = this.table[i]; node != null; node = node.next) {
	                // A value that is this table itself is printed with Object's toString, since
	                // calling this method on it would recurse without end.
	                info.append("[").append(node.key).append(",").append((node.value == this) ? super.toString() : node.value).append("],");
	            }
		    }
		    
		    info.append("]");		
    	}

        return info.toString();
    }
}

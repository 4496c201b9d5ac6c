package com.mirevo.jdbc.util;

import jet.util.IntVector;

/**
 * This class implements the Hashtable data structure
 * with put and get time of an average O(1).
 */

public class IntHashtable {

	/**
	 * Bucket array of singly linked chains; a key lives in bucket (key & 0x7FFFFFFF) %
	 * table.length, so any change to table.length must relink every node.
	 */
	private transient IntHashNode table[];

	private transient int count;

	/**
	 * put grows the table once count reaches this; e.g. the default 103 * 0.618 = 63.65 truncates
	 * to 63.
	 */
	private int threshold ;

	private float loadFactor;
	/**
	 * Constructs a new, empty hashtable with the specified initial
	 * capacity and the specified load factor.
	 */
	public IntHashtable(int initialCapacity, float loadFactor) {
		if ((initialCapacity <= 0) || (loadFactor <= 0.0)) {
			throw new IllegalArgumentException();
		}
		this.loadFactor = loadFactor;
		table = new IntHashNode[initialCapacity];
		threshold = (int)(initialCapacity * loadFactor);
	}

	/**
	 * Constructs a new, empty hashtable with the specified initial
	 * capacity and default load factor.
	 */
	public IntHashtable(int initialCapacity) {
		this(initialCapacity, 0.618F);
	}

	/**
	 * Constructs a new, empty hashtable with a default capacity and load factor.
	 */
	public IntHashtable() {
		this(103, 0.618F);
	}
	
	/**
	 * Returns the number of keys in this hashtable.
	 */	 
	public int size() {
		return count;
	}
	
	/**
	 * Tests if this hashtable maps no keys to values.
	 */
	public boolean isEmpty() {
		return count == 0;
	}

	/**
	 * Returns a key mapped to the specified value, or -1 if there is none.
	 */		
	public synchronized int getKey(int value) {
		// Scans every bucket, so this is linear in capacity plus size. When several keys share the
		// value, the first one in bucket order wins.
		for (int i=0; i < table.length ; i++)
			for (IntHashNode e = table[i]; e != null; e = e.next)
				if (e.value == value)
					return e.key;
		return -1;
	}

	/**
	 * Returns the keys mapped to the specified value (at most one per bucket),
	 * or null if there are none.
	 */		
	public synchronized IntCircle getKeys(int value) {		
		IntCircle c = new IntCircle(2);
		for (int i=0; i < table.length ; i++)
			for (IntHashNode e = table[i]; e != null; e = e.next)
				if (e.value == value) {
					c.addElement(e.key);
					break;
				}
		if (c.size() > 0)
			return c;
		else
			return null;				
	}

	/**
	 * Returns true if this hashtable maps one or more keys to this value.
	 */	
	public synchronized boolean contains(int value) {
		for (int i = 0 ; i < table.length ; i++)
			for (IntHashNode e = table[i]; e != null; e = e.next)
    			if ((e.value == value))
    				return true;
    	return false;
	}

	/**
	 * Tests if the specified int is a key in this hashtable.
	 */
	public synchronized boolean containsKey(int key) {
		// Clearing the sign bit keeps the index non-negative for negative keys, which % alone
		// would not.
		int index = ((key & 0x7FFFFFFF) % table.length);
		for (IntHashNode e = table[index]; e != null; e = e.next)
			if (e.key == key)
			    return true;
        return false;
	}
	
	/**
	 * Returns -1 both for a missing key and for a stored value of -1; use containsKey to tell them
	 * apart.
	 */
	public synchronized int get(int key) {
		int index = ((key & 0x7FFFFFFF) % table.length);
		for (IntHashNode e = table[index]; e != null; e = e.next)
			if (e.key == key)
			    return e.value;
		return -1;    
	}

	/**
	 * Increases the capacity of and internally reorganizes this 
	 * hashtable, in order to accommodate and access its entries more 
	 * efficiently.
	 */
	protected void rehash() {
		// Not synchronized itself; put calls it while holding the lock, and any other caller must
		// hold it too.
		int oldCapacity = table.length;
		IntHashNode[] oldMap = table;
		
		// Keeps the capacity odd, e.g. 103 becomes 207.
		int newCapacity = oldCapacity * 2 + 1;
		IntHashNode[] newMap = new IntHashNode[newCapacity];
		
		// e.g. 207 * 0.618 = 127.93 truncates to 127.
		threshold = (int)(newCapacity * loadFactor);
		table = newMap;
		
		for (int i = 0 ; i < oldCapacity ; i++) {
			for (IntHashNode e = oldMap[i]; e != null; ) {
				// The next link is read before it is overwritten below, or the rest of the old
				// chain would be lost.
				IntHashNode current = e;
				e = e.next;

				int index = ((current.key & 0x7FFFFFFF) % newCapacity);
				// Nodes are pushed onto the new bucket's head, so chain order can reverse after a
				// rehash.
				current.next = newMap[index];
				newMap[index] = current;
			}
		}
	}

	/**
	 * Maps the specified <code>key</code> int to the specified 
	 * <code>value</code> in this hashtable. 
	 */	
	public synchronized int put(int key, int value) {
		int index = ((key & 0x7FFFFFFF) % table.length);
		for (IntHashNode e = table[index]; e != null; e = e.next) {
			if ((e.key == key)) {
				int old = e.value;
				e.value = value;
				return old;
			}
		}
		// Growth is checked only when adding a new key; replacing an existing key never rehashes.
		if (count >= threshold) {
			// Rehash the table if the threshold is 
			// exceeded
			rehash();
			// Retried so that index is recomputed against the grown table. With a tiny load factor
			// this may rehash several times before threshold exceeds count.
			return put(key, value);
		}
		IntHashNode e = new IntHashNode();
		e.key = key;
		e.value = value;
		e.next = table[index];
		table[index] = e;

		count++;
		// -1 is also what a replaced value of -1 returns, so callers cannot tell an insert from
		// such a replace.
		return -1;
	}

	/**
	 * Removes the key (and its corresponding value) from this 
	 * hashtable. 
	 */	 
	public synchronized int remove(int key) {
		int index = ((key & 0x7FFFFFFF) % table.length);
		for (IntHashNode e = table[index], prev = null ; e != null ; prev = e, e = e.next) {
			if (e.key == key) {
				if (prev != null) {
					prev.next = e.next;
				} else {
					table[index] = e.next;
				}
				
				count--;
				return e.value;
			}
		}
		return -1;
	}

	/**
	 * Clears this Hashtable so that it contains no keys. 
	 */	 
	public synchronized void clear() {
		// Capacity and threshold stay as grown; only the chains are dropped.
		for (int index = 0 ; index < table.length; index++)
				table[index] = null;
		count = 0;
	}

	/**
	 * Creates a copy of this Hashtable; the bucket chains are cloned.
	 */	 	
	public synchronized Object clone() {
		// The copy keeps the same capacity, so every cloned chain stays valid in the same bucket
		// index.
		IntHashtable t = new IntHashtable(table.length, loadFactor);
		
		for (int index = 0; index < table.length; index++) {
			t.table[index] = (table[index] != null) 
					? (IntHashNode)table[index].clone() : null;
		}
		t.count = count;
		return t;
	}

	/**
	 * Returns the keys in this hashtable, or null if it is empty.
	 */		
	public synchronized IntVector keys() {		
		// An empty table yields null, not an empty vector.
		IntVector vector = null;
		if (count != 0) {
			vector = new IntVector();
			for (int i=0; i < table.length ; i++) {
				IntHashNode e = table[i];
				if (e != null) {
					for (IntHashNode p = e; p != null; p = p.next) {
						vector.addElement(p.key);
					}
				}	
			}	
		}
		return vector;
	}

	/**
	 * Returns the values in this hashtable, or null if it is empty.
	 */	
	public synchronized IntVector elements() {
		IntVector vector = null;
		if (count != 0) {
			vector = new IntVector();
			for (int i=0; i < table.length ; i++) {
				IntHashNode e = table[i];
				if (e != null) {
					for (IntHashNode p = e; p != null; p = p.next) {
						vector.addElement(p.value);
					}
				}	
			}	
		}
		return vector;
	}

  /**
	 * Returns a rather long string representation of this hashtable. 
	 */
	public synchronized String toString() {
		
		// e.g. {1=2, 3=4} prints as "[[1,2],[3,4],]" with a trailing comma; an empty table prints
		// nothing.
		StringBuffer buf = new StringBuffer("");		
		if (count != 0) {
			buf.append("[");
			for (int i=0; i < table.length ; i++) {
				IntHashNode e = table[i];
				if (e != null) {
					for (IntHashNode p = e; p != null; p = p.next) {
						buf.append("[").append(p.key).append(",");
						buf.append(p.value).append("],");
					}
				}
			}		
			buf.append("]");
		}
		return buf.toString();
	}
}

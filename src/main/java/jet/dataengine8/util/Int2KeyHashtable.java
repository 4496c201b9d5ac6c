/*
 * Maps a pair of int keys to a non-null object, using a table of singly linked
 * Int2KeyHashtableNode chains. indexFor picks the bucket from both keys, and put grows the table
 * through rehash once the entry count reaches the threshold. keys1, keys2 and elements walk the
 * buckets in the same order, so position i in each refers to the same entry, and getSamekeys
 * relies on that alignment. Most public methods lock on the instance.
 */
package jet.dataengine8.util;

import java.util.Vector;

import jet.util.IntVector;

public class Int2KeyHashtable {
	private transient int count;
	/**
	 * Entry count at which the next put of a new key rehashes. It is capacity times loadFactor,
	 * truncated, for example the default 103 * 0.618 gives 63.
	 */
	private int threshold;
	private float loadFactor;
	private transient Int2KeyHashtableNode[] table;

	public Int2KeyHashtable(int initialCapacity) {
		this(initialCapacity, 0.618f);
	}


	public Int2KeyHashtable(int initialCapacity, float loadFactor) {
		if (initialCapacity <= 0 || loadFactor <= 0.0)
			throw new IllegalArgumentException();
		this.loadFactor = loadFactor;
		table = new Int2KeyHashtableNode[initialCapacity];
		// A small capacity can give threshold 0. For example, capacity 1 makes the first put
		// rehash to capacity 3 (threshold 1) before inserting.
		threshold = (int)(initialCapacity * loadFactor);
	}
	
	public Int2KeyHashtable() {
		this(103, 0.618f);
	}
	
	public int size() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	/**
	 * Compares against every value in every chain with equals, so the cost grows with the capacity
	 * as well as the count.
	 */
	public synchronized boolean contains(Object value) {
		if (value == null)
			throw new NullPointerException();
		int i = 0;
	
		while (i < table.length) {
			Int2KeyHashtableNode e = table[i];
			while (e != null) {
				if (e.value.equals(value))
					return true;
				e = e.next;
			}
			i++;
		}
		return false;
	}


	public synchronized Vector getKeys(Object element) {
		if (element == null)
			throw new NullPointerException();
		Vector keySet = new Vector(5);
		for (int i = 0; i < table.length; i++) {
			Int2KeyHashtableNode e = table[i];
			while (e != null) {
				// Each match adds a two-element IntVector holding key1 then key2; if nothing
				// matches, the Vector is empty.
				if(e.value.equals(element)){
					IntVector key = new IntVector(2);
					key.addElement(e.key1);
					key.addElement(e.key2);
					keySet.add(key);
				}
				e = e.next;
			}
		}
		return keySet;
	}

	public synchronized boolean containsKey(int i, int j) {
		int index = indexFor(i, j);
		Int2KeyHashtableNode e = table[index];
		while (e != null) {
		    if (e.key1 == i && e.key2 == j)
			return true;
		    e = e.next;
		}
	
		return false;
	}

	public synchronized Object get(int i, int j) {
	 	int index =  indexFor(i, j);
		Int2KeyHashtableNode e = table[index];
		while (e != null) {
		    if (e.key1 == i && e.key2 == j)
			return e.value;
		    e = e.next;
		}
		return null;
	}

	protected void rehash() {
		int oldCapacity = table.length;
		Int2KeyHashtableNode[] oldMap = table;

		// Capacity grows to 2n + 1, for example 103 becomes 207.
		int newCapacity = oldCapacity * 2 + 1;
		Int2KeyHashtableNode[] newMap = new Int2KeyHashtableNode[newCapacity];
		threshold = (int)(newCapacity * loadFactor); 
		// table must point at the new array before relinking, because indexFor takes the modulo of
		// this.table.length.
		table = newMap;


		for (int i = 0; i < oldCapacity; i++) {
			Int2KeyHashtableNode old = oldMap[i];
			while (old != null) {
				Int2KeyHashtableNode e = old;
				// Nodes are moved, not copied. Each one is pushed onto the head of its new bucket,
				// so the order within a chain can change.
				old = old.next;

			int index = indexFor(e.key1, e.key2);
			e.next = newMap[index];
			newMap[index] = e;	
			}
		}
	}

	/**
	 * Associates the specified value with the specified key in this Hashtable.
	 */
	public synchronized Object put(int i, int j, Object obj) {
		if (obj == null) {
		    throw new NullPointerException();
		}
		// Makes sure the key is not already in the hashtable.
		Int2KeyHashtableNode old = null;
		int index = indexFor(i, j);

		old = table[index];
		while (old != null) {
			if (old.key1 == i && old.key2 == j) {
			    Object prev = old.value;
			    old.value = obj;
			    return prev;
			}
			old = old.next;
		}
		/**
		 * Creates the new entry.
		 */
		if (count >= threshold) {
			// Rehash the table if the threshold is exceeded
			rehash();
			return put(i, j, obj);
		}

		Int2KeyHashtableNode e = new Int2KeyHashtableNode();
		e.key1 = i;
		e.key2 = j;
		e.value = obj;
		e.next = table[index];
		table[index] = e;
		
		count++;

		return null;
	}

	public synchronized Object remove(int i, int j) {
	
	 	int index = indexFor(i, j);
		Int2KeyHashtableNode elem = table[index];
		Int2KeyHashtableNode prevelem = null;

		while (elem != null) {
		    if (elem.key1 == i && elem.key2 == j) {
			// Unlinks the node from its predecessor, or from the bucket head when it is first in
			// the chain.
			if (prevelem != null) {
			    prevelem.next = elem.next;
			} else {
			    table[index] = elem.next;
			}
			count--;
			return elem.value;
		    }
		    prevelem = elem;
		    elem = elem.next;
		}

		return null;
	}
	private synchronized int indexFor(int i, int j) {
		// Uses the bitwise AND of both keys with the sign bit cleared, so the modulo is never
		// negative. For example (5, 3) gives 1, the same bucket as (1, 1).
		return ((i&j) & 0x7FFFFFFF) % this.table.length;
	}
	
	
	public synchronized void clear() {
		for (int i = 0; i < table.length; i++)
		    table[i] = null;
		count = 0;
	}

	public synchronized Object clone() {
		// Keeps the same capacity and load factor so the cloned buckets stay valid. Each chain is
		// copied node by node while the value objects are shared.
		Int2KeyHashtable t = new Int2KeyHashtable(table.length, loadFactor);
	
		for (int i = 0; i < table.length; i++) {
		    t.table[i] = (table[i] != null)	? (Int2KeyHashtableNode)table[i].clone() : null;
		}
		t.count = count;
	
		return t;
	}


	public synchronized IntVector keys1() {
		IntVector v = null;
		// Returns null rather than an empty vector when the table holds no entries.
		if(0 != count) {
			v = new IntVector();
		
			for(int i = 0; i < table.length; i++) {
		    	Int2KeyHashtableNode e = table[i];
		    	if (e != null) {
				do {
					v.addElement(e.key1);
					e = e.next;
				} while (e != null);
		    	}
			}
		}
		return v;
	}


	public synchronized IntVector keys2() {
		IntVector v = null;
		if (0 != count) {
			v = new IntVector();
			for(int i = 0; i < table.length; i++) {
		    	Int2KeyHashtableNode e = table[i];
		    	if (e != null) {
				do {
					v.addElement(e.key2);
					e = e.next;
				} while (e != null);
		    	} 
			}
		}
		return v;
	}

	/**
	 * Returns null when empty; otherwise values come out in the same bucket and chain order as
	 * keys1 and keys2.
	 */
	public synchronized Vector elements(){
		Vector v = null;
		if (0 != count) {
			v = new Vector();
			for(int i = 0; i < table.length; i++) {
		    	Int2KeyHashtableNode e = table[i];
				if (e != null) {
					do {
			    		v.addElement(e.value);
			    		e = e.next;
					} while (e != null);
		    	} 
			}
		}
		return v;
	}	

	public synchronized IntVector getSamekeys(int key, int side){
		IntVector Keys = new IntVector();
		IntVector dimsKeys = null, factKeys = null;
		if (0 == count)
			return Keys;
		// Side 1 collects key2 of every entry whose key1 equals key, side 2 does the reverse, and
		// any other side gives an empty result. For example, with entries (1,7), (1,9) and (2,7),
		// side 1 with key 1 yields 7 and 9 in bucket order.
		switch(side){
			case 1:
				   factKeys = keys2();
				   dimsKeys = keys1();
			       for(int i = 0; i < dimsKeys.size(); i++){
					   if(dimsKeys.elementAt(i) == key)
					      Keys.addElement(factKeys.elementAt(i));
				   } 
				   break;
			case 2:
				   dimsKeys = keys1();
				   factKeys = keys2();
				   for(int i = 0; i < factKeys.size(); i++){
					   if(factKeys.elementAt(i) == key)
					       Keys.addElement(dimsKeys.elementAt(i));
				   }
				   break;
			default:	break;
		}
		return Keys;
	}
	
	public synchronized String toString() {
		StringBuffer sb = new StringBuffer("");
	
		if (0 != count) {
		    sb.append("[");
		    for (int i = 0; i < table.length; i++) {
				Int2KeyHashtableNode e = table[i];
				if (e != null) {
					do {
						// A value that is the table itself prints through Object.toString, which
						// avoids endless recursion. Each entry prints as [key1&key2,value],
						// followed by a comma.
						sb.append("[").append(e.key1).append("&").append(e.key2).append(",").append(e.value == this ? super.toString() : e.value).append("],");
						e = e.next;
			    	} while (e != null);
		    	} 
			}
	                sb.append("]");
		}
		return sb.toString();
	}

}

package jet.util;

/**
 * A hashtable similar to java.util.Hashtable whose keys are long values
 * instead of objects.
 */
public class LongKeyHashtable {
   /**
    * The hash table data.
    */
    private transient LongKeyHashNode[] table;
    /**
     * The total number of mappings in the hash table.
     */
    private transient int count;
    /**
     * Rehashes the table when count reaches this threshold.
     */
    private int threshold;
    /**
     * The load factor for the hashtable.
     */
    private float loadFactor;
    /**
     * Constructs a new, empty hashtable with the specified initial 
     * capacity and the specified load factor.
     *
     * @param      initialCapacity   the initial number of buckets.
     * @param      loadFactor        a positive number, it defines
     *               the threshold for rehashing the hashtable into
     *               a bigger one.
     * @exception  IllegalArgumentException  if the initial capacity is not
     *               positive, or if the load factor is nonpositive.
     */
    public LongKeyHashtable(int initialCapacity, float loadFactor){
	// Rejects a zero capacity because every key lookup takes a remainder by table.length. A
	// threshold truncated to 0 (capacity 1, factor 0.5) is allowed and makes the first put rehash.
	if (initialCapacity<=0 || loadFactor<=0.0) throw new IllegalArgumentException();
	this.loadFactor = loadFactor;
	this.table = new LongKeyHashNode[initialCapacity];
	// Truncated, not rounded: 103 buckets at 0.618 gives 63.654, so the threshold is 63.
	threshold = (int)(initialCapacity * loadFactor);
    }
    /**
     * Constructs a new, empty hashtable with the specified initial 
     * capacity and default load factor.
     *
     * @param   initialCapacity   the initial number of buckets.
     */
    public LongKeyHashtable(int initialCapacity){
	this(initialCapacity, 0.618f);
    }
    /**
     * Constructs a new, empty hashtable with a default capacity and load
     * factor.
     */
    public LongKeyHashtable(){
	this(103, 0.618f);
    }
    /**
     * Returns the number of mappings in this hashtable.
     *
     * @return    the number of mappings in this hashtable.
     */
    public int size() { return count; }
    /**
     * Returns <code>true</code> if this hashtable maps no keys to values.
     *
     * @return <code>true</code> if this hashtable maps no keys to values;
     *    <code>false</code> otherwise.
     */
    public boolean isEmpty() { return count == 0;   }
    /**
     * Tests if some key in this hashtable maps to the specified value.
     * This operation is more expensive than the <code>containsKey</code>
     * method.
     *
     * @param      value   a value to search for.
     * @return     <code>true</code> if some key maps to the 
     *    <code>value</code> argument; <code>false</code> otherwise.
     * @exception  NullPointerException  if the value is <code>null</code>.
     */
    public synchronized boolean contains(Object value){
	if  (null == value)  throw new NullPointerException();
	// Scans every bucket, so cost grows with capacity as well as count. Equality is decided by the
	// stored value's equals method.
	for (int i = 0 ; i < table.length; i++) {
	    for (LongKeyHashNode e = table[i] ; e != null ; e = e.next) {
		if (e.value.equals(value))  return true;
	    }
	}
	return false;
    }
    /**
     * Tests if the specified value is a key in this hashtable.
     *
     * @param   key  possible key.
     * @return  <code>true</code> if the specified value is a key in this
     *          hashtable; <code>false</code> otherwise.
     */
    public synchronized boolean containsKey(long key) {
	// Clearing the sign bit keeps the remainder non-negative for negative keys, so the index
	// always falls in 0..length-1.
	int index = (int)((key&0x7fffffffffffffffL) % table.length);
	LongKeyHashNode tab[] = table;
	for (LongKeyHashNode e = tab[index] ; e != null ; e = e.next) {
            if (e.key==key) return true;
	}
	return false;
    }
    /**
     * Returns the value to which the specified key is mapped in this 
     * hashtable.
     *
     * @param   key   a key in the hashtable.
     * @return  the value to which the key is mapped in this hashtable;
     *          <code>null</code> if the key is not mapped to any value in 
     *    this hashtable.
     */
    public synchronized Object get(long key){
	int index = (int)((key&0x7fffffffffffffffL) % table.length);
	for (LongKeyHashNode e = table[index] ; e != null ; e = e.next) {
	    if (e.key==key) { return e.value; }
	}
	return null;
    }
    /**
     * Rehashes the contents of the hashtable into a hashtable with a
     * larger capacity. This method is called automatically when the 
     * number of keys in the hashtable reaches this hashtable's capacity
     * times its load factor.
     */
    protected void rehash() {
	int oldCapacity = table.length;
	LongKeyHashNode oldMap[] = table;
	// Grows to 2n+1 buckets, so 103 becomes 207 and the threshold becomes 127.
	int newCapacity = oldCapacity * 2 + 1;
	LongKeyHashNode newMap[] = new LongKeyHashNode[newCapacity];

	// Must run before the loop, because the loop sets the next links to point into the new
	// buckets.
	threshold = (int) (newCapacity * loadFactor);
	table = newMap;

	for (int i = 0 ; i < oldCapacity ; i++) {
	    for (LongKeyHashNode old = oldMap[i] ; old != null ; ) {
		LongKeyHashNode e = old;
		// Advance first, since e.next is overwritten when e is pushed onto its new bucket. Nodes
		// are relinked rather than copied, and each bucket's order is reversed.
		old = old.next;

		// Every index is recomputed with the new capacity; old positions do not carry over.
		final int index = (int)((e.key&0x7fffffffffffffffL)%newCapacity);
		e.next = newMap[index];
		newMap[index] = e;
	    }
	}
    }
    /**
     * Maps the specified <code>key</code> to the specified 
     * <code>value</code> in this hashtable. The value cannot be
     * <code>null</code>. <p>
     *
     * The value can be retrieved by calling the <code>get</code> method 
     * with a key that is equal to the original key.
     *
     * @param      key     the hashtable key.
     * @param      value   the value.
     * @return     the previous value of the specified key in this hashtable,
     *             or <code>null</code> if it did not have one.
     * @exception  NullPointerException  if the value is 
     *               <code>null</code>.
     */
    public synchronized Object put(long key, Object value) {
	if (null == value)  throw new NullPointerException();
	int index = (int)((key&0x7fffffffffffffffL) % table.length);
	LongKeyHashNode tab[] = table;
	// Replacing the value of an existing key never changes count or triggers a rehash.
	for (LongKeyHashNode e = tab[index] ; e != null ; e = e.next) {
	    if ((e.key==key)) {
		Object old = e.value;
		e.value = value;
		return old;
            }
        }
	
	// Only a genuinely new key can grow the table, and only when count has reached the threshold.
	if (count >= threshold) {
	    // Rehash the table if the threshold is reached
	    rehash();
	    // Retries against the resized table, because index was computed from the old length.
	    return put(key, value);
	}

	// Creates the new entry.
	LongKeyHashNode e = new LongKeyHashNode();	
	e.key = key; 
	e.value = value;
	e.next = table[index];
	tab[index] = e;
	
	count++;
	return null;
    }
    /**
     * Removes the key (and its corresponding value) from this hashtable.
     * This method does nothing if the key is not present in the hashtable.
     * @param   key   the key that needs to be removed.
     * @return  the value to which the key had been mapped in this hashtable,
     *          or <code>null</code> if the key did not have a mapping.
     */
    public synchronized Object remove(long key) {
	// Removal never shrinks the table or lowers the threshold.
	int index = (int)((key&0x7fffffffffffffffL) % table.length);
	LongKeyHashNode tab[] = table;
	for (LongKeyHashNode e = tab[index], prev = null ; e != null ; 
	     prev = e, e = e.next) {
            if ((e.key==key)) {
		if (prev != null) {
		    prev.next = e.next;
		} else {
		    tab[index] = e.next;
		}
		count--;
		return e.value;
            }
        }
	return null;
    }
    /**
     * Clears this hashtable so that it contains no keys.
     */
    public synchronized void clear() {
	// Buckets are emptied in place, so capacity and threshold stay as they were.
	for (int index = table.length; --index >= 0; )
	    table[index] = null;
	count = 0;
    }
    /**
     * Creates a copy of this hashtable with the same capacity and load
     * factor, cloning each bucket's nodes.
     * This is a relatively expensive operation.
     *
     * @return  a clone of the hashtable.
     */
    @Override
    public synchronized Object clone(){
	// Same length and load factor, so the copy's threshold matches this table's.
	LongKeyHashtable t = new LongKeyHashtable(table.length, loadFactor);
	for (int i = 0 ; i <  table.length ; i++) {
	    t.table[i] = (null==table[i]) ? null:(LongKeyHashNode)table[i].clone();
	}
	// Buckets were copied whole, so the mapping count carries over unchanged.
	t.count = count;
	return t;
    }
}

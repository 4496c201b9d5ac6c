package jet.export.util;

import java.util.Hashtable;

/**
 * Hash table with long keys.
 *
 *
 */
public class LongKeyHashtable
{
    /**
     * Keys are boxed as Long. Hashtable rejects null values, so put with null throws
     * NullPointerException.
     */
    private Hashtable table;
    
    /**
     * Create hash table with specified capacity and loader factor.
     */
    public LongKeyHashtable(int initialCapacity, float loadFactor)
    {
        table = new Hashtable(initialCapacity, loadFactor);
    }
    
    /**
     * Create hash table with specified capacity.
     * And loader factor, a default value of 0.75.
     */
    public LongKeyHashtable(int initialCapacity)
    {
        table = new Hashtable(initialCapacity);
    }
    
    /**
     * Create default hash table.
     */
    public LongKeyHashtable()
    {
        table = new Hashtable();
    }
    
    /**
     * Return the number of values.
     */
    public int size()
    {
        return table.size();
    }
    
   /**
    * Return true if hash table is empty.
    */
    public boolean isEmpty()
    {
        return table.isEmpty();
    }
    
    /**
     * Return true if specified value is contained in this hash table, return false if not.
     */
    public synchronized boolean contains(Object obj)
    {
        // Searches values, not keys, using equals.
        return table.contains(obj);
    }
    
    /**
     * Return true if specified key is contained in this hash table, return false if not.
     */
    public synchronized boolean containsKey(long obj)
    {
        return table.containsKey(new Long(obj));
    }
    
    /**
     * Return the value for the specified key.
     */
    public synchronized Object get(long key)
    {
        // Returns null when the key is absent.
        return table.get(new Long(key));
    }
    
    /**
     * Set the value for the specified key.
     */
    public synchronized Object put(long key, Object value)
    {
        return table.put(new Long(key), value);
    }
    
    /**
     * Remove the value for the specified key.
     */
    public synchronized Object remove(long key)
    {
        return table.remove(new Long(key));
    }
    
    /**
     * Remove all the values. Hash table is return to initial state.
     */
    public synchronized void clear()
    {
        table.clear();
    }
    
    /**
     * Return a copy of this hash table.
     */
    public synchronized Object clone()
	{
		return table.clone();
	}
}
//end class LongKeyHashtable

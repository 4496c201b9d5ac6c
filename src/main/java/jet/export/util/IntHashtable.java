package jet.export.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Hash table with integer keys and integer values.
 *
 *
 */
public class IntHashtable
{
    /**
     * Keys and values are boxed Integers. Hashtable itself synchronizes each call, which covers
     * the unsynchronized methods.
     */
    private Hashtable table;
    
    /**
     * Create hash table with specified capacity and loader factor.
     */
    public IntHashtable(int initialCapacity, float loadFactor)
    {
        table = new Hashtable(initialCapacity, loadFactor);
    }
    
    /**
     * Create hash table with specified capacity.
     * And loader factor, a default value of 0.75.
     */
    public IntHashtable(int initialCapacity)
    {
        table = new Hashtable(initialCapacity);
    }
    
    /**
     * Create default hash table.
     */
    public IntHashtable()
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
    public synchronized boolean contains(int obj)
    {
        // Like Hashtable.contains, this searches values, not keys.
        return table.contains(new Integer(obj));
    }
    
    /**
     * Return true if specified key is contained in this hash table, return false if not.
     */
    public synchronized boolean containsKey(int obj)
    {
        return table.containsKey(new Integer(obj));
    }
    
    /**
     * Return the value for the specified key, or -1 if there is none.
     */
    public synchronized int get(int key)
    {
        // A stored -1 and a missing key both give -1. Use containsKey to tell them apart.
        Object v = table.get(new Integer(key));
        if(v == null)
            return -1;
        else
            return ((Integer)v).intValue();
    }
    
    /**
     * Set the value for the specified key; return the previous value or -1.
     */
    public synchronized int put(int index, int value)
    {
        // The previous value, or -1 when the key was new, is returned.
        Object v = table.put(new Integer(index), new Integer(value));
        if(v == null)
            return -1;
        else
            return ((Integer)v).intValue();
    }
    
    /**
     * Remove the value for the specified key; return it or -1.
     */
    public synchronized int remove(int key)
    {
        Object v = table.remove(new Integer(key));
        if(v == null)
            return -1;
        else
            return ((Integer)v).intValue();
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
		// Returns a shallow Hashtable copy, not an IntHashtable.
		return table.clone();
	}
    
    /**
     * Return all the values in this hash table.
     */
    public synchronized IntArrayList elements()
    {
        // Order follows Hashtable enumeration and is unspecified. Sort the result if order
        // matters.
        Enumeration enu = table.elements();
        IntArrayList al = new IntArrayList();
        while(enu.hasMoreElements())
            al.add(((Integer)enu.nextElement()).intValue());
        return al;
    }
    
    /**
     * Return all the keys in this hash table.
     */
    public synchronized IntArrayList keys()
    {
        // Keys come out in unspecified order, like elements().
        Enumeration enu = table.keys();
        IntArrayList al = new IntArrayList();
        while(enu.hasMoreElements())
            al.add(((Integer)enu.nextElement()).intValue());
        return al;
    }
    
    /**
     * Convert this hash table to a string.
     */
    public synchronized String toString()
	{
		return table.toString();
	}
}
//end class IntHashtable

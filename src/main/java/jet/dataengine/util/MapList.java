package jet.dataengine.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 *  This class implementes a map store of a list.  The keys of the map will store elements in order of
 *  them being inserted and will function in most respects as a Map and as a List.
 */
public class MapList {
    /**
     * Insertion order lives in keys and values live in map, keyed the same way. Every method that
     * changes one list of keys must change the map the same way, so each key in keys has its entry
     * in map.
     */
    private List keys;
    private Map map;
    
    public MapList(){
        // Both collections are wrapped as synchronized. Methods that touch both are also
        // synchronized on this, so the two are updated together.
        keys = Collections.synchronizedList(new ArrayList());
        map = Collections.synchronizedMap(new HashMap());
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.Collection#size()
     */
    public int size() {
        // The size counts the order list, not the map.
        return keys.size();
    }
    
    
    /* (non-Javadoc)
     * @see java.util.Collection#clear()
     */
    public synchronized void clear() {
        keys.clear();
        map.clear();
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.Collection#isEmpty()
     */
    public boolean isEmpty() {
        return keys.isEmpty();
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.Collection#toArray()
     */
    public synchronized Object[] toArray() {
    	// Slot i holds the value of the i-th key, not the key. For example, add("a",1) then
    	// add("b",2) gives [1, 2].
    	Object[] toReturn = new Object[keys.size()];
    	for(int i=0; i < keys.size(); i++)
    		toReturn[i] = map.get( keys.get( i ));
    	
    	return toReturn;
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.Collection#add(java.lang.Object)
     */
    public synchronized boolean add(Object e) {
    	return false;
    }
    
    
    
    
    /**
     * Appends the key at the end of the order and maps it to value. The result is that of
     * List.add, which is always true for this list.
     */
    public synchronized boolean add(Object key, Object value) {
        boolean toReturn = keys.add(key);
        map.put(key, value);
        return toReturn;
    }

    
    
    /* (non-Javadoc)
     * @see java.util.Collection#contains(java.lang.Object)
     */
    public boolean contains(Object o) {
        return keys.contains(o);
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.Collection#remove(java.lang.Object)
     */
    public synchronized boolean remove(Object o) {
        boolean toReturn = keys.remove( o );
        map.remove( o );
        return toReturn;
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.Collection#addAll(java.util.Collection)
     */
    public boolean addAll(Collection c) {
        return false;
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.Collection#containsAll(java.util.Collection)
     */
    public boolean containsAll(Collection c) {
        return keys.containsAll(c);
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.Collection#removeAll(java.util.Collection)
     */
    public synchronized boolean removeAll(Collection c) {
        // Drops every listed key from the order, then drops each one from the map. Listed keys
        // that are not present leave both unchanged.
        boolean toReturn = keys.removeAll( c );
        Iterator iter = c.iterator();
        while(iter.hasNext())
            map.remove( iter.next() );
        return toReturn;
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.Collection#retainAll(java.util.Collection)
     */
    public synchronized boolean retainAll(Collection c) {
    	// Copies the keys before retaining. Afterwards, diff holds exactly the keys that were
    	// dropped. For example, keys [a,b,c] retaining {b} leaves diff [a,c].
    	List diff = new LinkedList( keys );
    	
        boolean toReturn = keys.retainAll(c);
        
        diff.removeAll( keys );
        // Removing diff through removeAll also clears their map entries. By this point those keys
        // are already gone from the order list.
        this.removeAll( diff );
        
        return toReturn;
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.Collection#iterator()
     */
    public Iterator iterator() {
        // This walks the keys, not the values, unlike toArray and get(int). Removing through it
        // changes only the order list, not the map.
        return keys.iterator();
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.Collection#toArray(java.lang.Object[])
     */
    public synchronized Object[] toArray(Object[] a) {
    	// A short array is replaced by a new one of the same component type and the exact size. A
    	// longer array keeps its elements past the last value unchanged.
    	if ( a.length < keys.size()) 
    		a = (Object[])Array.newInstance(a.getClass().getComponentType(), keys.size());
    	
    	for(int i=0; i < keys.size(); i++)
    		a[i] = map.get( keys.get( i ));
    	
    	return a;
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.List#get(int)
     */
    public synchronized Object get(int index) {
        // The index is an insertion position. An index out of range throws from the list.
        Object key = keys.get(index);
        return map.get(key);
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.List#remove(int)
     */
    public synchronized Object remove(int index) {
    	// Removes the key at that position and returns the value it mapped to.
    	Object key = keys.remove( index );
        return map.remove(key);
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.List#add(int, java.lang.Object)
     */
    public synchronized void add(int index, Object element) {
    	
    }
    
    
    /**
     * Inserts key at position index, shifting later keys up one, and maps it to value.
     */
    public synchronized void add(int index, Object key, Object value) {
    	keys.add(index, key);
        map.put(key, value);
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.List#indexOf(java.lang.Object)
     */
    public int indexOf(Object o) {
        return keys.indexOf( o );
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.List#lastIndexOf(java.lang.Object)
     */
    public int lastIndexOf(Object o) {
        return keys.lastIndexOf(o);
    }
    
    
		
    /* (non-Javadoc)
     * @see java.util.List#addAll(int, java.util.Collection)
     */
    public boolean addAll(int index, Collection c) {
        return false;
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.List#subList(int, int)
     */
    public List subList(int fromIndex, int toIndex) {
        // This is a view over the keys only. Changes made through it do not reach the map.
        return keys.subList( fromIndex, toIndex );
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.List#listIterator()
     */
    public ListIterator listIterator() {
        return keys.listIterator();
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.List#listIterator(int)
     */
    public ListIterator listIterator(int index) {
        return keys.listIterator(index);
    }
    
    
    
    /* (non-Javadoc)
     * @see java.util.List#set(int, java.lang.Object)
     */
    public synchronized Object set(int index, Object key, Object element) {
        // The old key's value is dropped from the map before the new key is set. Otherwise a
        // replaced key would stay in the map with no place in the order.
        Object retKey = keys.get(index);
        
        // remove the old index key/value pair
        map.remove(retKey);
        
        keys.set(index, key);
        map.put(key, element);
        
        return null;
    }
    
    
	/* (non-Javadoc)
	 * @see java.util.Map#containsKey(java.lang.Object)
	 */
	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}


	/* (non-Javadoc)
	 * @see java.util.Map#containsValue(java.lang.Object)
	 */
	public boolean containsValue(Object value) {
		return map.containsValue(value);
	}


	/* (non-Javadoc)
	 * @see java.util.Map#values()
	 */
	public Collection values() {
		// Map views follow hash order, not insertion order.
		return map.values();
	}


	/* (non-Javadoc)
	 * @see java.util.Map#putAll(java.util.Map)
	 */
	public synchronized void putAll(Map m) {
		// New keys are appended in the iteration order of the argument's keySet.
		Iterator iter = m.keySet().iterator();
		while(iter.hasNext()) {
			Object key = iter.next();
			if(!keys.contains(key))
				keys.add(key);
		}
		map.putAll( m );
	}


	/* (non-Javadoc)
	 * @see java.util.Map#entrySet()
	 */
	public Set entrySet() {
		return map.entrySet();
	}


	/* (non-Javadoc)
	 * @see java.util.Map#keySet()
	 */
	public Set keySet() {
		// Returns a fresh SetList filled from the order list. Changing it does not change this
		// MapList.
		SetList retValue = new SetList();
		retValue.addAll(keys);
		
		return retValue;
	}

	
	/* (non-Javadoc)
	 * @see java.util.Map#get(java.lang.Object)
	 */
	public Object get(Object key) {
		return map.get( key );
	}


	/* (non-Javadoc)
	 * @see java.util.Map#put(java.lang.Object, java.lang.Object)
	 */
	public synchronized Object put(Object key, Object value) {
                // Only unseen keys are appended. An existing key keeps its position while its
                // value is replaced.
                if(!keys.contains(key))
                    keys.add(key);
                
                map.put( key, value );
                return null;
	}
}

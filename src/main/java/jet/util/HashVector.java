/*
 * Keeps an ordered list of keys, which is the Vector itself, next to a Hashtable from key to
 * value, so values can be read by key or by position. put, putAt, remove and clear update both
 * structures together. Inherited Vector mutators change only the key list.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HashVector<E, F> extends Vector<E> {

    private static final long serialVersionUID = 1L;

    Hashtable<E, F> objects;

    public HashVector() {
        super();
        objects = new Hashtable<E, F>();
    }

    public HashVector(int nInitialCapacity) {
        super(nInitialCapacity);
        objects = new Hashtable<E, F>(nInitialCapacity);
    }

    /**
     * Appends the key only the first time it is seen; a later put for the same key replaces the
     * value and keeps its position. Hashtable rejects null keys and values.
     */
    public void put(E key, F value) {
        if (!objects.containsKey(key)) {
            addElement(key);
        }

        objects.put(key, value);
    }

    /**
     * Places the key at index, or appends it when index is out of range; an existing key is moved
     * there. For example, with keys [a,b,c,d], putAt(b, v, 3) removes b to give [a,c,d], and since
     * 3 is not below the new size 3, b is appended to give [a,c,d,b].
     */
    public void putAt(E key, F value, int index) {
        int idx = indexOf(key);
        if (idx == -1) {
            // Not exist.
            if (index >= 0 && index < size()) {
                insertElementAt(key, index);
            } else {
                // Index out of range, we add the element at the end;
                addElement(key);
            }
        } else {
            if (idx != index) {
                // Move the existing key to the new position.
                removeElement(key);

                if (index >= 0 && index < size()) {
                    insertElementAt(key, index);
                } else {
                    addElement(key);
                }
            }
        }

        objects.put(key, value);
    }

    public F get(Object key) {
        return objects.get(key);
    }

    public Enumeration<E> keys() {
        return elements();
    }

    /**
     * Follows key order, unlike Elements, which follows the Hashtable's own order.
     */
    public F objAt(int idx) {
        return get(elementAt(idx));
    }

    @Override
    public void clear() {
        objects.clear();
        removeAllElements();
    }

    /**
     * Uses the Vector's linear search rather than the Hashtable lookup.
     */
    public boolean containsKey(Object key) {
        return contains(key);
    }

    @Override
    public boolean remove(Object key) {
        if (containsKey(key)) {
            removeElement(key);
            objects.remove(key);
            return true;
        }

        return false;
    }

    /**
     * Enumerates values in the Hashtable's order, which need not match the key order.
     */
    public Enumeration<F> Elements() {
        return objects.elements();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized HashVector<E, F> clone() {
        HashVector<E, F> hv = (HashVector<E, F>) super.clone();
        hv.objects = (Hashtable<E, F>) objects.clone();
        return hv;
    }
}

/*
 * Holds the entries of an index page in a TreeMap from key to Entry, where each Entry keeps a
 * linked RowIDChain of row ids. put either starts an entry or appends to the chain of an existing
 * key, and successor and predecessor step through neighbouring keys. splitKey picks the middle
 * key; headMap, tailMap and getSplitter use it to divide a full page in two. write and read stream
 * the entries with a key encoding chosen by the SQL type of the page.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Types;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The sorted map of an index page: each key with the chain of row ids that
 * hold it, in the order they were put. Keys are kept in their natural order.
 */
public class LocalTreeMap {

    /**
     * A key of the page with its row ids.
     */
    public static final class Entry {
        private final Object key;
        private final RowIDChain head;
        /**
         * Tracks the last link so that add appends in constant time instead of walking the chain
         * from head.
         */
        private RowIDChain tail;

        Entry(Object key, int rowID) {
            this.key = key;
            this.head = new RowIDChain(rowID);
            this.tail = head;
        }

        void add(int rowID) {
            RowIDChain next = new RowIDChain(rowID);
            tail.setNext(next);
            tail = next;
        }

        public Object getKey() {
            return key;
        }

        /**
         * @return the RowIDChain of the rows holding the key
         */
        public Object getValue() {
            return head;
        }

        public String toString() {
            return key + "=" + head;
        }
    }

    /**
     * Raw map from key to Entry. Keys must be mutually comparable, because TreeMap orders them
     * naturally; mixing, for example, Integer and String keys fails with ClassCastException.
     */
    private TreeMap map = new TreeMap();

    public LocalTreeMap() {
    }

    /**
     * Adds the row id to the rows of the key.
     */
    public void put(Object key, int rowID) {
        // A repeated key extends the existing chain. For example, put("a", 5) then put("a", 9)
        // gives one key whose chain is 5 then 9, and size stays 1.
        Entry e = (Entry) map.get(key);
        if (e == null)
            map.put(key, new Entry(key, rowID));
        else
            e.add(rowID);
    }

    /**
     * @return the entry of the key, or null
     */
    public Entry getEntry(Object key) {
        return (Entry) map.get(key);
    }

    /**
     * @return the entry of the next greater key, or null; null for a null entry
     */
    public Entry successor(Entry entry) {
        if (entry == null)
            return null;
        // The lookup is by key, so any Entry whose key sorts in the map's order works. The key
        // does not have to be present; the next greater key is still found.
        Map.Entry next = map.higherEntry(entry.getKey());
        return next == null ? null : (Entry) next.getValue();
    }

    /**
     * @return the entry of the next smaller key, or null; null for a null entry
     */
    public Entry predecessor(Entry entry) {
        if (entry == null)
            return null;
        Map.Entry prev = map.lowerEntry(entry.getKey());
        return prev == null ? null : (Entry) prev.getValue();
    }

    /**
     * The entries in key order, as a live view.
     */
    public Set entrySet() {
        return new AbstractSet() {
            public Iterator iterator() {
                // Values come in ascending key order. Removing through this iterator removes the
                // entry from the map.
                return map.values().iterator();
            }

            public int size() {
                return map.size();
            }
        };
    }

    /**
     * The number of keys.
     */
    public int size() {
        return map.size();
    }

    /**
     * The number of entries the page holds in memory, which decides when it
     * is split.
     */
    public int menSize() {
        // Counts keys, not row ids, so a key with many rows weighs the same as a key with one row.
        return map.size();
    }

    public void clear() {
        map.clear();
    }

    /**
     * Skips size/2 keys and returns the next one. With 5 keys it skips 2 and returns the third;
     * with 4 keys it also returns the third. On an empty map the call to next throws
     * NoSuchElementException.
     */
    private Object splitKey() {
        Iterator it = map.keySet().iterator();
        for (int i = 0; i < map.size() / 2; i++)
            it.next();
        return it.next();
    }

    /**
     * A new map of the entries of the first half of the keys.
     */
    public LocalTreeMap headMap() {
        LocalTreeMap head = new LocalTreeMap();
        // headMap excludes the split key, so that key goes to the tail half. The copy is detached
        // from this map, but the Entry objects are shared between the old and the new map.
        head.map = new TreeMap(map.headMap(splitKey()));
        return head;
    }

    /**
     * A new map of the entries of the second half of the keys.
     */
    public LocalTreeMap tailMap() {
        LocalTreeMap tail = new LocalTreeMap();
        tail.map = new TreeMap(map.tailMap(splitKey()));
        return tail;
    }

    /**
     * The last entry of the first half and the first entry of the second half,
     * where headMap and tailMap part the keys.
     */
    public Entry[] getSplitter() {
        Object key = splitKey();
        // Needs at least two keys, because with one key lowerEntry finds nothing. For keys a, b,
        // c, d the split key is c, and the result is [b entry, c entry].
        return new Entry[] { (Entry) map.lowerEntry(key).getValue(), (Entry) map.get(key) };
    }

    /**
     * Writes the entries; keys are written as the java.sql.Types type of the
     * page (INTEGER, BIGINT, FLOAT, DOUBLE, VARCHAR), other keys as objects.
     */
    public void write(ObjectOutputStream out, int dataType) throws IOException {
        // Layout: type, key count, then for each key its encoded key, its row id count and the row
        // ids.
        out.writeInt(dataType);
        out.writeInt(map.size());
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            Entry e = (Entry) it.next();
            // Numeric types need Number keys. The value is narrowed to the written width, so
            // intValue keeps only the low 32 bits of a long key.
            switch (dataType) {
            case Types.INTEGER:
                out.writeInt(((Number) e.key).intValue());
                break;
            case Types.BIGINT:
                out.writeLong(((Number) e.key).longValue());
                break;
            case Types.FLOAT:
                out.writeFloat(((Number) e.key).floatValue());
                break;
            case Types.DOUBLE:
                out.writeDouble(((Number) e.key).doubleValue());
                break;
            default:
                out.writeObject(e.key);
            }
            // The chain is counted first because the count must come before the ids in the stream.
            int count = 0;
            for (RowIDChain c = e.head; c != null; c = c.getNext())
                count++;
            out.writeInt(count);
            for (RowIDChain c = e.head; c != null; c = c.getNext())
                out.writeInt(c.getValue());
        }
    }

    /**
     * Reads back entries written by write, adding them to this map.
     */
    public void read(ObjectInputStream in) throws IOException {
        int dataType = in.readInt();
        int size = in.readInt();
        try {
            for (int i = 0; i < size; i++) {
                Object key;
                switch (dataType) {
                case Types.INTEGER:
                    // Numeric keys come back boxed in the type of the page, so an INTEGER page
                    // always yields Integer keys.
                    key = Integer.valueOf(in.readInt());
                    break;
                case Types.BIGINT:
                    key = Long.valueOf(in.readLong());
                    break;
                case Types.FLOAT:
                    key = Float.valueOf(in.readFloat());
                    break;
                case Types.DOUBLE:
                    key = Double.valueOf(in.readDouble());
                    break;
                default:
                    key = in.readObject();
                }
                int count = in.readInt();
                for (int j = 0; j < count; j++)
                    put(key, in.readInt());
            }
        } catch (ClassNotFoundException e) {
            // Wraps the ClassNotFoundException that readObject can throw, so callers see only
            // IOException.
            throw new IOException(e.getMessage(), e);
        }
    }
}

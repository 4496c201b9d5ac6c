/*
 * Exercises LocalTreeMap, a sorted map from a key to a chain of row numbers, where put keeps
 * earlier rows of a key ahead of later ones. The tests read chains through rows and walk
 * neighbours with successor and predecessor. They also split a map at its middle with getSplitter,
 * headMap and tailMap, and round-trip it through write and read on object streams.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Types;

import org.junit.Test;

public class LocalTreeMapTest {

    /**
     * Follows the RowIDChain from the entry's value through getNext and joins the row numbers with
     * spaces.
     */
    private static String rows(LocalTreeMap.Entry e) {
        StringBuffer sb = new StringBuffer();
        for (RowIDChain c = (RowIDChain) e.getValue(); c != null; c = c.getNext())
            sb.append(c.getValue()).append(' ');
        return sb.toString().trim();
    }

    /**
     * Keys 10, 20, 30 and 40 hold five rows, with rows 2 and 4 both under key 10.
     */
    private static LocalTreeMap sample() {
        LocalTreeMap map = new LocalTreeMap();
        map.put(Integer.valueOf(30), 1);
        map.put(Integer.valueOf(10), 2);
        map.put(Integer.valueOf(20), 3);
        map.put(Integer.valueOf(10), 4);
        map.put(Integer.valueOf(40), 5);
        return map;
    }

    @Test
    public void rowsOfAKeyKeepTheirOrderAndNeighboursFollowKeyOrder() {
        LocalTreeMap map = sample();
        assertEquals("2 4", rows(map.getEntry(Integer.valueOf(10))));
        assertEquals(Integer.valueOf(30), map.successor(map.getEntry(Integer.valueOf(20))).getKey());
        assertEquals(Integer.valueOf(10), map.predecessor(map.getEntry(Integer.valueOf(20))).getKey());
        assertNull(map.successor(map.getEntry(Integer.valueOf(40))));
        // Key 25 is absent, so getEntry gives null and successor of that null is null, not the
        // next key 30.
        assertNull(map.successor(map.getEntry(Integer.valueOf(25))));
    }

    @Test
    public void splitPartsTheKeysInHalvesAtTheSplitter() {
        LocalTreeMap map = sample();
        // With four keys the split falls between 20 and 30, two keys on each side, and the chain
        // under 10 moves into the head map intact.
        LocalTreeMap.Entry[] splitter = map.getSplitter();
        LocalTreeMap head = map.headMap();
        LocalTreeMap tail = map.tailMap();
        assertEquals(2, head.size());
        assertEquals(2, tail.size());
        assertEquals(Integer.valueOf(20), splitter[0].getKey());
        assertEquals(Integer.valueOf(30), splitter[1].getKey());
        assertEquals("2 4", rows(head.getEntry(Integer.valueOf(10))));
        assertNull(head.getEntry(Integer.valueOf(30)));
    }

    @Test
    public void aPageWrittenToDiskReadsBackTheSame() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // write is given the keys' SQL type, and read restores all four keys with their row
        // chains.
        sample().write(out, Types.INTEGER);
        out.close();
        LocalTreeMap back = new LocalTreeMap();
        back.read(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(4, back.size());
        assertEquals("2 4", rows(back.getEntry(Integer.valueOf(10))));
        assertEquals("5", rows(back.getEntry(Integer.valueOf(40))));
    }
}

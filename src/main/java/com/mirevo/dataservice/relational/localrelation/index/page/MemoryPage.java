/*
 * Holds one slice of an index: a LocalTreeMap from keys to int positions, bounded by start and
 * end, which can be written to a temporary file and read back to save memory. A caller locates the
 * page for a key through compareTo, which takes a key rather than a page, and then calls put or
 * find on that page. When the map reaches the shared maximum size, splitPage keeps the lower half
 * here and returns a new page of the same subclass holding the upper half. swapToDisk and
 * swapToMemory move the map between memory and the page's own file, and clear removes that file.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;

/**
 * a memory page holds some elements of the index and could
 * be swapped in and out of memory as needed
 */
public abstract class MemoryPage implements Comparable {

    /**
     * Shared by every page; the sized constructor overwrites it for all of them, so pages created
     * earlier also split at the new limit.
     */
    private static int maxPageSize = 16384; // initialize with 16K size
    /**
     * With the default 16384 this is 16384 / 2 + 1 = 8193, computed in int arithmetic before being
     * stored as a float.
     */
    public static float halfSize = maxPageSize / 2 + 1; // half of maxSize

    private static final String FILE_PREFIX = "indexCatch_";
    private static final String FILE_SUFFIX = ".tem";

    /**
     * Counter behind the unique swap file names, changed only inside the synchronized nextFileId
     * so concurrent pages get distinct numbers.
     */
    private static int fileCounter = 0;

    private String fileName; //save a unique disk file
    private String tempPath;
    private long timestamp;

    /**
     * inMemory is false between swapToDisk and swapToMemory; onDisk stays true from the first swap
     * until clear, which tells clear that a file must be deleted.
     */
    private boolean inMemory;
    private boolean onDisk;

    protected LocalTreeMap page;
    protected Object start;
    protected Object end;

    // initialize it with the given maximum page size
    protected MemoryPage(int size, Object start, Object end) {
        this(start, end);
        maxPageSize = size;
        // take half of maxSize
        halfSize = maxPageSize / 2 + 1;
    }

    protected MemoryPage(Object start, Object end) {
        this.start = start;
        this.end = end;
        inMemory = true;
        onDisk = false;
        page = new LocalTreeMap();
        // fileName is still null on a new object, so each page gets its own name built from the
        // temporary path, prefix, next counter value and suffix, such as indexCatch_7.tem.
        if (fileName == null) {
            tempPath = EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath();
            fileName = tempPath + FILE_PREFIX + nextFileId() + FILE_SUFFIX;
        }
    }

    protected MemoryPage(LocalTreeMap page, Object start, Object end) {
        this.start = start;
        this.end = end;
        inMemory = true;
        onDisk = false;
        this.page = page;
        if (fileName == null) {
            tempPath = EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath();
            fileName = tempPath + FILE_PREFIX + nextFileId() + FILE_SUFFIX;
        }
    }

    private static synchronized String nextFileId() {
        fileCounter++;
        return String.valueOf(fileCounter);
    }

    /**
     * search the keys that fulfil the condition
     * @param key the key we're looking for
     * @param relation the condition
     * @return the found entry, null for an unsupported relation
     */
    public Object find(Object key, int relation) {
        // Equal, no-less-than and no-more-than all return the exact entry for the key. More-than
        // and less-than step from that entry to its successor or predecessor in the map.
        if (LRelationShip.isAllEquals(relation) || LRelationShip.isAllNoLessThan(relation) || LRelationShip.isAllNoMoreThan(relation))
            return page.getEntry(key);
        else if (LRelationShip.isAllMoreThan(relation))
            return page.successor(page.getEntry(key));
        else if (LRelationShip.isAllLessThan(relation))
            return page.predecessor(page.getEntry(key));
        else
            return null;
    }

    /**
     * search whether a key exists or not
     * @param key the key we're looking for
     * @return the entry of the key
     */
    public Object find(Object key) {
        return page.getEntry(key);
    }

    /**
     * get iterator of mem page's entrySet
     * @return mem page's entrySet's iterator
     */
    public Iterator getIterator() {
        return page.entrySet().iterator();
    }

    /**
     * add a new key value pair to the map
     * @param value the key
     * @param pos the value
     */
    public void put(Object value, int pos) {
        page.put(value, pos);
    }

    public Object getStart() {
        return start;
    }

    public Object getEnd() {
        return end;
    }

    public void setStart(Object obj) {
        start = obj;
    }

    public void setEnd(Object obj) {
        end = obj;

    }

    public MemoryPage splitPage() {
        // Only a page whose map has reached maxPageSize may split; calling this on a smaller page
        // throws IllegalStateException.
        if (canSplit()) {
            Object start = this.start;
            Object end = this.end;
            LocalTreeMap head = page.headMap();
            LocalTreeMap tail = page.tailMap();
            // The splitter is taken before page.clear() because it is read from the current map.
            // Its first key becomes this page's new end, and its second key becomes the new page's
            // start.
            LocalTreeMap.Entry[] Entries = getSplitter();
            page.clear();
            page = head;
            this.end = Entries[0].getKey();
            System.gc();
            // The new page keeps the old end, so the two pages together still cover the range this
            // page had before the split.
            return getNewMemoryPage(tail, Entries[1].getKey(), end);
        } else {
            throw new IllegalStateException("can't split index, internal error");
        }
    }

    protected abstract  MemoryPage getNewMemoryPage(LocalTreeMap map, Object start, Object end);

    protected abstract int getDataType();

    protected LocalTreeMap.Entry[] getSplitter() {
        return page.getSplitter();
    }

    public int size() {
        return page.size();
    }

    public boolean canSplit() {
        boolean ok = false;
        // Reaching exactly maxPageSize is already enough to allow a split.
        if (page.menSize() >= maxPageSize)
            ok = true;
        return ok;
    }

    public boolean isInMemory() {
        return inMemory;
    }

    public boolean hasPutToDisk() {
        return onDisk;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public synchronized void clear() {
        if (onDisk) {
            File file = new File(fileName);
            if (file.exists()) {
                boolean ok = file.delete();
                // When the file cannot be deleted now, it is scheduled for deletion when the JVM
                // exits.
                if (!ok) {
                    file.deleteOnExit();
                }
            }
            onDisk = false;
        }
        timestamp = Long.MIN_VALUE;
        start = null;
        end = null;
        page.clear();
    }

    public synchronized void swapToDisk() throws DSException {
        try {
            ObjectOutputStream outs = new ObjectOutputStream(new FileOutputStream(fileName));
            // The subclass's Types code is passed along so the map is written according to its key
            // type.
            page.write(outs, getDataType());
            outs.close();
        } catch (IOException e) {
            throw new DSException(12003, new Object[]{"index page saving error"}, e);
        }
        // The map is cleared and the flags changed only after a successful write; on an
        // IOException the page stays in memory and the DSException carries code 12004's sibling
        // 12003.
        page.clear();
        System.gc();
        inMemory = false;
        onDisk = true;
    }

    public synchronized void swapToMemory() throws DSException {
        File file = new File(fileName);
        try {
            // A missing file is raised as a FileNotFoundException, which is an IOException, so it
            // also surfaces as DSException 12004.
            if (!file.exists()) {
                throw new FileNotFoundException("specified stream do not existed" + fileName);
            }
            FileInputStream ins = new FileInputStream(file);
            try {
                ObjectInputStream outs = new ObjectInputStream(ins);
                // in extreme condition, this could help
                System.gc();
                page.read(outs);
            } finally {
                ins.close();
            }
        } catch (IOException e) {
            throw new DSException(12004, new Object[]{"index page loading error"}, e);
        }
        // onDisk is left true, so the file stays known to clear and is deleted there.
        inMemory = true;
    }

    public int compareTo(Object key) {
        // Bounds are inclusive: with start 10 and end 20, key 5 gives -1, key 25 gives 1, and 10
        // or 20 give 0.
        if (((Comparable) key).compareTo(start) < 0)
            return -1;
        else if (((Comparable) key).compareTo(end) > 0)
            return 1;
        else
            return 0;
    }
}

/*
 * Keeps a growable list of objects split over two arrays: a main array, and a small side array
 * holding one contiguous run of recently inserted or about-to-be-removed elements that logically
 * sits at insertPos. Single inserts that continue the run, and removals that walk backward from
 * its end, touch only the side array. Any other edit first calls flush, which merges the run into
 * the main array. objAt, indexOf and replace translate a logical index across the three segments
 * without merging, while bulk inserts, ranged removals, getMainArray and split flush first so they
 * can work on the main array alone.
 */
package jet.util;

/** 
 * mainArray          appendArray
 *  0 <-------------------> appendCount
 *     insertPos
 *
 */
public class ObjBuf {

    /**
     * Default main-array capacity used by the no-argument and array-copying constructors;
     * DEFAUXLEN is the default side-array capacity, also used by clone.
     */
    public static final int DEFMAINLEN = 10;
    public static final int DEFAUXLEN = 10;
    private Object[] mainArray = null;         //saves base elements
    private Object[] appendArray = null;       //saves appended elements
    private int appendCapacity = DEFAUXLEN;    //append array's capacity
    private int mainCount = 0;                   //current length
    //the situation that even appending beyond DEFAUXLEN can avoid memory copy is rare
    private int appendCount = 0;                //current appendArray's length
    //all element in appendArray are contiguous
    private int insertPos = 0;              //insert position

    /**
     * A logical index maps to main[i] before the run, to the side array inside it, and to main[i -
     * appendCount] after it. Example: main [a,b,c], insertPos 1, side [x,y] gives the logical
     * order a,x,y,b,c, and objAt(3) reads main[1], which is b.
     */
    public Object objAt(int i) {
        if (i < insertPos) {
            return mainArray[i];
        }
        if (i >= insertPos + appendCount) {
            return mainArray[i - appendCount];
        }
        return appendArray[i - insertPos];
    }

    public int size() {
        return appendCount + mainCount;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public void insert(Object obj) {
        insert(obj, 0);
    }

    /**
     * 1. if desposition is not contiguous with aux array, flush aux array
     * 2. if aux array is full, flush it and start a new aux array
     */
    public void insert(Object obj, int desposition) {
        // The side array is created lazily because the constructor that adopts a caller's array
        // does not create it.
        if (appendArray == null) {
            appendArray = new Object[appendCapacity];
        }
        // Fast path: the position must be exactly one past the run's end and the side array must
        // have room, so the run stays contiguous. Example: a run at insertPos 4 holding 3 elements
        // accepts only position 7.
        if (desposition == insertPos + appendCount
                && appendCount < appendArray.length) {
            appendArray[appendCount++] = obj;
        } else {
            // Otherwise the old run is merged into the main array and a new one-element run starts
            // at the requested position.
            flush(); //aux array will be clear
            insertPos = desposition;
            appendArray[0] = obj;
            appendCount = 1;
        }
    }

    public void insert(Object[] objArray) {
        insert(objArray, 0, 0, objArray.length);
    }

    public void insert(Object[] objArray, int desposition) {
        insert(objArray, 0, desposition, objArray.length);
    }

    /**
     * Puts count elements of objArray, starting at startIdx, so that the first lands at logical
     * position desposition, which must lie between 0 and size().
     */
    public void insert(Object[] objArray, int startIdx, int desposition, int count) {
        if (count == 0) {
            return;
        }
        // After flushing, the main array holds every element, so desposition is a plain main-array
        // index.
        flush();
        if (mainCount + count > mainArray.length) { // re-alloc memory
            // The new length is the larger of the exact need and double the current length;
            // prefix, new elements and shifted tail are copied in one pass.
            Object[] newA = new Object[Math.max(mainCount + count, mainArray.length * 2)];
            System.arraycopy(mainArray, 0, newA, 0, desposition); //before desposition
            System.arraycopy(objArray, startIdx, newA, desposition, count);
            System.arraycopy(mainArray, desposition, newA, desposition + count, mainCount - desposition);
            mainArray = newA;
        } else {
            // The tail is moved right before the new elements are copied in, so they never
            // overwrite elements still waiting to move.
            System.arraycopy(mainArray, desposition, mainArray, desposition + count, mainCount - desposition);
            System.arraycopy(objArray, startIdx, mainArray, desposition, count);
        }
        mainCount += count;
    }

    public void append(Object obj) {
        insert(obj, size());
    }

    public void append(Object obj, int idx) {
        // Inserts just after logical index idx; on an empty buffer idx is ignored and position 0
        // is used.
        insert(obj, size() == 0 ? 0 : idx + 1);    //append object
    }

    public void append(Object[] objs) {
        // Passing size()-1 as idx makes the elements land after the last one.
        append(objs, 0, size() - 1, objs.length);
    }

    public void append(Object[] objs, int idx) {
        append(objs, 0, idx, objs.length);
    }

    public void append(Object[] objs, int si, int idx, int count) {
        insert(objs, si, size() == 0 ? 0 : idx + 1, count); // append new object
    }

    public void add(Object obj) {
        append(obj);
    }

    public void removeAll() {
        clearRange(appendArray, 0, appendCount);
        clearRange(mainArray, 0, mainCount);
        mainCount = 0;
        appendCount = 0;
        insertPos = 0;
    }

    /**
     * Remove one element
     */
    public void remove(int index) {
        if (appendArray == null) {
            appendArray = new Object[appendCapacity];
        }
        // Fast path when index is the run's last element: only appendCount shrinks. Otherwise the
        // run is merged and up to appendCapacity elements ending at index are pulled into the side
        // array, making index its last slot, so a following remove(index-1) takes the fast path
        // again.
        if (index != insertPos + appendCount - 1
                || appendCount <= 0) {
            flush();
            moveToAppend(index);
        }
        // Dropping the run's last slot shifts every later logical index down by one through the
        // objAt mapping, with no array copy.
        appendCount--;
        clearRange(appendArray, appendCount, 1);
    }

    public void remove(int index, int len) {
        // Valid only when index+len does not exceed size(); with size 5, remove(3,2) passes and
        // remove(4,2) throws with the message "6>5".
        if (index + len > size()) {
            throw new IndexOutOfBoundsException("" + (index + len) + ">" + size());
        }
        flush();
        // A copy is needed only when elements follow the removed range; when the range ends at the
        // last element, only mainCount shrinks.
        if (index < mainCount - len) {
            System.arraycopy(mainArray, index + len,
                    mainArray, index,
                    mainCount - index - len);
        }
        mainCount -= len;
        clearRange(mainArray, mainCount, len);
    }

    /////////////////////////////////////////////////////////////////////////
    ////////  mainly special search
    public int indexOf(Object obj) {
        return indexOf(obj, 0, size());
    }

    public int indexOf(Object obj, int startIdx) {
        return indexOf(obj, startIdx, size() - startIdx);
    }

    /**
     * Scans up to count elements from logical startIdx in three passes (main before the run, the
     * side array, main after the run), compares by reference with ==, and returns the logical
     * index of the first match or -1.
     */
    public int indexOf(Object obj, int startIdx, int count) {
        int s = startIdx;
        int indx, range;
        int len = count;
        if (s < insertPos) {
            range = Math.min(len, insertPos - s);
            len -= range;
            for (int i = s; i < s + range; i++) {
                if (mainArray[i] == obj) {
                    return i;
                }
            }
            if (len <= 0) {
                return -1;
            }
            // The next pass starts at the first run element.
            s = insertPos;
        }
        if (s < insertPos + appendCount) {
            range = Math.min(len, insertPos + appendCount - s);
            len -= range;
            for (int i = s - insertPos; i < s - insertPos + range; i++) {
                if (appendArray[i] == obj) {
                    return insertPos + i;
                }
            }
            if (len < 0) {
                return -1;
            }
            // Resumes in the main array at insertPos, which is the main index of the first element
            // after the run.
            indx = insertPos;
        } else {
            // When s is already past the run, its main index is s minus the run length.
            indx = s - appendCount;
        }
        range = Math.min(len, mainCount - indx);
        for (int i = indx; i < indx + range; i++) {
            if (mainArray[i] == obj) {
                // Adding appendCount turns the main index back into a logical one.
                return appendCount + i;
            }
        }
        return -1;
    }

    /**
     * Uses the same three-way index mapping as objAt.
     */
    public void replace(Object obj, int indx) {
        if (indx < insertPos) {
            mainArray[indx] = obj;
        } else if (indx < insertPos + appendCount) {
            appendArray[indx - insertPos] = obj;
        } else {
            mainArray[indx - appendCount] = obj;
        }
    }

    /////////////////////////////////////////////////////////////////////////
    ////////  mainly export
    public Object[] toObjArray() {
        Object[] objArray = new Object[size()];
        // With no pending run, insertPos may be stale, so the main array is copied whole.
        if (appendCount > 0) {
            System.arraycopy(mainArray, 0, objArray, 0, insertPos);
            System.arraycopy(appendArray, 0, objArray, insertPos, appendCount);
            System.arraycopy(mainArray, insertPos, objArray, insertPos + appendCount, mainCount - insertPos);
        } else {
            System.arraycopy(mainArray, 0, objArray, 0, mainCount);
        }
        return objArray;
    }

    /**
     * Returns the backing array itself after merging; it may be longer than size(), and slots past
     * size() are not elements.
     */
    Object[] getMainArray() {
        flush();
        return mainArray;
    }

    public Object clone() {
        // toObjArray already builds a fresh array, so the clone adopts it without a second copy
        // and shares no array with this buffer.
        return new ObjBuf(toObjArray(), false, DEFAUXLEN);
    }

    public ObjBuf(int mainArrayLen, int appendArrayLen) {
        init(mainArrayLen, appendArrayLen);
    }

    public ObjBuf() {
        init(DEFMAINLEN, DEFAUXLEN);
    }

    //////////////////////////////////////////////////////////////////////
    ///// FYI this parms are for performance tunning
    public ObjBuf(Object[] objs, int startIdx, int count,
            int mainArrLen, int appendArrLen) {
        // Main capacity is raised to count when the requested length is smaller.
        init(Math.max(mainArrLen, count), appendArrLen);
        System.arraycopy(objs, startIdx, mainArray, 0, count);
        mainCount = count;
    }

    /**
     * With copy false, objs itself becomes the main array and its full length counts as elements;
     * the side array is made on first use.
     */
    ObjBuf(Object[] objs, boolean copy, int appendArrLen) {
        if (copy) {
            init(objs.length, appendArrLen);
            System.arraycopy(objs, 0, mainArray, 0, objs.length);
        } else {
            mainArray = objs;
            appendCapacity = appendArrLen;
        }
        mainCount = objs.length;
    }

    public ObjBuf(Object[] objs, int startIdx, int count) {
        this(objs, startIdx, count, DEFMAINLEN, DEFAUXLEN);
    }

    public ObjBuf(Object[] objs, int startIdx) {
        this(objs, startIdx, objs.length - startIdx,
                DEFMAINLEN, DEFAUXLEN);
    }

    public ObjBuf(Object[] objs) {
        this(objs, 0, objs.length, DEFMAINLEN, DEFAUXLEN);
    }

    ///////////////////////////////////////////// private members
    // intentionally does nothing
    private void clearRange(Object[] objes, int startIdx, int size) {
    }

    /**
     * Only the main array is allocated; rLength is kept as the side-array capacity.
     */
    private void init(int lLength, int rLength) {
        mainArray = new Object[lLength];
        appendCapacity = rLength;
    }

    /**
     * Move the object in aux array to main array
     * After done, aux array is empty
     */
    private synchronized void flush() {
        // Nothing is pending, so no copy is needed.
        if (appendCount == 0) {
            return;
        }
        // Grows when the free main slots cannot take the run; the new length is at least main
        // length plus side-array length, which covers mainCount + appendCount because the run
        // never exceeds the side array.
        if (mainArray.length - mainCount < appendCount) { // re-allocate
            Object[] newA = new Object[Math.max(mainArray.length + appendArray.length, mainArray.length * 2)];
            System.arraycopy(mainArray, 0, newA, 0, insertPos); //before insert position
            System.arraycopy(appendArray, 0, newA, insertPos, appendCount);
            System.arraycopy(mainArray, insertPos, newA, insertPos + appendCount, mainCount - insertPos);
            mainArray = newA;
        } else {
            // The tail is shifted right by the run length first, then the run is copied into the
            // gap.
            System.arraycopy(mainArray, insertPos, mainArray, insertPos + appendCount, mainCount - insertPos);
            System.arraycopy(appendArray, 0, mainArray, insertPos, appendCount);
        }
        mainCount += appendCount;

        // insertPos is left unchanged; with appendCount 0 it has no effect on index mapping.
        appendCount = 0;
    }

    /**
     * Move the elements ending at index (at most appendCapacity of them)
     * from main array to append array, so index becomes the last append element
     */
    private synchronized void moveToAppend(int index) {
        if (appendArray == null) {
            appendArray = new Object[appendCapacity];
        }
        // Takes min(appendCapacity, index+1) elements so the range never starts below 0. Example:
        // 20 elements, capacity 10, index 15: main[6..15] move out, insertPos becomes 6, mainCount
        // drops to 10, and main[16..19] shift down to main[6..9].
        appendCount = Math.min(appendCapacity, index + 1);
        insertPos = index - appendCount + 1;
        mainCount -= appendCount;
        System.arraycopy(mainArray, insertPos, appendArray, 0, appendCount);
        System.arraycopy(mainArray, insertPos + appendCount, mainArray, insertPos, mainCount - insertPos);
    }

    public ObjBuf split(int startIdx) {
        // getMainArray flushes first, so main indices equal logical ones; the tail from startIdx
        // is copied into the new buffer before it is removed here.
        ObjBuf part = new ObjBuf(getMainArray(), startIdx, size() - startIdx);
        remove(startIdx, size() - startIdx);
        return part;
    }

}

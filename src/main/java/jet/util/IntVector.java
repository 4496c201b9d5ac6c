/*
 * Stores the ints in elementData, and only its first elementCount slots are contents. Every method
 * that drops elements zeroes the slots it frees, so slots past elementCount are always 0, and
 * setSize relies on that when it grows. Growth goes through ensureCapacity, which reallocates and
 * copies only the valid slots. The working methods are synchronized on the vector, and the plain
 * aliases (get, add, clear, toArray) delegate to them.
 */
package jet.util;

/**
 * A growable array of int values, like java.util.Vector but without boxing.
 */
public class IntVector implements Cloneable, java.io.Serializable {
    /**
     * The elements; only the first elementCount are valid.
     */
    protected int[] elementData;
    /**
     * The number of valid elements.
     */
    protected int elementCount;
    /**
     * The amount by which the capacity grows; 0 or less doubles it.
     */
    protected int capacityIncrement;

    /**
     * A zero capacity is allowed, because ensureCapacity still grows it through its minCapacity
     * floor.
     */
    public IntVector(int initialCapacity, int capacityIncrement) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        this.elementData = new int[initialCapacity];
        this.capacityIncrement = capacityIncrement;
    }

    public IntVector(int initialCapacity) {
        this(initialCapacity, 0);
    }

    public IntVector() {
        this(10);
    }

    /**
     * A vector holding the given values.
     */
    public IntVector(int[] values) {
        // The capacity equals the array length exactly, so the first later add reallocates; the
        // given array is copied into elementData and not kept.
        this(values.length);
        System.arraycopy(values, 0, elementData, 0, values.length);
        elementCount = values.length;
    }

    public final synchronized void ensureCapacity(int minCapacity) {
        if (minCapacity > elementData.length) {
            // Example: capacity 10 with increment 0 grows to 20 for minCapacity 11; with increment
            // 5 it grows to 15.
            int newCapacity = capacityIncrement > 0 ? elementData.length + capacityIncrement
                    : elementData.length * 2;
            // Needed when doubling or the increment falls short: capacity 0 doubles to 0, and a
            // request for 50 in a capacity of 10 gets 50, not 20.
            if (newCapacity < minCapacity)
                newCapacity = minCapacity;
            int[] newData = new int[newCapacity];
            // Only the valid slots are copied, and the rest of the new array is 0, so slots past
            // elementCount stay 0.
            System.arraycopy(elementData, 0, newData, 0, elementCount);
            elementData = newData;
        }
    }

    public final synchronized void trimToSize() {
        // An empty vector ends with a zero-length array, and later growth handles that through the
        // minCapacity floor.
        if (elementCount < elementData.length) {
            int[] newData = new int[elementCount];
            System.arraycopy(elementData, 0, newData, 0, elementCount);
            elementData = newData;
        }
    }

    /**
     * Sets the size; new elements are 0.
     */
    public final synchronized void setSize(int newSize) {
        // Growing exposes slots that are already 0. Shrinking zeroes the dropped slots, so a later
        // grow shows 0 again.
        if (newSize > elementCount) {
            ensureCapacity(newSize);
        } else {
            for (int i = newSize; i < elementCount; i++)
                elementData[i] = 0;
        }
        elementCount = newSize;
    }

    public final int capacity() {
        return elementData.length;
    }

    public final int size() {
        return elementCount;
    }

    public final boolean isEmpty() {
        return elementCount == 0;
    }

    public final boolean contains(int elem) {
        return indexOf(elem, 0) >= 0;
    }

    public final int indexOf(int elem) {
        return indexOf(elem, 0);
    }

    public final synchronized int indexOf(int elem, int index) {
        for (int i = index; i < elementCount; i++) {
            if (elementData[i] == elem)
                return i;
        }
        return -1;
    }

    public final int lastIndexOf(int elem) {
        // On an empty vector the start index is -1, so the loop does not run and -1 comes back
        // with no exception.
        return lastIndexOf(elem, elementCount - 1);
    }

    public final synchronized int lastIndexOf(int elem, int index) {
        if (index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        for (int i = index; i >= 0; i--) {
            if (elementData[i] == elem)
                return i;
        }
        return -1;
    }

    public final synchronized int elementAt(int index) {
        if (index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        return elementData[index];
    }

    public final int get(int index) {
        return elementAt(index);
    }

    public final synchronized int firstElement() {
        if (elementCount == 0)
            throw new java.util.NoSuchElementException();
        return elementData[0];
    }

    public final synchronized int lastElement() {
        if (elementCount == 0)
            throw new java.util.NoSuchElementException();
        return elementData[elementCount - 1];
    }

    public final synchronized void setElementAt(int obj, int index) {
        if (index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        elementData[index] = obj;
    }

    /**
     * Sets the element at index and returns the element it replaces.
     */
    public final synchronized int set(int index, int obj) {
        // elementAt checks the bounds before the write below.
        int old = elementAt(index);
        elementData[index] = obj;
        return old;
    }

    public final synchronized void removeElementAt(int index) {
        if (index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        if (index < 0)
            throw new ArrayIndexOutOfBoundsException(index);
        // j is the number of elements after index: removing index 1 of 5 elements shifts the 3
        // elements at 2..4 down to 1..3.
        int j = elementCount - index - 1;
        if (j > 0)
            System.arraycopy(elementData, index + 1, elementData, index, j);
        elementCount--;
        // Zeroes the freed last slot, so slots past elementCount stay 0.
        elementData[elementCount] = 0;
    }

    public final synchronized void insertElementAt(int obj, int index) {
        if (index > elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " > " + elementCount);
        // Inserting at index elementCount appends, and the copy below then moves no elements.
        ensureCapacity(elementCount + 1);
        System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
        elementData[index] = obj;
        elementCount++;
    }

    public final synchronized void addElement(int obj) {
        ensureCapacity(elementCount + 1);
        elementData[elementCount++] = obj;
    }

    public final void add(int obj) {
        addElement(obj);
    }

    public final void add(int index, int obj) {
        insertElementAt(obj, index);
    }

    /**
     * Appends all elements of another vector.
     */
    public final synchronized void addAll(IntVector v) {
        // n is read before growing, and the copy reads v.elementData directly, up to v's count.
        int n = v.size();
        ensureCapacity(elementCount + n);
        System.arraycopy(v.elementData, 0, elementData, elementCount, n);
        elementCount += n;
    }

    /**
     * Appends the elements of another vector; with unique set, a value is skipped when this vector
     * holds it already.
     */
    public final synchronized void addElements(IntVector vector, boolean unique) {
        for (int i = 0, n = vector.elementCount; i < n; i++) {
            int datum = vector.elementData[i];
            // contains checks this vector, including values appended earlier in this loop, so
            // duplicates inside vector collapse too: [1] plus [1, 2, 2] with unique gives [1, 2].
            if (!unique || !contains(datum))
                addElement(datum);
        }
    }

    /**
     * Removes the first occurrence of the value.
     *
     * @return true when the value was found
     */
    public final synchronized boolean removeElement(int obj) {
        int i = indexOf(obj);
        if (i >= 0) {
            removeElementAt(i);
            return true;
        }
        return false;
    }

    /**
     * Removes the element at index and returns it.
     */
    public final synchronized int remove(int index) {
        int old = elementAt(index);
        removeElementAt(index);
        return old;
    }

    public final synchronized void removeAllElements() {
        // Zeroes the valid slots but keeps the array, so the capacity stays for refilling.
        for (int i = 0; i < elementCount; i++)
            elementData[i] = 0;
        elementCount = 0;
    }

    public final void clear() {
        removeAllElements();
    }

    public final synchronized void copyInto(int[] anArray) {
        // A shorter anArray makes System.arraycopy throw IndexOutOfBoundsException; slots past
        // elementCount in a longer one are left as they were.
        System.arraycopy(elementData, 0, anArray, 0, elementCount);
    }

    /**
     * @return a new array holding the elements
     */
    public final synchronized int[] getAllElements() {
        int[] result = new int[elementCount];
        System.arraycopy(elementData, 0, result, 0, elementCount);
        return result;
    }

    public final int[] toArray() {
        return getAllElements();
    }

    public synchronized Object clone() {
        try {
            IntVector v = (IntVector) super.clone();
            // super.clone copies the field values, so the array is replaced with a new one of the
            // same capacity; otherwise the clone and the original would share storage.
            v.elementData = new int[elementData.length];
            System.arraycopy(elementData, 0, v.elementData, 0, elementCount);
            return v;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new InternalError();
        }
    }

    public synchronized boolean equals(Object o) {
        if (!(o instanceof IntVector))
            return false;
        IntVector v = (IntVector) o;
        // Only the counts and the valid slots are compared, so vectors of different capacity with
        // the same contents are equal.
        if (v.elementCount != elementCount)
            return false;
        for (int i = 0; i < elementCount; i++) {
            if (elementData[i] != v.elementData[i])
                return false;
        }
        return true;
    }

    public synchronized int hashCode() {
        // Uses the scheme of java.util.List.hashCode over ints: for [1, 2], h goes 1, 32, 994, and
        // the empty vector hashes to 1.
        int h = 1;
        for (int i = 0; i < elementCount; i++)
            h = 31 * h + elementData[i];
        return h;
    }

    public final synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append('[');
        // Formats as [1, 2, 3]; the empty vector gives [].
        for (int i = 0; i < elementCount; i++) {
            if (i > 0)
                buf.append(", ");
            buf.append(elementData[i]);
        }
        buf.append(']');
        return buf.toString();
    }
}

package com.mirevo.dataservice.util;

import java.util.NoSuchElementException;

/**
 * Growable array of shorts with Vector-style methods. elementCount is the number of live values;
 * slots past it may hold stale values.
 */
public class ShortVector {
	protected short elementData[];

	protected int elementCount;

	protected int capacityIncrement;

	/**
	 * Constructs a vector whose initial capacity and capacity increment are
	 * specified.
	 * 
	 * @param initialCapacity
	 *            the initial capacity of the vector.
	 * @param size
	 *            the number of elements to add when increasing the vector's
	 *            capacity.
	 */
	public ShortVector(int initialCapacity, int size) {
		elementData = new short[initialCapacity];
		capacityIncrement = size;
	}

	/**
	 * Constructs a vector whose initial capacity is specified.
	 * 
	 * @param initialCapacity
	 *            the initial capacity of the vector.
	 */
	public ShortVector(int initialCapacity) {
		this(initialCapacity, 0);
	}

	/**
	 * Constructs an empty vector.
	 */
	public ShortVector() {
		this(10);
	}

	/**
	 * Copies the elements of this vector into the specified array.
	 * 
	 * @param anArray
	 *            the array to be filled in with the elements of this vector.
	 */
	public final synchronized void copyInto(short anArray[]) {
		// anArray must hold at least size() entries. Copying runs from the last index down.
		int i = elementCount;
		while (i-- > 0) {
			anArray[i] = elementData[i];
		}
	}

	/**
	 * Trims the capacity of this vector to be the vector's current size.
	 */
	public final synchronized void trimToSize() {
		int oldCapacity = elementData.length;
		if (elementCount < oldCapacity) {
			short oldData[] = elementData;
			elementData = new short[elementCount];
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}

	/**
	 * Increases the capacity of this vector, if necessary, to ensure that it
	 * can hold at least the number of components specified by the minimum
	 * capacity argument.
	 * 
	 * @param minCapacity
	 *            the desired minimum capacity.
	 */
	public final synchronized void ensureCapacity(int minCapacity) {
		int oldCapacity = elementData.length;
		if (minCapacity > oldCapacity) {
			short oldData[] = elementData;
			// With capacityIncrement 5, capacity 10 grows to 15; with 0, it grows to 20. A zero
			// capacity with no increment stays 0, so minCapacity is used.
			int newCapacity = capacityIncrement > 0 ? oldCapacity
					+ capacityIncrement : oldCapacity * 2;
			if (newCapacity < minCapacity) {
				newCapacity = minCapacity;
			}
			elementData = new short[newCapacity];
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}

	/**
	 * Sets the size of this vector. If the new size is greater than the current
	 * size, new nbject(s) are added to the end of the vector. If the new size
	 * is less than the current size, all elements with index, larger than
	 * newSize, are discarded.
	 * 
	 * @param newSize
	 *            the new size of this vector.
	 */
	public final synchronized void setSize(int newSize) {
		if (newSize > elementCount) {
			ensureCapacity(newSize);
		}
		// Shrinking only lowers the count and leaves old values in the array. Growing again within
		// capacity exposes them again; only freshly allocated slots start at 0.
		elementCount = newSize;
	}

	/**
	 * Returns the current capacity of this vector.
	 * 
	 * @return the current capacity (the length of its internal data array).
	 */
	public final int capacity() {
		return elementData.length;
	}

	/**
	 * Returns the number of components in this vector.
	 * 
	 * @return the number of components in this vector.
	 */
	public final int size() {
		return elementCount;
	}

	/**
	 * Tests whether this vector has any components.
	 * 
	 * @return true if and only if this vector has no components, that is, if
	 *         its size is zero; false otherwise.
	 */
	public final boolean isEmpty() {
		return elementCount == 0;
	}

	/**
	 * Tests if the specified object is a component in this vector.
	 * 
	 * @param elem
	 *            nbject to be tested.
	 * @return true if and only if the specified object is the same as a
	 *         component in this vector, as determined by ==;
	 *         false otherwise.
	 */
	public final boolean contains(short elem) {
		return indexOf(elem, 0) >= 0;
	}

	/**
	 * Searches for the first occurence of the given argument, testing for
	 * equality using ==.
	 * 
	 * @param elem
	 *            nbject to be located.
	 * @return the index of the first occurrence of the argument in this vector;
	 *         returns -1 if the object is not found.
	 */
	public final int indexOf(short elem) {
		return indexOf(elem, 0);
	}

	/**
	 * Searches for the first occurence of the given argument, beginning the
	 * search at index, and testing for equality using ==.
	 * 
	 * @param elem
	 *            nbject to be located.
	 * @param index
	 *            the index to start searching from.
	 * @return the index of the first occurrence of the object argument in this
	 *         vector at position index or later in the vector; returns -1 if
	 *         the object is not found.
	 */
	public final synchronized int indexOf(short elem, int index) {
		for (int i = index; i < elementCount; i++) {
			if (elem == elementData[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index of the last occurrence of the specified object in this
	 * vector.
	 * 
	 * @param elem
	 *            the desired component.
	 * @return the index of the last occurrence of the specified object in this
	 *         vector; returns -1 if the object is not found.
	 */
	public final int lastIndexOf(short elem) {
		return lastIndexOf(elem, elementCount - 1);
	}

	/**
	 * Searches backwards for the specified object, starting from the specified
	 * index, and returns an index to it.
	 * 
	 * @param elem
	 *            the desired component.
	 * @param index
	 *            the index to start searching from.
	 * @return the index of the last occurrence of the specified object in this
	 *         vector at position index or less in the vector; -1 if the
	 *         object is not found.
	 */
	public final synchronized int lastIndexOf(short elem, int index) {
		// A negative index skips the loop and returns -1, so lastIndexOf on an empty vector
		// returns -1.
		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index + " >= "
					+ elementCount);
		}
		for (int i = index; i >= 0; i--) {
			if (elem == elementData[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the component at the specified index.
	 * 
	 * @param index
	 *            an index int this vector.
	 * @return the component at the specified index.
	 */
	public final synchronized short elementAt(int index) {
		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index + " >= "
					+ elementCount);
		}
		// A negative index passes the check above. The array access then throws, and that is
		// rethrown with a "< 0" message.
		try {
			return elementData[index];
		} catch (ArrayIndexOutOfBoundsException x) {
			throw new ArrayIndexOutOfBoundsException(index + " < 0");
		}
	}

	/**
	 * Returns the first component (the item at index 0) of this vector.
	 * 
	 * @return the first component of this vector.
	 */
	public final synchronized short firstElement() {
		if (elementCount == 0) {
			throw new NoSuchElementException();
		}
		return elementData[0];
	}

	/**
	 * Returns the last component of the vector.
	 * 
	 * @return the last component of the vector, i.e., the component at index
	 *         size() - 1.
	 */
	public final synchronized short lastElement() {
		if (elementCount == 0) {
			throw new NoSuchElementException();
		}
		return elementData[elementCount - 1];
	}

	/**
	 * Sets the component at the specified index of this vector to be the
	 * specified object. The previous component at that position is discarded.
	 * 
	 * @param obj
	 *            what the component is to be set to.
	 * @param index
	 *            the specified index.
	 */
	public final synchronized void setElementAt(short obj, int index) {
		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index + " >= "
					+ elementCount);
		}
		// A negative index is not checked here; the array store throws.
		elementData[index] = obj;
	}

	/**
	 * Deletes the component at the specified index. Each component in this
	 * vector with an index greater or equal to the specified index is shifted
	 * downward to have an index one smaller than the value it had previously.
	 * The size of this vector is decreased by 1.
	 * 
	 * @param index
	 *            the index of the object to remove.
	 */
	public final synchronized void removeElementAt(int index) {
		if (index >= elementCount) {
			throw new ArrayIndexOutOfBoundsException(index + " >= "
					+ elementCount);
		} else if (index < 0) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		int j = elementCount - index - 1;
		if (j > 0) {
			System.arraycopy(elementData, index + 1, elementData, index, j);
		}
		// The vacated last slot keeps its old value.
		elementCount--;
	}

	/**
	 * Inserts the specified object as a component in this vector at the
	 * specified index. Each component in this vector with an index greater or
	 * equal to the specified index is shifted uppward to have an index one
	 * greater than the value it had previously. The size of this vector is
	 * increased by 1.
	 * 
	 * @param obj
	 *            the component to insert.
	 * @param index
	 *            where to insert the new component.
	 */
	public final synchronized void insertElementAt(short obj, int index) {
		if (index >= elementCount + 1) {
			throw new ArrayIndexOutOfBoundsException(index + " > "
					+ elementCount);
		}
		// index == size() appends. A negative index fails in arraycopy after capacity may already
		// have grown, and the count stays unchanged.
		ensureCapacity(elementCount + 1);
		System.arraycopy(elementData, index, elementData, index + 1,
				elementCount - index);
		elementData[index] = obj;
		elementCount++;
	}

	/**
	 * Adds the specified component to the end of this vector, increasing its
	 * size by one. The capacity of this vector is increased if its size becomes
	 * greater than its capacity.
	 * 
	 * @param obj
	 *            the component to be added.
	 */
	public final synchronized void addElement(short obj) {
		ensureCapacity(elementCount + 1);
		elementData[elementCount++] = obj;
	}

	/**
	 * Removes the first (lowest-indexed) occurrence of the argument from this
	 * vector. If the nbject is found in this vector, each component in the
	 * vector with an index greater or equal to the object's index is shifted
	 * downward to have an index one smaller than the value it had previously.
	 * 
	 * @param obj
	 *            the component to be removed.
	 * @return true if the argument was a component of this vector; false
	 *         otherwise.
	 */
	public final synchronized boolean removeElement(short obj) {
		int i = indexOf(obj);
		if (i >= 0) {
			removeElementAt(i);
			return true;
		}
		return false;
	}

	/**
	 * Removes all components from this vector.
	 */
	public final synchronized void removeAllElements() {
		// Capacity drops to 0. The next addElement grows it to 1, or to capacityIncrement if that
		// is set.
		elementData = new short[0];
		elementCount = 0;
	}

	public short[] getAllElements() {
		// Returns the backing array itself, not a copy. Its length is the capacity, and only the
		// first size() entries are valid. A later growth replaces it, so the caller's reference
		// stops tracking the vector.
		return elementData;
	}

	/**
	 * Returns a string representation of this vector, containing the String
	 * representation of each element.
	 */
	@Override
	public final synchronized String toString() {
		int max = size() - 1;
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		for (int i = 0; i <= max; i++) {
			buf.append(elementAt(i));
			if (i < max) {
				buf.append(", ");
			}
		}
		buf.append("]");
		return buf.toString();
	}

	/**
	 * Returns an array containing all of the elements in this Vector in the
	 * correct order.
	 */
	public final synchronized short[] toArray() {
		// After trimming, the internal array is returned. Writes by the caller change this vector.
		trimToSize();
		return elementData;
	}

	/**
	 * Returns a clone of this vector. The copy will contain a reference to a
	 * clone of the internal data array, not a reference to the original
	 * internal data array of this nbject.
	 * 
	 * @return a clone of this vector.
	 */
	@Override
	public synchronized Object clone() {
		// The clone's capacity equals the current size.
		ShortVector v = new ShortVector(elementCount, capacityIncrement);
		System.arraycopy(elementData, 0, v.elementData, 0, elementCount);

		v.elementCount = elementCount;
		return v;
	}

	/**
	 * skip the duplicate values
	 */

	public synchronized void addElements(ShortVector vector,
			boolean allowDuplicate) {
		short array[] = vector.elementData;

		for (int i = 0, n = vector.elementCount; i < n; i++) {
			short item = vector.elementAt(i);
			// When allowDuplicate is true, items already present are skipped, including repeats
			// within vector. When it is false, every item is appended.
			if (allowDuplicate && !contains(item)) {
				addElement(item);
				continue;
			}
			if (!allowDuplicate) {
				addElement(item);
			}
		}

	}

}

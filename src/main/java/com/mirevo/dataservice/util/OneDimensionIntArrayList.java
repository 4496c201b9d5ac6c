/*
 * A growable list of primitive ints backed by one int array. The array length is the capacity, and
 * only the first size slots hold elements. Every append or insert grows the array through
 * ensureCapacity, and get, set and remove first pass through the append range check. sort, clone,
 * toArray and getIntArray work on copies, while the add methods and merge change this list in
 * place. Serialization writes the array length and then only the live elements.
 */
package com.mirevo.dataservice.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

public class OneDimensionIntArrayList implements Cloneable, Serializable, IntList {
	private static final long serialVersionUID = 1L;
	/**
	 * Slots from size up to the array length are spare capacity; remove, clear and removeRange
	 * reset the slots they free to 0.
	 */
	private transient int elements[];
	private int size;
	/**
	 * Incremented by trimToSize, by every call to ensureCapacity (so by every add, even when no
	 * growth happens), and by clear, remove and removeRange; a clone starts again at 0.
	 */
	private int modCount = 0;

	public OneDimensionIntArrayList(int initialCapacity) {
		if (initialCapacity < 0) {
			throw new IllegalArgumentException("Illegal Capacity: "
					+ initialCapacity);
		}
		elements = new int[initialCapacity];
	}

	public OneDimensionIntArrayList() {
		// A new list starts with room for 30 ints before its first reallocation.
		this(30);
	}

	@Override
	public void trimToSize() {
		modCount++;
		int oldCapacity = elements.length;
		if (size < oldCapacity) {
			int oldData[] = elements;
			elements = new int[size];
			System.arraycopy(oldData, 0, elements, 0, size);
		}
	}

	public void ensureCapacity(int minCapacity) {
		modCount++;
		int oldCapacity = elements.length;
		if (minCapacity > oldCapacity) {
			int oldData[] = elements;
			// Growth doubles the old length, or jumps straight to minCapacity when doubling is not
			// enough. For example, adding a 31st element to a 30-slot array gives 60 slots, and a
			// list made with capacity 0 grows to exactly minCapacity.
			int newCapacity = oldCapacity * 2;
			if (newCapacity < minCapacity) {
				newCapacity = minCapacity;
			}
			elements = new int[newCapacity];
			System.arraycopy(oldData, 0, elements, 0, size);
		}
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public boolean isEmpty() {
		return size == 0;
	}

	@Override
	public boolean contains(int elem) {
		return indexOf(elem) >= 0;
	}

	@Override
	public int indexOf(int elem) {
		for (int i = 0; i < size; i++) {
			if (elements[i] == elem) {
				return i;
			}
		}
		return -1;
	}

	public int lastIndexOf(int elem) {
		if (elem < Integer.MIN_VALUE || elem > Integer.MAX_VALUE) {
			return -1;
		} else {
			for (int i = size - 1; i >= 0; i--) {
				if (elements[i] == elem) {
					return i;
				}
			}
			return -1;
		}
	}

	@Override
	public Object clone() {
		try {
			// super.clone copies size, but the new array holds only the live elements, so the
			// clone's capacity equals its size.
			OneDimensionIntArrayList v = (OneDimensionIntArrayList) super.clone();
			v.elements = new int[size];
			System.arraycopy(elements, 0, v.elements, 0, size);
			v.modCount = 0;
			return v;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	public int[] toArray() {
		int result[] = new int[size];
		System.arraycopy(elements, 0, result, 0, size);
		return result;
	}

	public int[] toArray(int a[]) {
		if (a.length < size) {
			// A caller array that is too short is replaced by a new int array of exactly size
			// elements.
			a = (int[]) Array.newInstance(a
					.getClass().getComponentType(), size);
		}
		System.arraycopy(elements, 0, a, 0, size);
		if (a.length > size) {
			// When the caller's array is longer than size, the slot just after the copied elements
			// is set to 0.
			a[size] = 0;
		}
		return a;
	}

	@Override
	public int get(int index) {
		// append throws unless 0 <= index < size, so spare slots beyond size are never read or
		// written here.
		append(index);
		return elements[index];
	}

	public int set(int index, int element) {
		append(index);
		int oldValue = elements[index];
		elements[index] = element;
		return oldValue;
	}

	@Override
	public boolean add(int element) {
		ensureCapacity(size + 1);
		elements[size++] = element;
		return true;
	}

	@Override
	public boolean addAll(int ele[]) {
		int a[] = ele;
		int numNew = a.length;
		// Every element of ele is appended in order, and the result is true only if ele was
		// non-empty.
		ensureCapacity(size + numNew);
		System.arraycopy(a, 0, elements, size, numNew);
		size += numNew;
		return numNew != 0;
	}

	@Override
	public boolean addAll(IntList elem) {
		// getIntArray gives a copy trimmed to the other list's size, so only its live elements are
		// appended.
		return addInts(elem.getIntArray(), elem.size());
	}

	private boolean addInts(int a[], int length) {
		int numNew = length;
		ensureCapacity(size + numNew);
		System.arraycopy(a, 0, elements, size, numNew);
		size += numNew;
		return numNew != 0;
	}

	public void add(int index, int element) {
		// index may equal size, which appends at the end; the elements from index onward move up
		// one slot.
		if (index > size || index < 0) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
					+ size);
		}
		ensureCapacity(size + 1);
		System.arraycopy(elements, index, elements, index + 1, size - index);
		elements[index] = element;
		size++;
	}

	@Override
	public void clear() {
		modCount++;
		for (int i = 0; i < size; i++) {
			elements[i] = 0;
		}
		size = 0;
	}

	/**
	 * The tail from toIndex shifts down to fromIndex, and the freed slots are zeroed from the end.
	 * For example, size 5 with fromIndex 1 and toIndex 3 moves two elements down to index 1 and
	 * leaves size 3.
	 */
	protected void removeRange(int fromIndex, int toIndex) {
		modCount++;
		int numMoved = size - toIndex;
		System.arraycopy(elements, toIndex, elements, fromIndex, numMoved);
		int newSize = size - (toIndex - fromIndex);
		while (size != newSize) {
			elements[--size] = 0;
		}
	}

	// Range check for an existing element index.
	private void append(int index) {
		if (index >= size || index < 0) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
					+ size);
		}
	}

	@Override
	public synchronized boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof IntList)) {
			return false;
		}
		IntList obj = (IntList) o;
		if (obj.size() != this.size()) {
			return false;
		}
		try {
			for (int i = 0; i < obj.size(); i++) {
				if (this.get(i) != obj.get(i)) {
					return false;
				}
			}
			return true;
		} catch (ClassCastException e) {
			return false;
		} catch (NullPointerException e) {
			return false;
		}
	}

	@Override
	public int remove(int index) {
		append(index);
		modCount++;
		int oldValue = elements[index];
		int numMoved = size - index - 1;
		if (numMoved > 0) {
			System.arraycopy(elements, index + 1, elements, index, numMoved);
		}
		elements[--size] = 0;
		return oldValue;
	}

	@Override
	public int removeElement(int element) {
		int index = indexOf(element);
		if (index >= 0) {
			return remove(index);
		}
		// When the value is absent, element - 1 is returned. A hit returns the removed value,
		// which equals element, so the two results always differ, even when element - 1 wraps
		// around.
		return element - 1;
	}

	private synchronized void writeObject(ObjectOutputStream s)
			throws IOException {
		s.defaultWriteObject();
		// defaultWriteObject has already written size and modCount; the capacity follows, then
		// size ints.
		s.writeInt(elements.length);
		for (int i = 0; i < size; i++) {
			s.writeInt(elements[i]);
		}
	}

	private synchronized void readObject(ObjectInputStream s) throws IOException,
			ClassNotFoundException {
		s.defaultReadObject();
		int arrayLength = s.readInt();
		// size was restored by defaultReadObject, so the array is rebuilt at the saved capacity
		// and only its first size slots are filled.
		elements = new int[arrayLength];
		for (int i = 0; i < size; i++) {
			elements[i] = s.readInt();
		}
	}

	@Override
	public IntList merge(IntList a) {
		// Each value of a not already present is appended, so a repeated value in a is added once.
		// Duplicates already in this list stay. For example, [1,2] merged with [2,3,3] becomes
		// [1,2,3].
		int lenght = a.size();
		for (int i = 0; i < lenght; i++) {
			if (!contains(a.get(i))) {
				add(a.get(i));
			}
		}
		return this;
	}

	@Override
	public IntList sort() {
		// Only the clone is sorted, over its live elements, so this list keeps its order.
		OneDimensionIntArrayList s = (OneDimensionIntArrayList) this.clone();
		Arrays.sort(s.elements, 0, s.size);
		return s;
	}

	@Override
	public IntList interSection(IntList a) {
		// Both lists are sorted, then walked with two indexes, and each matching pair is taken
		// once. For example, [1,2,2,5] and [2,2,3,5] give [2,2,5]. An empty operand gives an
		// empty result.
		IntList OutputIndexes = new OneDimensionIntArrayList();
		// The shorter operand becomes ThisList; with equal sizes, this list is ThisList and a is
		// OtherList.
		IntList ThisList = (this.size <= a.size()) ? this : a;
		IntList OtherList = (this.size > a.size()) ? this : a;
		ThisList = ThisList.sort();
		OtherList = OtherList.sort();
		int i = 0, j = 0;
		// ThisList is the shorter list, so when it is non-empty both lists are, and the first get
		// calls cannot fail.
		if (ThisList.size() == 0) {
			return OutputIndexes;
		}
		int ai = ThisList.get(0);
		int bi = OtherList.get(0);
		int SizeA = 0, SizeB = 0;
		SizeA = ThisList.size();
		SizeB = OtherList.size();
		do {
			int a1 = ThisList.get(i);
			int b = OtherList.get(j);
			if (a1 == b) {
				OutputIndexes.add(a1);
				i++;
				j++;
			} else if (a1 > b) {
				j++;
			} else {
				i++;
			}
		} while (i < SizeA && j < SizeB);
		return OutputIndexes;
	}

	@Override
	public int[] getIntArray() {
		// A new array of exactly size ints, so changes to it do not reach this list.
		int arra[] = new int[size];
		System.arraycopy(elements, 0, arra, 0, size);
		return arra;
	}

	@Override
	public void close() {
	}
}

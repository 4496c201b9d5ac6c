/*
 * Growable list of primitive floats kept in one array, where the first size slots are live and the
 * remainder is spare capacity. Every add passes through ensureCapacity, which enlarges storage and
 * increments modCount. Searches compare with an absolute tolerance. Serialization writes the
 * capacity followed by only the live values.
 */
package com.mirevo.dataservice.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;

/**
 *
 * a primitive float list implementation.
 * It is similar to the built-in java.util.ArrayList class except that it supports storing primitive float
 * instead of wrapped java.lang.Float.
 *
 */
public class FloatArrayList implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Excluded from default serialization because writeObject and readObject handle it explicitly.
	 */
	private transient float[] elements;
	private int size;
	private int modCount = 0;

	public FloatArrayList(int initialCapacity) {
		super();
		if (initialCapacity < 0) {
			throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
		}
		elements = new float[initialCapacity];
	}

	public FloatArrayList() {
		this(30);
	}

	/**
	 * The caller's array is used directly as storage, so changes made through set are shared with
	 * it until growth allocates a new array.
	 */
	public FloatArrayList(float[] values) {
		super();
		elements = values;
		size = elements.length;
	}

	public void trimToSize() {
		modCount++;
		if (size < elements.length) {
			float oldelements[] = elements;
			elements = new float[size];
			System.arraycopy(oldelements, 0, elements, 0, size);
		}
	}

	public void ensureCapacity(int minCapacity) {
		modCount++;
		if (minCapacity > elements.length) {
			float[] oldelements = elements;
			// Capacity becomes length * 2 + 1 or minCapacity, whichever is larger. For example, 30
			// and 31 give 61.
			int newlength = (elements.length * 2) + 1;
			elements = (newlength > minCapacity) ? new float[newlength] : new float[minCapacity];
			System.arraycopy(oldelements, 0, elements, 0, size);
		}
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public boolean contains(float elem) {
		return indexOf(elem) >= 0;
	}

	public int indexOf(float elem) {
		// NaN or a value beyond the int range returns -1 before any element is examined.
		if (!(elem >= Integer.MIN_VALUE && elem <= Integer.MAX_VALUE)) {
			return -1;
		}
		for (int i = 0; i < size; i++) {
			// Elements within 4.0e-9f of elem match, and the lowest such index is returned.
			if (Math.abs(elements[i] - elem) < 4.0e-9f) {
				return i;
			}
		}
		return -1;
	}

	public int lastIndexOf(float elem) {
		if (!(elem >= Integer.MIN_VALUE && elem <= Integer.MAX_VALUE)) {
			return -1;
		}
		for (int i = size - 1; i >= 0; i--) {
			if (Math.abs(elements[i] - elem) < 4.0e-9f) {
				return i;
			}
		}
		return -1;
	}

	public float[] toArray() {
		float[] rv = new float[size];
		System.arraycopy(elements, 0, rv, 0, size);
		return rv;
	}

	public float[] toArray(float[] a) {
		if (a.length < size) {
			// If the argument cannot hold size values, a fresh array of exactly size is used
			// instead.
			a = (float[]) Array.newInstance(a.getClass().getComponentType(), size);
		}

		System.arraycopy(elements, 0, a, 0, size);

		// In a larger argument only position size is zeroed; anything after it is left as it was.
		if (a.length > size) {
			a[size] = 0;
		}

		return a;
	}

	public float get(int index) {
		checkIndex(index);
		return elements[index];
	}

	public float set(int index, float element) {
		checkIndex(index);
		float oldValue = elements[index];
		elements[index] = element;
		return oldValue;
	}

	public boolean add(float o) {
		ensureCapacity(size + 1); // Increments modCount!!
		elements[size++] = o;
		return true;
	}

	public boolean addAll(float[] a) {
		final int numNew = a.length;
		ensureCapacity(size + numNew); // Increments modCount
		System.arraycopy(a, 0, elements, size, numNew);
		size += numNew;
		return numNew != 0;
	}

	public void add(int index, float element) {
		if (index > size || index < 0) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
		ensureCapacity(size + 1); // Increments modCount!!
		// Moves elements from index onward up by one slot; index equal to size simply appends.
		System.arraycopy(elements, index, elements, index + 1, size - index);
		elements[index] = element;
		size++;
	}

	public void clear() {
		// Zeroes only the used slots and keeps the current capacity.
		modCount++;
		for (int i = 0; i < size; i++) {
			elements[i] = 0;
		}
		size = 0;
	}

	private void checkIndex(int i) {
		if (i >= size || i < 0) {
			throw new IndexOutOfBoundsException("Index: " + i + ", Size: " + size);
		}
	}
	
	private synchronized void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		// The array length is stored ahead of the values so deserialization restores the same
		// capacity and then reads size floats.
		s.writeInt(elements.length);
		for (int i = 0; i < size; i++) {
			s.writeFloat(elements[i]);
		}
	}

	private synchronized void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		elements = new float[s.readInt()];
		for (int i = 0; i < size; i++) {
			elements[i] = s.readFloat();
		}
	}
}

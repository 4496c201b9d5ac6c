/*
 * Stores primitive longs in an array that doubles in size when it is full. Only appending and
 * reading by index are offered.
 */
package com.mirevo.dataservice.util;

import java.io.Serializable;

/**
 *
 * a primitive long list implementation.
 * It is similar to the built-in java.util.ArrayList class except that it supports storing primitive long
 * instead of wrapped java.lang.Long.
 *
 */
public class LongArrayList implements Serializable {

	private static final long serialVersionUID = 1L;
	private long[] elements;
	/**
	 * The count of slots in use; entries past it are spare capacity.
	 */
	private int size;

	public LongArrayList(int initialCapacity) {
		super();
		if (initialCapacity < 0) {
			throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
		}
		elements = new long[initialCapacity];
	}

	public int size() {
		return size;
	}

	public long get(int index) {
		// Checking against size rather than the array length keeps spare capacity from being read
		// as values.
		if (index >= size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
		return elements[index];
	}

	public boolean add(long value) {
		if (size == elements.length) {
			// Growth doubles the capacity; a capacity of 0 grows to 1.
			long[] old = elements;
			elements = new long[Math.max(1, old.length * 2)];
			System.arraycopy(old, 0, elements, 0, size);
		}
		elements[size++] = value;
		return true;
	}
}

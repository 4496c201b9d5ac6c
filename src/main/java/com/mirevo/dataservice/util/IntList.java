/*
 * Declares a list of primitive ints with index and value access, set-style merge and intersection,
 * and an explicit close. Removal by index and removal by value have different names because both
 * take an int, and an overload could not tell an index from a value.
 */
package com.mirevo.dataservice.util;

/**
 * A list of primitive ints, used for the row ids of relation data.
 */
public interface IntList
{
	public int size();

	public boolean isEmpty();

	public int get(int index);

	public boolean add(int element);

	public boolean addAll(int[] elements);

	public boolean addAll(IntList elements);

	/**
	 * Removes the value at the index and returns it.
	 */
	public int remove(int index);

	/**
	 * Removes the first occurrence of the value.
	 */
	public int removeElement(int element);

	public boolean contains(int element);

	public int indexOf(int element);

	public void clear();

	public void trimToSize();

	/**
	 * @return the values in a new array of the list's size
	 */
	public int[] getIntArray();

	/**
	 * Adds the values of the other list that this list lacks.
	 * @return the merged list
	 */
	public IntList merge(IntList list);

	/**
	 * @return a sorted copy; this list keeps its order
	 */
	public IntList sort();

	public IntList interSection(IntList list);

	/**
	 * Returns Object, so callers cast the copy back to IntList.
	 */
	public Object clone();

	/**
	 * Frees the storage of the list.
	 */
	public void close();
}

package jet.export.util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lightweight array of integer values.
 * 
 *  
 */

public class IntArrayList
{
	/**
	 * Holds boxed Integer elements only, so value lookups compare by numeric value.
	 */
	private ArrayList values;

	/**
	 * Create an array with specified initial capacity.
	 */
	public IntArrayList(int initialCapacity)
	{
		values = new ArrayList(initialCapacity);
	}

	/**
	 * Create an array with 30 as default initial capacity.
	 */
	public IntArrayList()
	{
		this(30);
	}

	/**
	 * Trim array size to a proper value.
	 */
	public void trimToSize()
	{
		values.trimToSize();
	}

	public void ensureCapacity(int capacity)
	{
		values.ensureCapacity(capacity);
	}

	/**
	 * Return the number of values.
	 */
	public int size()
	{
		return values.size();
	}

	/**
	 * Return true if array is zero length.
	 */
	public boolean isEmpty()
	{
		return values.isEmpty();
	}

	/**
	 * Return true if specified value is contained in this array, return false if not.
	 */
	public boolean contains(int obj)
	{
		// Integer.equals compares values, so a fresh box matches a stored one with the same value.
		return values.contains(new Integer(obj));
	}

	public int indexOf(int obj)
	{
		// Returns -1 when the value is absent.
		return values.indexOf(new Integer(obj));
	}

	public int lastIndexOf(int obj)
	{
		return values.lastIndexOf(new Integer(obj));
	}
	/**
	 * Return a copy of this array.
	 */
	public Object clone()
	{
		// The copy is a shallow ArrayList of Integer, not an IntArrayList.
		return values.clone();
	}

	/**
	 * Return the value at specified subscript index.
	 */
	public int get(int index)
	{
		// Out-of-range indexes throw IndexOutOfBoundsException.
		return ((Integer) values.get(index)).intValue();
	}

	/**
	 * Set the value at specified subscript.
	 */
	public int set(int index, int value)
	{
		// Returns the value previously held at index.
		return ((Integer) values.set(index, new Integer(value))).intValue();
	}

	/**
	 * Add a specified value into the end of this array.
	 */
	public boolean add(int value)
	{
		return values.add(new Integer(value));
	}

	/**
	 * Add a specified value into the specified subscript.
	 */
	public void add(int index, int value)
	{
		values.add(index, new Integer(value));
	}

	/**
	 * Append the contents of an other IntArrayList to the end of this array.
	 */
	public void addAll(IntArrayList a)
	{
		// The size is read once, so appending a list to itself adds each value exactly once
		// instead of looping.
		int l = a.size();
		for (int i = 0; i < l; i++)
		{
			add(a.get(i));
		}
	}

	/**
	 * Remove all the values. This array is return to initial state.
	 */
	public void clear()
	{
		values.clear();
	}

	/**
	 * Compare this array to the specified object.
	 */
	public synchronized boolean equals(Object o)
	{
		if (o instanceof IntArrayList)
			return values.equals(((IntArrayList) o).values);
		return values.equals(o);
	}

	public int hashCode()
	{
		return values.hashCode();
	}

	/**
	 * Remove a element at specified subscript.
	 * Return the value at specified subscript.
	 */
	public int remove(int index)
	{
		return ((Integer) values.remove(index)).intValue();
	}

	/**
	 * Remove the first occurrence of the specified value.
	 * Return the removed value, return -1 if no such value is found.
	 */
	public int removeElement(int value)
	{
		// This calls the Object overload of remove, so only the first matching value is removed,
		// not an index.
		if (values.remove(new Integer(value)))
			return value;
		else
			return -1;
	}

	/**
	 * Sort this array in ascending order.
	 */
	public void sort()
	{
		// Integer's natural order gives numeric ascending order.
		Collections.sort(values);
	}

	/**
	 * Convert this array to a string.
	 */
	public String toString()
	{
		return values.toString();
	}
}

//end class IntArrayList

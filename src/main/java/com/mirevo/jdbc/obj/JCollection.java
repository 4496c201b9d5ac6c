/*
 * Supplies the driver's records as a countable collection that can be walked with a fresh iterator
 * and refilled.
 */
package com.mirevo.jdbc.obj;

/**
 * The objects the object driver reads a table from.
 */
public interface JCollection
{
	public int size();

	/**
	 * A new iterator over the objects, starting before the first.
	 */
	public JIterator getIterator();

	/**
	 * Replaces the objects of the collection.
	 */
	public void setCollection(Object col);
}

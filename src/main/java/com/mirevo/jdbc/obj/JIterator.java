/*
 * Forward-only, single-pass cursor over a collection's objects.
 */
package com.mirevo.jdbc.obj;

/**
 * Walks the objects of a JCollection once, from the first to the last.
 */
public interface JIterator
{
	public boolean hasNext();

	public Object next();
}

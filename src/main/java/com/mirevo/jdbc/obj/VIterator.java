/*
 * Walks a Vector forward by index once; row is never reset.
 */
package com.mirevo.jdbc.obj;

import java.util.Vector;

class VIterator implements JIterator
{
	Vector iterator;

	int row=0;

	VIterator(Vector v)
	{
		iterator = v;
	}

	public boolean hasNext()
	{
		// Size is read on each call, so elements appended later are still reached.
		return row < iterator.size();
	}

	public Object next()
	{
		return iterator.elementAt(row++);
	}
}

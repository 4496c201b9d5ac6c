/*
 * Skips re-initialising the wrapped tuple when init is called again with the index it is already
 * on.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;

public class CachedTuple extends ATupleReference
{
	private int lastIndex = -1;

	public CachedTuple(ITuple tuple)
	{
		this.tuple = tuple;
	}

	public void init(int index) throws DSException
	{
		if (index == lastIndex)
			return;

		tuple.init(index);
		lastIndex = index;
	}

}

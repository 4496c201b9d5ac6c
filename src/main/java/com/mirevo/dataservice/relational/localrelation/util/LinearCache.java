/*
 * A bounded list of join key values that answers membership by linear search and is emptied by
 * close.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A small cache of join key values, searched linearly, holding at most its
 * capacity.
 */
public class LinearCache {
	private final int capacity;
	private final List values;

	public LinearCache(int capacity) {
		this.capacity = capacity;
		// Clamping avoids the IllegalArgumentException that ArrayList throws for a negative
		// capacity. The field still keeps the value given.
		this.values = new ArrayList(Math.max(0, capacity));
	}

	public int getCapacity() {
		return capacity;
	}

	/**
	 * @return whether the value is among those cached; null matches null
	 */
	public boolean contains(Object value) {
		// Uses equals, so Integer 1 does not match Long 1.
		return values.contains(value);
	}

	/**
	 * Empties the cache.
	 */
	public void close() {
		values.clear();
	}
}

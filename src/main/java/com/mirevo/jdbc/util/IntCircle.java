/*
 * Sets the starting capacity to four; all list behaviour comes from IntVector.
 */
package com.mirevo.jdbc.util;

import jet.util.IntVector;

/**
 * A growable list of int values, such as the record indexes that share one key of a join index.
 */
public class IntCircle extends IntVector {
	private static final long serialVersionUID = 1L;

	public IntCircle() {
		super(4);
	}

	public IntCircle(int initialCapacity) {
		super(initialCapacity);
	}
}

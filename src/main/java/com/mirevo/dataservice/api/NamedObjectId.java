/*
 * Draws each id from a synchronized static counter that starts at 0, so ids are distinct within a
 * run. Equality compares those values, and the argument is cast to NamedObjectId.
 */
package com.mirevo.dataservice.api;

public class NamedObjectId implements JNamedObjectId
{
	private static long counter = 0;

	private static synchronized long nextValue()
	{
		return counter++;
	}

	private long value = nextValue();

	public boolean equals(JNamedObjectId id)
	{
		return value == ((NamedObjectId) id).value;
	}

	public String toString()
	{
		return String.valueOf(value);
	}
}

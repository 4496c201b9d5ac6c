/*
 * Declares an identity value with its own equality test and text form.
 */
package com.mirevo.dataservice.api;

public interface JNamedObjectId
{
	public boolean equals(JNamedObjectId id);

	public String toString();
}

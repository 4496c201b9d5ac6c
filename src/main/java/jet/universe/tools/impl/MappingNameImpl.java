/*
 * Wraps a non-blank mapping name and makes comparison, equality and hashing ignore case by working
 * on its upper-cased form, so "Orders" and "ORDERS" compare Equals and share a hash code, while
 * toString still returns the name as given.
 */
package jet.universe.tools.impl;

import jet.dataengine.util.StringTools;
import jet.universe.tools.IMappingName;

public final class MappingNameImpl<T extends IMappingName> implements IMappingName<T> {
	private String mappingName;
	
	
	/**
	 * Throws IllegalArgumentException for any name that StringTools treats as empty after
	 * trimming.
	 */
	MappingNameImpl(String mappingName) {
		if (!valide(mappingName)) {
			throw new IllegalArgumentException("invalidate mapping name:[" + mappingName + "]");
		}
		
		this.mappingName = mappingName;
	}
	
	private boolean valide(String mappingName) {
		return !StringTools.isEmptyStringWithTrim(mappingName);
	}
	
	
	public String getMappingName() {
		return mappingName;
	}

	/**
	 * toUpperCase follows the default locale.
	 */
	public String getMappingNameKey() {
		return mappingName.toUpperCase();
	}

	public CompareResult CompareTo(T o) {
		if (getMappingNameKey().equals(o.getMappingNameKey()))
			return CompareResult.Equals;
		else
			return CompareResult.NotEquals;
	}

	@SuppressWarnings("unchecked")
	public boolean equals(Object o) {
		if (o instanceof IMappingName) {
			IMappingName m = (IMappingName)o;
			return StringTools.equals(getMappingNameKey(), m.getMappingNameKey(), true, false);
		}
		
		return false;
	}

	public String toString() {
		return mappingName;
	}

	/**
	 * Hashes the upper-cased key, so names that differ only in case get the same hash, as equals
	 * requires.
	 */
	public int hashCode() {
		final int prime = 31;
		int hashCode = 1;
		
		hashCode = prime * hashCode
				+ ((mappingName == null) ? 0 : getMappingNameKey().hashCode());

		return hashCode;
	}
}

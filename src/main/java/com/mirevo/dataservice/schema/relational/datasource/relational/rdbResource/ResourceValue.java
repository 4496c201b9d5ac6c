/*
 * Wraps one cached resource object, which may be null; toString then gives "null".
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 * A cached database resource.
 */
public class ResourceValue {
	private final Object value;

	public ResourceValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}

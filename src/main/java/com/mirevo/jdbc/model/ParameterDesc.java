/*
 * Holds one named parameter with its SQL type code and value; identity goes by name alone, and a
 * null name equals only another null name.
 */
package com.mirevo.jdbc.model;

/**
 * A dynamic parameter of an accessing path: its name, its JDBC SQL type and its value. Two
 * descriptions are equal when their names are, so a description made from just the name finds
 * the one in a list.
 */
public class ParameterDesc {

	public String name;

	public int sqlType;

	public Object defaultValue;

	public ParameterDesc(String name, int sqlType, Object defaultValue) {
		this.name = name;
		this.sqlType = sqlType;
		this.defaultValue = defaultValue;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ParameterDesc))
			return false;
		String other = ((ParameterDesc) o).name;
		return name == null ? other == null : name.equals(other);
	}

	public int hashCode() {
		// Matches equals: only the name counts, and a null name hashes to 0.
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name + "=" + defaultValue;
	}
}

/*
 * Lets a null dimension member act as a map key or set entry: every instance is equal, all hash to
 * 0, and it prints as an empty string.
 */
package jet.dataengine8.olap.core;

import java.io.Serializable;

/**
 * Stands for the null value of a dimension member. All instances are equal, and one sorts before
 * every other value.
 */
public class NullObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public NullObject() {
	}

	public boolean equals(Object obj) {
		return obj instanceof NullObject;
	}

	public int hashCode() {
		return 0;
	}

	public String toString() {
		return "";
	}
}

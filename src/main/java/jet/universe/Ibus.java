/*
 * A serializable key and value pair with public fields, printed as key=value.
 */
package jet.universe;

import java.io.Serializable;

/**
 * One entry of an information bus: a key and the value put under it.
 */
public class Ibus implements Serializable {

	private static final long serialVersionUID = 1L;

	public String key;

	/**
	 * Typed Serializable so that the whole entry can be serialized.
	 */
	public Serializable value;

	public Ibus(String key, Serializable value) {
		this.key = key;
		this.value = value;
	}

	public String toString() {
		return key + "=" + value;
	}
}

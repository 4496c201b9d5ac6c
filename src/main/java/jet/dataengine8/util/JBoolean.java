/*
 * An immutable boolean wrapper with two shared instances, compared, hashed and tested for equality
 * by its value alone.
 */
package jet.dataengine8.util;

/**
 * A boolean value of the data engine's records; false sorts before true.
 */
public final class JBoolean implements Comparable, java.io.Serializable {
	public static final JBoolean TRUE = new JBoolean(true);
	public static final JBoolean FALSE = new JBoolean(false);

	private final boolean value;

	public JBoolean(boolean value) {
		this.value = value;
	}

	/**
	 * Gives TRUE for the text "true" in any case, and FALSE for any other text.
	 */
	public static JBoolean valueOf(String s) {
		// The text is trimmed first, so " True " gives TRUE, and null gives FALSE.
		return s != null && s.trim().equalsIgnoreCase("true") ? TRUE : FALSE;
	}

	public boolean booleanValue() {
		return value;
	}

	public int compareTo(Object o) {
		boolean other = ((JBoolean) o).value;
		// For example FALSE.compareTo(TRUE) is -1; comparing with anything not a JBoolean throws
		// ClassCastException.
		return value == other ? 0 : (value ? 1 : -1);
	}

	public boolean equals(Object obj) {
		return obj instanceof JBoolean && ((JBoolean) obj).value == value;
	}

	public int hashCode() {
		// These are the hash values of java.lang.Boolean, so equal values hash alike.
		return value ? 1231 : 1237;
	}

	public String toString() {
		return String.valueOf(value);
	}
}

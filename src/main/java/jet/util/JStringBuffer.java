/*
 * Wraps one StringBuffer whose appends return this for chaining; clear sets the length to 0, so
 * the same storage is reused.
 */
package jet.util;

/**
 * A string buffer that can be emptied and filled again.
 */
public class JStringBuffer {
	private StringBuffer buf = new StringBuffer();

	public JStringBuffer append(char c) {
		buf.append(c);
		return this;
	}

	public JStringBuffer append(String s) {
		buf.append(s);
		return this;
	}

	/**
	 * Empties the buffer.
	 */
	public void clear() {
		buf.setLength(0);
	}

	public int length() {
		return buf.length();
	}

	public String toString() {
		return buf.toString();
	}
}

/*
 * Keeps the appended values in data, of which the first length slots are used. append grows data
 * whenever an array does not fit, and toIntArray copies those slots out into a new array.
 */
package jet.util;

/**
 * A growable buffer of int values that arrays are appended to.
 */
public class IntBuf {
	private int[] data;
	private int length = 0;

	public IntBuf() {
		this(16);
	}

	public IntBuf(int initialCapacity) {
		// A capacity of 0 or less becomes 1 instead of failing on array creation.
		data = new int[Math.max(initialCapacity, 1)];
	}

	/**
	 * Appends all values of the array; a null array adds nothing.
	 */
	public void append(int[] values) {
		if (values == null)
			return;
		if (length + values.length > data.length) {
			// Grows to at least double the capacity: with capacity 16 and length 10, appending 20
			// values gives max(32, 30) = 32.
			int[] grown = new int[Math.max(data.length * 2, length + values.length)];
			System.arraycopy(data, 0, grown, 0, length);
			data = grown;
		}
		System.arraycopy(values, 0, data, length, values.length);
		length += values.length;
	}

	public int length() {
		return length;
	}

	/**
	 * @return a new array with the values appended so far
	 */
	public int[] toIntArray() {
		int[] result = new int[length];
		System.arraycopy(data, 0, result, 0, length);
		return result;
	}
}

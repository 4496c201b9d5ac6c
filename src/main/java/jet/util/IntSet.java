/*
 * Keeps distinct ints in an IntVector, so add and contains each scan every value. Removal shifts
 * the later values left, which keeps the others in first-added order.
 */
package jet.util;

/**
 * A set of int values that keeps the order in which the values were first added.
 */
public class IntSet {
	private IntVector values;

	public IntSet() {
		values = new IntVector();
	}

	public IntSet(int initialCapacity) {
		values = new IntVector(initialCapacity);
	}

	/**
	 * Adds the value unless the set holds it already.
	 *
	 * @return true when the value was added
	 */
	public boolean add(int value) {
		if (values.contains(value))
			return false;
		values.addElement(value);
		return true;
	}

	/**
	 * Adds each value of the array that the set does not hold yet.
	 */
	public void addAll(int[] array) {
		for (int i = 0; i < array.length; i++)
			add(array[i]);
	}

	/**
	 * @return true when the value was in the set
	 */
	public boolean remove(int value) {
		return values.removeElement(value);
	}

	/**
	 * Keeps only the values that are also in the array.
	 */
	public void retainAll(int[] array) {
		// Walks from the end so that the left shift in removeElementAt only moves values already
		// checked: with [1, 2, 3] and array {3}, index 2 stays, then indexes 1 and 0 go.
		for (int i = values.size() - 1; i >= 0; i--) {
			int value = values.elementAt(i);
			boolean found = false;
			for (int j = 0; j < array.length && !found; j++)
				found = array[j] == value;
			if (!found)
				values.removeElementAt(i);
		}
	}

	public boolean contains(int value) {
		return values.contains(value);
	}

	public int size() {
		return values.size();
	}

	public void clear() {
		values.removeAllElements();
	}

	/**
	 * @return the values in the order they were added
	 */
	public int[] toArray() {
		// getAllElements copies into a new array, so changing the result leaves the set as it is.
		return values.getAllElements();
	}
}

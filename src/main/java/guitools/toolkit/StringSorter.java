/*
 * Wraps Arrays.sort; a null array or a null element throws NullPointerException.
 */
package guitools.toolkit;

import java.util.Arrays;

/**
 * Sorts strings.
 */
public class StringSorter {

	/**
	 * Sorts the array in place, in the natural (Unicode) order of the strings.
	 */
	public static void sortString(String[] strings) {
		Arrays.sort(strings);
	}
}

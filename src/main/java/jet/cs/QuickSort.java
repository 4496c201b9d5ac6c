/*
 * Sorts the rows of a table by a key per row, using a stable merge sort over an array of row
 * positions rather than over the rows themselves. sort builds that index array, mergeSort orders
 * it recursively using compare on the keys, and sort then copies the rows out in index order.
 */
package jet.cs;

import java.util.Vector;

/**
 * Sorts the rows of a table by a key per row.
 */
public class QuickSort {

	private QuickSort() {
	}

	/**
	 * Returns the rows of oriContent ordered by their keys. keys holds the key of each row at the
	 * row's position. Strings are compared ignoring case, other keys as Comparable; a null key comes
	 * first. Rows with equal keys keep their order. Neither vector is changed.
	 *
	 * @param oriContent the rows
	 * @param keys the key of each row
	 * @param isAsc true for ascending order, false for descending
	 * @return a new vector with the rows in order
	 */
	public static Vector sort(Vector oriContent, Vector keys, boolean isAsc) {
		// keys is read at every row position, so it must hold at least as many elements as
		// oriContent; an empty table gives an empty vector.
		int size = oriContent.size();
		int[] index = new int[size];
		for (int i = 0; i < size; i++)
			index[i] = i;
		int[] tmp = new int[size];
		// tmp is shared scratch space for every merge, so only one array is allocated for the
		// whole sort.
		mergeSort(index, tmp, 0, size, keys, isAsc);
		Vector sorted = new Vector(size);
		for (int i = 0; i < size; i++)
			sorted.addElement(oriContent.elementAt(index[i]));
		return sorted;
	}

	private static void mergeSort(int[] index, int[] tmp, int from, int to, Vector keys, boolean isAsc) {
		if (to - from < 2)
			return;
		// For example, from 0 and to 5 give mid 2, so the halves are [0,2) and [2,5).
		int mid = (from + to) / 2;
		mergeSort(index, tmp, from, mid, keys, isAsc);
		mergeSort(index, tmp, mid, to, keys, isAsc);
		int i = from, j = mid, k = from;
		while (i < mid && j < to) {
			int c = compare(keys.elementAt(index[i]), keys.elementAt(index[j]));
			if (!isAsc)
				c = -c;
			// On a tie (c == 0) the left element is taken, which keeps equal keys in their
			// original order; negating c for descending order leaves ties at 0, so stability holds
			// both ways.
			tmp[k++] = c <= 0 ? index[i++] : index[j++];
		}
		while (i < mid)
			tmp[k++] = index[i++];
		while (j < to)
			tmp[k++] = index[j++];
		// Only the merged range [from,to) is copied back, so the neighbouring ranges other calls
		// are still working on stay untouched.
		System.arraycopy(tmp, from, index, from, to - from);
	}

	private static int compare(Object a, Object b) {
		if (a == null)
			return b == null ? 0 : -1;
		if (b == null)
			return 1;
		if (a instanceof String && b instanceof String)
			return ((String) a).compareToIgnoreCase((String) b);
		if (a instanceof Comparable)
			return ((Comparable) a).compareTo(b);
		// Keys that are not Comparable are ordered by their toString text, case-sensitively.
		return a.toString().compareTo(b.toString());
	}
}

/*
 * Three yes-or-no orderings of two items, which an implementation supplies to a sort.
 */
package toolkit.db;

/**
 * Compares the items sorted by MiniSort.
 */
public interface SortCompareInterface {

	/**
	 * True when first must come before second, so that the sort exchanges them.
	 */
	public boolean isExchangeSortOrder(Object first, Object second);

	public boolean isLargerOrEqual(Object first, Object second);

	public boolean isLessOrEqual(Object first, Object second);
}

/*
 * Rows that QuickSorter can sort: nodeAt gives a row's key array, swap exchanges two rows, and
 * sortComplete is called after a range is sorted.
 */
package jet.util;

/**含由QuickSortableNode类元素构成数组的可被快速排序的辅助类接口
 */
public  interface QuickSortableVector {
	  public QuickSortableNode[] nodeAt(int index);//注意QuickSortableNode类型数组的大小由双方约定
	  public void swap(int index1, int index2);
	  public boolean sortComplete(int iBegin, int iEnd);
	  public int size();
	}

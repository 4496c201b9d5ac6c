/*
 * One sort key of a row; QuickSorter treats a negative result as less and a positive one as
 * greater, then applies the key's order sign.
 */
package jet.util;

/**记录实现了此接口可被快速排序
 *
 */
public  interface QuickSortableNode {
	  public int compareTo(QuickSortableNode t);
	}

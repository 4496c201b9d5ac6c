/*
 * Sorts a QuickSortableVector in place with quicksort over several keys, each ascending or
 * descending according to the order array. The range defaults to the whole vector and can be
 * narrowed with setRange before sort.
 */
package jet.util;

/**快速排序, 支持按多个字段排序, 每个字段可指定升序或降序
 */
public class QuickSorter {

  QuickSortableVector target = null;
  int iBegin = 0;
  int iEnd = 0;

  public static int ASCENDING = 1;
  public static int DESCENDING = -1;

  int[] order;

  public void setRange(int startPos, int endPos){
	  iBegin = startPos;
	  iEnd = endPos;
  }

  public QuickSorter(QuickSortableVector target, int[] order) {
	this.target = target;
    this.order = order;
	this.iBegin = 0;
	this.iEnd = target.size()-1;
  }

  public void sort(){
	  sortRange(iBegin, iEnd);
	  // sortComplete is told the range even when it holds fewer than two rows.
	  target.sortComplete(iBegin, iEnd);
  }

  int compare(QuickSortableNode[] t1, QuickSortableNode[] t2) {

    int ret = 0;
    for(int i=0; i < t1.length; i++) {
      ret = t1[i].compareTo(t2[i]);
      // Per-key sign flip: a compareTo of 1 on a DESCENDING key becomes -1, and the first nonzero
      // key decides; order needs an entry for every key.
      ret *= order[i];
      if(ret != 0)
        break;
    }
    return ret;
  }
  
  /**  快速排序 - Recursion Version
	 * @param begin 数组元素的左边界
	 * @param end 数组元素的右边界
	 */
	private void sortRange(int begin, int end) 
	{
	    if(target == null || begin >= end) return;//无交换对象方法返回以免出错

		int mid = ((end - begin) / 2) + begin;//对于双元素的相并的数组，取左边的元素
		int compareLeft = 1;    //排序比较结果
		int compareRight = 1;   //排序比较结果
		int l = begin;
		int r = end;
		
		QuickSortableNode[] t;
		QuickSortableNode[] pivot;
		for (pivot = target.nodeAt(mid); l < r; )
		{    
			//从左端开始扫描，找到一个不满足排序条件的数
			for (t = target.nodeAt(l); l < end && (compareLeft = compare(t, pivot)) < 0; t = target.nodeAt(++l));

		    //从右端开始扫描，找到一个不满足排序条件的数
			for (t = target.nodeAt(r); r > begin && (compareRight = compare(t, pivot)) > 0; t = target.nodeAt(--r));

			// Rows are swapped only when the pointers differ and at least one of them does not
			// equal the pivot, so pairs that both equal the pivot are not exchanged.
			if (l <= r) 
			{        
				//如果左边的指向不大于右边的指向
				if (l != r && (compareLeft != 0 || compareRight != 0))
				{
				    //如果这两个位置不是在同一个位置则将这两个数交换(即两个比较都必须执行一次,且至少有一个不是0)
					target.swap(l, r);
				}

		        //左端的指向加1
		        ++l;

		        //右端的指向减1
		        --r;
			}
		}

		// Each side of the split is sorted recursively; a side with fewer than two rows is
		// skipped.
		if(begin < r) sortRange(begin, r);
		if(l < end) sortRange(l, end);
	}
	
}

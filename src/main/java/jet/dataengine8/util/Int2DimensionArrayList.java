/*
 * Holds a growable list of ints in fixed rows of 32, addressed by shift and mask, so growth copies
 * only row references and never moves values. add and addAll call ensureCapacity first and then
 * write into the rows. getIntArray flattens the live values, and sort, interSection, merge and
 * clone all build new lists from that flat copy instead of changing this one. clear only resets
 * the count, so the rows stay allocated.
 */
package jet.dataengine8.util;

import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import java.util.Arrays;

public class Int2DimensionArrayList implements IntList{
	/**
	 * Value n sits in row n >> 5 at column n & 31, for example index 70 is row 2, column 6.
	 */
	private transient int blocks[][] ;
	private int count;
	private static final int BLOCK_SHIFT = 5 ;
	private static final int BLOCK_MASK = 31 ;
	private static final int BLOCK_SIZE = 32 ;
	/**
	 * Number of spare rows that a single-value add adds beyond the rows strictly needed;
	 * ensureCapacity recomputes it on each growth.
	 */
	private int nextGrowth = 1;


	public Int2DimensionArrayList(){
		this(BLOCK_SIZE);
	}


	public Int2DimensionArrayList(int initialCapacity){
		// Rounds the capacity up to whole rows with at least one row, for example 33 gives 2 rows
		// and 0 gives 1 row.
		int blockCount = (initialCapacity >> BLOCK_SHIFT) + (((initialCapacity & BLOCK_MASK) == 0) ? 0 : 1);
		blockCount = blockCount == 0 ? blockCount+1 : blockCount;
		blocks = new int[blockCount][BLOCK_SIZE] ;
	}
	
	public  boolean add(int i) {
		ensureCapacity(1 + count);
		blocks[count / BLOCK_SIZE][(count % BLOCK_SIZE)] = i ;
		count++ ;
		return true ;
	}
	
	public  int remove(int i){
		throw new UnsupportedOperationException() ;
	}
	
	public  int[] getIntArray(){
		int[] result = new int[count] ;
		// Copies row by row, taking up to 32 values each time, for example count 70 copies 32,
		// then 32, then 6.
		int tmp = count < BLOCK_SIZE ? count : BLOCK_SIZE ;
		int copied = 0 ;
		int index = 0 ;
		while(tmp > 0){
			System.arraycopy(blocks[index],0,result,copied, tmp);
			copied += tmp ;
			tmp = (count-copied) < BLOCK_SIZE ? (count-copied) : BLOCK_SIZE ;
			index++ ;
		}
		return result ;
	}

	public IntList sort() {
		int[] tmp = getIntArray() ;
		Arrays.sort(tmp) ;
		IntList il = new OneDimensionIntArrayList(tmp.length) ;
		il.addAll(tmp);
		return il ;
	}


	public IntList interSection(IntList other) {
		int[] a = this.getIntArray() ;
		int[] b = other.getIntArray() ;
		int[] result = ArraysUtil.intersection(a, b) ;
		IntList il = new OneDimensionIntArrayList(result.length) ;
		il.addAll(result);
		return il ;

	}

	public synchronized int size() {
		return count;
	}


	public IntList merge(IntList other) {
		int[] a = this.getIntArray() ;
		IntList result = new OneDimensionIntArrayList(a.length) ;
		result.addAll(a) ;
		result.merge(other) ;
		return result ;
	}

	public synchronized int get(int index){
		// The check is against count, not the allocated rows, so slots left over after clear
		// cannot be read.
		if(index >= this.size() || index <0)  throw new ArrayIndexOutOfBoundsException(index) ;
		return blocks[(index >> BLOCK_SHIFT)][(index & BLOCK_MASK)] ;
	}

	public boolean contains(int o){
		return indexOf(o)>=0;
	}

	public int indexOf(int i) {
		// Linear scan through get, returning the first matching position or -1.
		for(int index = 0; index < count; index++){
			if(i==get(index))
				return index;
		}
		return -1;
	}

	public  int removeElement(int i){
		throw new UnsupportedOperationException() ;
	}

	public  boolean addAll(IntList other){
		return addAll(other.getIntArray());
	}

	public boolean addAll(int[] values) {
		int index = count/BLOCK_SIZE;
		int to = count % BLOCK_SIZE;
		int from = 0;

		// The first chunk only fills the rest of the current row. For example, with count 30 and 5
		// new values, 2 values go into row 0 at column 30, then 3 values go into row 1.
		int tmp = to + values.length < BLOCK_SIZE? values.length : BLOCK_SIZE - to;

		// Rows are reused by reference when the table grows, so the row index computed above stays
		// valid.
		ensureCapacity(count + values.length);
	
		while(tmp > 0){
			System.arraycopy(values,from,blocks[index],to,tmp);

			from += tmp;
			tmp = (values.length-from) < BLOCK_SIZE ? (values.length-from) : BLOCK_SIZE;

			to = 0;
			index++;
		}

		count += values.length;
		return true;
	}

	public void clear() {
		count = 0;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public void trimToSize() {
		// Rounds count up to whole rows and drops trailing rows. With count 0 this leaves no rows
		// at all, and the next add regrows the table.
		int blocksNeeded = (count / BLOCK_SIZE) + ((count % BLOCK_SIZE == 0) ? 0 : 1);
		if (blocksNeeded < blocks.length) {
		    int[][] newBlocks = blocks;
		    blocks = new int[blocksNeeded][];
		    System.arraycopy(newBlocks, 0, blocks, 0, blocksNeeded);
		}
	}

	public Object clone() {
		int[] a = this.getIntArray() ;
		IntList result = new Int2DimensionArrayList(a.length) ;
		result.addAll(a) ;
		return result ;
	}

	public void close(){
		// no resource need release.
	}


	/**
	 * Grows the block table so that it can hold at least cap values.
	 */
	private void ensureCapacity(int cap) {
		if (cap > blocks.length * BLOCK_SIZE) {
			int blocksNeeded;

			// A single add reserves nextGrowth spare rows. For example, with 32 values in 1 row,
			// adding one more gives cap 33 and 1 + 1 = 2 rows. Later, a full 64 gives cap 65 and 1
			// + 2 = 3 rows, after which nextGrowth becomes 2.
			if (cap == count + 1) {
				blocksNeeded = nextGrowth
						+ (cap >> BLOCK_SHIFT);
			} else {
				// Bulk growth allocates exactly enough rows, rounding up.
				blocksNeeded = (cap >> BLOCK_SHIFT)
						+ (((cap & BLOCK_MASK) == 0) ? 0 : 1);
			}

			// The next single-add growth is 75% of the new block count, truncated, but at least 1.
			nextGrowth = Math.max(1, (int) (blocksNeeded * 0.75));
			int[][] tmpBlocks = blocks;

			blocks = new int[blocksNeeded][];
			// Existing rows are carried over by reference, and only the added slots get new rows.
			System.arraycopy(tmpBlocks, 0, blocks, 0, tmpBlocks.length);

			for (int i = tmpBlocks.length; i < blocksNeeded; i++) {
				blocks[i] = new int[BLOCK_SIZE];
			}
		}
	} 

}

/*
 * Int list stored as an outer array of fixed 32-int blocks. Growth allocates new blocks and copies
 * only block references, not every element. Element i lives at block i >> 5, offset i & 31. sort,
 * interSection and merge flatten the blocks with getIntArray and return a new
 * OneDimensionIntArrayList, leaving this list unchanged. Removal throws
 * UnsupportedOperationException.
 */
package com.mirevo.dataservice.util;

import java.util.Arrays;

import jet.dataengine8.util.ArraysUtil;

public class Int2DimensionArrayList implements IntList {

	private transient int[][] data;
	private int size;

	private static final int BLOCK_SHIFT = 5;
	private static final int BLOCK_MASK = (1 << BLOCK_SHIFT) - 1;
	private static final int BLOCK_SIZE = 1 << BLOCK_SHIFT;
	private int growth = 1;

	public Int2DimensionArrayList() {
		this(BLOCK_SIZE);
	}

	public Int2DimensionArrayList(int initialCapacity) {
		// Rounds up to whole blocks, with at least one: 70 gives 2 + 1 = 3 blocks, and 0 gives 1.
		int dimensionCount = (initialCapacity >> BLOCK_SHIFT) + ((initialCapacity & BLOCK_MASK) == 0 ? 0 : 1);
		if (dimensionCount == 0) {
			dimensionCount++;
		}
		data = new int[dimensionCount][BLOCK_SIZE];
	}

	@Override
	public boolean add(int i) {
		ensureCapacity(1 + size);
		data[size / BLOCK_SIZE][size % BLOCK_SIZE] = i;
		size += 1;
		return true;
	}

	@Override
	public int remove(int i) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int[] getIntArray() {
		int[] array = new int[size];
		// Copies block by block, taking the last block only up to size; an empty list yields an
		// empty array.
		int end = size < BLOCK_SIZE ? size : BLOCK_SIZE;
		int begin = 0;
		int index = 0;
		while (end > 0) {
			System.arraycopy(data[index], 0, array, begin, end);
			begin += end;
			end = (size - begin) < BLOCK_SIZE ? (size - begin) : BLOCK_SIZE;
			index++;
		}
		return array;
	}

	@Override
	public IntList sort() {
		int[] array = getIntArray();
		Arrays.sort(array);
		IntList res = new OneDimensionIntArrayList(array.length);
		res.addAll(array);
		return res;
	}

	@Override
	public IntList interSection(IntList list) {
		int[] array = ArraysUtil.intersection(getIntArray(), list.getIntArray());
		IntList res = new OneDimensionIntArrayList(array.length);
		res.addAll(array);
		return res;
	}

	@Override
	public synchronized int size() {
		return size;
	}

	@Override
	public IntList merge(IntList list) {
		int[] array = getIntArray();
		IntList res = new OneDimensionIntArrayList(array.length);
		res.addAll(array);
		res.merge(list);
		return res;
	}

	@Override
	public synchronized int get(int i) {
		if (i >= this.size() || i < 0) {
			throw new ArrayIndexOutOfBoundsException(i);
		}
		return data[i >> BLOCK_SHIFT][i & BLOCK_MASK];
	}

	@Override
	public boolean contains(int i) {
		return indexOf(i) >= 0;
	}

	@Override
	public int indexOf(int i) {
		// Searches a sorted copy, so a non-negative result is a position in sorted order, not in
		// this list. A negative result means the value is absent.
		int[] array = getIntArray();
		Arrays.sort(array);
		return Arrays.binarySearch(array, i);
	}

	@Override
	public int removeElement(int i) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(IntList list) {
		return addAll(list.getIntArray());
	}

	@Override
	public boolean addAll(int[] array) {
		int index = size / BLOCK_SIZE;
		int blockOffset = size % BLOCK_SIZE;
		int end = 0;
		// The first chunk fills only the rest of the current block. For example, size 30 plus 40
		// values copies 2 into block 0, 32 into block 1, then 6 into block 2.
		int count = blockOffset + array.length < BLOCK_SIZE ? array.length : BLOCK_SIZE - blockOffset;
		ensureCapacity(size + array.length);

		while (count > 0) {
			System.arraycopy(array, end, data[index], blockOffset, count);
			end += count;
			count = (array.length - end) < BLOCK_SIZE ? (array.length - end) : BLOCK_SIZE;
			blockOffset = 0;
			index++;
		}
		size += array.length;
		return true;
	}

	@Override
	public void clear() {
		// Only size is reset; blocks and their old values stay allocated for reuse.
		size = 0;
	}

	@Override
	public boolean isEmpty() {
		return size == 0;
	}

	@Override
	public void trimToSize() {
		// Keeps only the blocks that hold elements; a later add regrows through ensureCapacity.
		int capacity = size / BLOCK_SIZE + ((size % BLOCK_SIZE == 0) ? 0 : 1);
		if (capacity < data.length) {
			int[][] oldData = data;
			data = new int[capacity][];
			System.arraycopy(oldData, 0, data, 0, capacity);
		}
	}

	@Override
	public Object clone() {
		int[] array = getIntArray();
		Int2DimensionArrayList result = new Int2DimensionArrayList(array.length);
		result.addAll(array);
		return result;
	}

	@Override
	public void close() {
		//ignore
	}

	private void ensureCapacity(int capacity) {
		if (capacity > data.length * BLOCK_SIZE) {
			int dimensionCount = capacity >> BLOCK_SHIFT;
			// A single add adds growth extra blocks, and growth then becomes three quarters of the
			// new count, but at least 1. For example, at 33 elements with growth 1 this makes 2 blocks and growth
			// stays 1.
			if (capacity == size + 1) {
				dimensionCount = growth + (capacity >> BLOCK_SHIFT);
			} else {
				// Bulk growth rounds up to whole blocks: capacity 70 gives 3 blocks, and growth
				// becomes max(1, 2) = 2.
				dimensionCount = (capacity >> BLOCK_SHIFT) + ((capacity & BLOCK_MASK) == 0 ? 0 : 1);
			}
			growth = Math.max(1, (int) (dimensionCount * 0.75));
			int[][] oldData = data;
			data = new int[dimensionCount][];
			// Existing blocks carry over by reference, and only the new slots get fresh arrays.
			System.arraycopy(oldData, 0, data, 0, oldData.length);
			int i = oldData.length;
			while (i < dimensionCount) {
				data[i] = new int[BLOCK_SIZE];
				i++;
			}
		}
	}
}

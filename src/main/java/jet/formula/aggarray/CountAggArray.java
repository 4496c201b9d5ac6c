/*
 * Keeps an int count or total per row index in int[] blocks. Built with countValue false, each
 * append or merge adds one, counting rows. Built with true, append copies the source value's int
 * and merge adds it. The two-index forms copy or add entries from a linked array of the same class
 * in either mode.
 */
package jet.formula.aggarray;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class CountAggArray
extends BaseAggArray {
	private static final long serialVersionUID = 62019791102L;
	/**
	 * True means each call counts one row; false means the source value's integer is stored or
	 * summed.
	 */
	private boolean countRows = false;
	private ArrayList blocks = new ArrayList();
	private DbValue sourceValue;
	private CountAggArray baseArray;
	private DbInteger intValue = new DbInteger();

	public CountAggArray() {
	}

	public CountAggArray(boolean countValue) {
		this.countRows = (!countValue);
	}

	public void setSourceValue(DbValue sourceValue) {
		this.sourceValue = sourceValue;
	}

	public void setSourceBaseAggArray(BaseAggArray array) {
		this.baseArray = ((CountAggArray) array);
	}

	/**
	 * Does not call the base version, so no null flags are kept, and a row nothing was added to
	 * reads as 0.
	 */
	public void increaseCapacity() {
		this.blocks.add(new int[SUBARRAYLENGTH]);
	}

	/**
	 * In row mode append still adds one, so a fresh zeroed slot becomes 1; in value mode it
	 * overwrites the slot with the current value.
	 */
	public void append(int rowIndex) {
		if (this.countRows) {
			((int[]) this.blocks.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)] += 1;
		} else {
			((int[]) this.blocks.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)] = ((DbNumber) this.sourceValue)
					.intValue();
		}
	}

	public void merge(int rowIndex) {
		if (this.countRows) {
			((int[]) this.blocks.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)] += 1;
		} else {
			((int[]) this.blocks.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)] += ((DbNumber) this.sourceValue)
					.intValue();
		}
	}

	public void append(int srcIndex, int dstIndex) {
		((int[]) this.blocks.get(dstIndex >> BITS_LENGTH))[(dstIndex & SUBARRAY_MASK)] = ((int[]) this.baseArray.blocks
				.get(srcIndex >> BITS_LENGTH))[(srcIndex & SUBARRAY_MASK)];
	}

	public void merge(int srcIndex, int dstIndex) {
		int[] buf = (int[]) this.baseArray.blocks
				.get(srcIndex >> BITS_LENGTH);
		((int[]) this.blocks.get(dstIndex >> BITS_LENGTH))[(dstIndex & SUBARRAY_MASK)] += (buf[(srcIndex & SUBARRAY_MASK)]);
	}

	/**
	 * Returns the same DbInteger on every call, overwritten with the row's count, so callers must
	 * read it before the next call.
	 */
	public DbValue getValue(int rowIndex) {
		this.intValue.set(((int[]) this.blocks.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)]);
		return this.intValue;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeBoolean(this.countRows);
	}

	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		super.readExternal(input);
		this.countRows = input.readBoolean();
	}

	/**
	 * First makes sure every block the range touches exists; for start 2040 and count 10 that is
	 * blocks 2040 >> 11 = 0 through 2050 >> 11 = 1. It then reads one int per index in the order
	 * writeData writes them.
	 */
	public void readData(int start, int count, ObjectInput input)
			throws IOException {
		int startBlock = start >> BITS_LENGTH;
		int endblock = start + count >> BITS_LENGTH;
		for (int i = startBlock; i <= endblock; i++) {
			if (i >= this.blocks.size()) {
				increaseCapacity();
			}
			if (this.blocks.get(i) == null) {
				this.blocks.set(i, new int[SUBARRAYLENGTH]);
			}
		}

		for (int i = start; i < start + count; i++) {
			((int[]) this.blocks.get(i >> BITS_LENGTH))[(i & SUBARRAY_MASK)] = input
					.readInt();
		}
	}

	public void writeData(int start, int count, ObjectOutput ooput)
			throws IOException {
		for (int i = start; i < start + count; i++) {
			ooput.writeInt(((int[]) this.blocks.get(i >> BITS_LENGTH))[(i & SUBARRAY_MASK)]);
		}
	}

	/**
	 * Drops the block to free memory; initValueBlock gives it a zeroed block before its rows are
	 * used again.
	 */
	public void clearValueBlock(int blockNo) {
		this.blocks.set(blockNo, null);
	}

	public void initValueBlock(int blockNo) {
		this.blocks.set(blockNo, new int[SUBARRAYLENGTH]);
	}
}

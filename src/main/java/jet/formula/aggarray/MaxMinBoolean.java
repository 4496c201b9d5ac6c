/*
 * Tracks the max or min of a boolean column per row index, with true ordered above false. Max
 * therefore records whether any value was true, and min whether any value was false. Rows start
 * null through the base flags. append stores the first non-null value, and merge only flips a
 * value in the wanted direction, taking input from the bound DbBit or from a row of a linked
 * array.
 */
package jet.formula.aggarray;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import jet.connect.DbBit;
import jet.connect.DbValue;

public class MaxMinBoolean
extends MaxMinAggArray {
	private static final long serialVersionUID = 62019791162L;
	private ArrayList valueBlocks = new ArrayList();
	private DbBit sourceValue;
	private MaxMinBoolean baseArray;
	private DbBit valueHolder = new DbBit();

	public void setSourceValue(DbValue value) {
		this.sourceValue = ((DbBit) value);
	}

	public void setSourceBaseAggArray(BaseAggArray array) {
		this.baseArray = ((MaxMinBoolean) array);
	}

	public void increaseCapacity() {
		super.increaseCapacity();
		this.valueBlocks.add(new boolean[SUBARRAYLENGTH]);
	}

	public void append(int rowIndex) {
		if (this.sourceValue.isNull()) {
			return;
		}

		setNullFlag(rowIndex, false);
		((boolean[]) this.valueBlocks.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)] = this.sourceValue
				.get();
	}

	/**
	 * A null row is filled by append first, after which the comparison leaves it alone. Under max,
	 * a stored false with a new true becomes true; under min, a stored true with a new false
	 * becomes false; every other pair keeps the stored value.
	 */
	public void merge(int rowIndex) {
		if (this.sourceValue.isNull()) {
			return;
		}

		if (getNullFlag(rowIndex)) {
			append(rowIndex);
		}

		boolean preValue = ((boolean[]) this.valueBlocks
				.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)];
		boolean newValue = this.sourceValue.get();
		if (this.isMax) {
			if ((newValue) && (!preValue)) {
				((boolean[]) this.valueBlocks
						.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)] = true;
			}
		} else if ((!newValue & preValue)) {
			((boolean[]) this.valueBlocks
					.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)] = false;
		}
	}

	/**
	 * Skips source rows that are still null, so the destination's flag stays as it was.
	 */
	public void append(int srcIndex, int dstIndex) {
		if (this.baseArray.getNullFlag(srcIndex)) {
			return;
		}
		setNullFlag(dstIndex, false);
		((boolean[]) this.valueBlocks.get(dstIndex >> BITS_LENGTH))[(dstIndex & SUBARRAY_MASK)] = ((boolean[]) this.baseArray.valueBlocks
				.get(srcIndex >> BITS_LENGTH))[(srcIndex & SUBARRAY_MASK)];
	}

	/**
	 * Combines a row of the linked array into dstIndex by the same rules as merge(rowIndex).
	 */
	public void merge(int srcIndex, int dstIndex) {
		if (this.baseArray.getNullFlag(srcIndex)) {
			return;
		}

		if (getNullFlag(dstIndex)) {
			append(srcIndex, dstIndex);
		}

		boolean preValue = ((boolean[]) this.valueBlocks
				.get(dstIndex >> BITS_LENGTH))[(dstIndex & SUBARRAY_MASK)];
		boolean newValue = ((boolean[]) this.baseArray.valueBlocks
				.get(srcIndex >> BITS_LENGTH))[(srcIndex & SUBARRAY_MASK)];
		if (this.isMax) {
			if ((newValue) && (!preValue)) {
				((boolean[]) this.valueBlocks
						.get(dstIndex >> BITS_LENGTH))[(dstIndex & SUBARRAY_MASK)] = true;
			}
		} else if ((!newValue & preValue)) {
			((boolean[]) this.valueBlocks
					.get(dstIndex >> BITS_LENGTH))[(dstIndex & SUBARRAY_MASK)] = false;
		}
	}

	/**
	 * Sets the holder from the slot, then marks it null if the row has no value; the same DbBit
	 * instance is returned on every call.
	 */
	public DbValue getValue(int rowIndex) {
		this.valueHolder.set(((boolean[]) this.valueBlocks
				.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)]);
		if (getNullFlag(rowIndex)) {
			this.valueHolder.setNull();
		}
		return this.valueHolder;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
	}

	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		super.readExternal(input);
	}

	/**
	 * Each index takes two booleans from the stream, the null flag and then the value, matching
	 * writeData.
	 */
	public void readData(int start, int count, ObjectInput input)
			throws IOException {
		// For start 4090 and count 10 the range touches blocks 4090 >> 11 = 1 and 4100 >> 11 = 2.
		// A block past the end is appended, and a cleared block gets fresh flag and value arrays.
		int startBlock = start >> BITS_LENGTH;
		int endblock = start + count >> BITS_LENGTH;
		for (int i = startBlock; i <= endblock; i++) {
			if (i >= this.valueBlocks.size()) {
				increaseCapacity();
			}
			if (this.valueBlocks.get(i) == null) {
				this.nullFlags.set(i, new boolean[SUBARRAYLENGTH]);
				this.valueBlocks.set(i, new boolean[SUBARRAYLENGTH]);
			}
		}

		for (int i = start; i < start + count; i++) {
			((boolean[]) this.nullFlags.get(i >> BITS_LENGTH))[(i & SUBARRAY_MASK)] = input
					.readBoolean();
			((boolean[]) this.valueBlocks.get(i >> BITS_LENGTH))[(i & SUBARRAY_MASK)] = input
					.readBoolean();
		}
	}

	public void writeData(int start, int count, ObjectOutput ooput)
			throws IOException {
		for (int i = start; i < start + count; i++) {
			ooput.writeBoolean(((boolean[]) this.nullFlags.get(i >> BITS_LENGTH))[(i & SUBARRAY_MASK)]);

			ooput
					.writeBoolean(((boolean[]) this.valueBlocks
							.get(i >> BITS_LENGTH))[(i & SUBARRAY_MASK)]);
		}
	}

	/**
	 * Releases both the flag block and the value block; initValueBlock must run before that block
	 * is used again.
	 */
	public void clearValueBlock(int blockNo) {
		this.nullFlags.set(blockNo, null);
		this.valueBlocks.set(blockNo, null);
	}

	public void initValueBlock(int blockNo) {
		this.nullFlags.set(blockNo, new boolean[SUBARRAYLENGTH]);
		this.valueBlocks.set(blockNo, new boolean[SUBARRAYLENGTH]);
	}
}

/*
 * Tracks the largest or smallest BigDecimal per row index, alongside the base null flags that mark
 * rows with no value yet. Values come either from a bound DbDecimal, for append and
 * merge(rowIndex), or from a linked array of the same class, for the two-index forms. Null sources
 * are skipped, so they never change a result.
 */
package jet.formula.aggarray;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.util.ArrayList;

import jet.connect.DbDecimal;
import jet.connect.DbValue;

public class MaxMinBigDecimal
extends MaxMinAggArray {
	private static final long serialVersionUID = 62019791161L;
	private ArrayList valueBlocks = new ArrayList();
	private DbDecimal sourceValue;
	private MaxMinBigDecimal baseArray;
	private DbDecimal valueHolder = new DbDecimal();

	public void setSourceValue(DbValue value) {
		this.sourceValue = ((DbDecimal) value);
	}

	public void setSourceBaseAggArray(BaseAggArray array) {
		this.baseArray = ((MaxMinBigDecimal) array);
	}

	/**
	 * Adds a value block together with its flag block, so both lists keep the same block count.
	 */
	public void increaseCapacity() {
		super.increaseCapacity();
		this.valueBlocks.add(new BigDecimal[SUBARRAYLENGTH]);
	}

	/**
	 * A null source leaves the row untouched, and its null flag stays set.
	 */
	public void append(int rowIndex) {
		if (this.sourceValue.isNull()) {
			return;
		}
		setNullFlag(rowIndex, false);
		((BigDecimal[]) this.valueBlocks.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)] = this.sourceValue
				.get();
	}

	/**
	 * While the row is still null the value is appended first, so the comparison that follows sees
	 * equal values and keeps it. Under max, 2.50 replaces a stored 2.4, while 2.50 against 2.5
	 * compares equal and leaves the stored value.
	 */
	public void merge(int rowIndex) {
		if (this.sourceValue.isNull()) {
			return;
		}
		if (getNullFlag(rowIndex)) {
			append(rowIndex);
		}
		BigDecimal preValue = ((BigDecimal[]) this.valueBlocks
				.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)];
		BigDecimal newValue = this.sourceValue.get();
		if (this.isMax) {
			if (newValue.compareTo(preValue) == 1) {
				((BigDecimal[]) this.valueBlocks.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)] = newValue;
			}
		} else if (newValue.compareTo(preValue) == -1) {
			((BigDecimal[]) this.valueBlocks.get(rowIndex >> BITS_LENGTH))[(rowIndex & SUBARRAY_MASK)] = newValue;
		}
	}

	/**
	 * Copies the source row only when it has a value; otherwise the destination keeps its current
	 * state.
	 */
	public void append(int srcIndex, int dstIndex) {
		if (this.baseArray.getNullFlag(srcIndex)) {
			return;
		}
		setNullFlag(dstIndex, false);
		((BigDecimal[]) this.valueBlocks.get(dstIndex >> BITS_LENGTH))[(dstIndex & SUBARRAY_MASK)] = ((BigDecimal[]) this.baseArray.valueBlocks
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
		BigDecimal preValue = ((BigDecimal[]) this.valueBlocks
				.get(dstIndex >> BITS_LENGTH))[(dstIndex & SUBARRAY_MASK)];
		BigDecimal newValue = ((BigDecimal[]) this.baseArray.valueBlocks
				.get(srcIndex >> BITS_LENGTH))[(srcIndex & SUBARRAY_MASK)];
		if (this.isMax) {
			if (newValue.compareTo(preValue) == 1) {
				((BigDecimal[]) this.valueBlocks
						.get(dstIndex >> BITS_LENGTH))[(dstIndex & SUBARRAY_MASK)] = newValue;
			}
		} else if (newValue.compareTo(preValue) == -1) {
			((BigDecimal[]) this.valueBlocks.get(dstIndex >> BITS_LENGTH))[(dstIndex & SUBARRAY_MASK)] = newValue;
		}
	}

	/**
	 * The stored value is set first and the null flag then overrides it; the same DbDecimal is
	 * returned on every call.
	 */
	public DbValue getValue(int rowIndex) {
		this.valueHolder.set(((BigDecimal[]) this.valueBlocks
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
	 * Makes sure the range's blocks exist, giving fresh flag and value arrays to any cleared
	 * block. It then reads a flag and a byte-encoded value per index, in the order writeData
	 * writes them.
	 */
	public void readData(int start, int count, ObjectInput input)
			throws IOException, ClassNotFoundException {
		int startBlock = start >> BITS_LENGTH;
		int endblock = start + count >> BITS_LENGTH;
		for (int i = startBlock; i <= endblock; i++) {
			if (i >= this.valueBlocks.size()) {
				increaseCapacity();
			}
			if (this.valueBlocks.get(i) == null) {
				this.nullFlags.set(i, new boolean[SUBARRAYLENGTH]);
				this.valueBlocks.set(i, new BigDecimal[SUBARRAYLENGTH]);
			}
		}

		for (int i = start; i < start + count; i++) {
			((boolean[]) this.nullFlags.get(i >> BITS_LENGTH))[(i & SUBARRAY_MASK)] = input
					.readBoolean();
			((BigDecimal[]) this.valueBlocks.get(i >> BITS_LENGTH))[(i & SUBARRAY_MASK)] = SerializeTool
					.bytesTogetBigDecimal((byte[]) input.readObject());
		}
	}

	public void writeData(int start, int count, ObjectOutput ooput)
			throws IOException {
		for (int i = start; i < start + count; i++) {
			ooput.writeBoolean(((boolean[]) this.nullFlags.get(i >> BITS_LENGTH))[(i & SUBARRAY_MASK)]);

			ooput
					.writeObject(SerializeTool
							.bigDecimalToBytes(((BigDecimal[]) this.valueBlocks
									.get(i >> BITS_LENGTH))[(i & SUBARRAY_MASK)]));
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
		this.valueBlocks.set(blockNo, new BigDecimal[SUBARRAYLENGTH]);
	}
}

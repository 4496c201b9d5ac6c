/*
 * Sums whole numbers per position as longs, stored in blocks of 2048 beside the base class's
 * null-flag blocks. A bound source value feeds append, which starts a slot, and merge, which adds
 * to it; a bound source array of this class feeds the two-position overloads that copy or add one
 * slot into another. Position pos maps to block pos >> 11 and slot pos & 0x7ff. Sums follow Java
 * long arithmetic, so passing Long.MAX_VALUE wraps to negative values without an error.
 */
package jet.formula.aggarray;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import jet.connect.DbBigInt;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SumLong extends SumAggArray {
 	 	private static final long serialVersionUID = 62019791153L;
 	/**
 	 * List of long[2048] blocks; an entry becomes null after clearValueBlock.
 	 */
 	private ArrayList values = new ArrayList();

	private DbNumber sourceValue;

	private SumLong sourceArray;

	/**
	 * Reused result holder; each getValue call overwrites it.
	 */
	private DbBigInt longValue = new DbBigInt();

	public SumLong() {
	}

	public void setSourceValue(DbValue value) {
		this.sourceValue = (DbNumber) value;
	}

	public void setSourceBaseAggArray(BaseAggArray array) {
		this.sourceArray = (SumLong) array;
	}

	public void increaseCapacity() {
		super.increaseCapacity();
		// Appends one zeroed block for the next 2048 positions.
		values.add(new long[2048]);
	}

	public void append(int pos) {
		// A null source leaves the slot and its flag unchanged.
		if (sourceValue.isNull()) {
			return;
		}
		// Stores the source as a long, replacing any earlier sum.
		setNullFlag(pos, false);
		int arrayIndex = pos >> 11;
		int valueIndex = pos & 0x7ff;
		((long[]) values.get(arrayIndex))[valueIndex] = sourceValue
				.longValue();
		return;
	}

	public void merge(int pos) {
		if (sourceValue.isNull()) {
			return;
		}
		// An empty slot is set rather than added to; 7 then 5 give 7 and then 12.
		if (getNullFlag(pos)) {
			append(pos);
			return;
		}
		// Long.MAX_VALUE plus 1 here yields Long.MIN_VALUE.
		int arrayIndex = pos >> 11;
		int valueIndex = pos & 0x7ff;
		((long[]) values.get(arrayIndex))[valueIndex] += sourceValue
				.longValue();
	}

	/**
	 * Copies the source slot's running sum when the source slot is not flagged null.
	 */
	public void append(int sourcePos, int targetPos) {
		if (sourceArray.getNullFlag(sourcePos)) {
			return;
		}
		setNullFlag(targetPos, false);
		int targetArrayIndex = targetPos >> 11;
		int targetValueIndex = targetPos & 0x7ff;
		int sourceArrayIndex = sourcePos >> 11;
		int sourceValueIndex = sourcePos & 0x7ff;
		((long[]) values.get(targetArrayIndex))[targetValueIndex] = ((long[]) sourceArray.values
				.get(sourceArrayIndex))[sourceValueIndex];
	}

	public void merge(int sourcePos, int targetPos) {
		if (sourceArray.getNullFlag(sourcePos)) {
			return;
		}
		// An empty target gets a copy instead of a sum.
		if (getNullFlag(targetPos)) {
			append(sourcePos, targetPos);
			return;
		}
		int targetArrayIndex = targetPos >> 11;
		int targetValueIndex = targetPos & 0x7ff;
		int sourceArrayIndex = sourcePos >> 11;
		int sourceValueIndex = sourcePos & 0x7ff;
		long[] sourceLongValues = ((long[]) sourceArray.values
				.get(sourceArrayIndex));
		((long[]) values.get(targetArrayIndex))[targetValueIndex] += sourceLongValues[sourceValueIndex];
	}

	/**
	 * The long is loaded, then replaced by null if the slot's flag is set.
	 */
	public DbValue getValue(int pos) {
		longValue.set(((long[]) values
				.get(pos >> 11))[pos
				& 0x7ff]);
		if (getNullFlag(pos))
			longValue.setNull();
		return longValue;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
	}

	/**
	 * Blocks begin >> 11 through (begin + length) >> 11 are created or rebuilt before reading a
	 * boolean and a long per slot, the order writeData uses.
	 */
	public void readData(int begin, int length, ObjectInput in)
			throws IOException {
		int beginArrayIndex = begin >> 11;
		int endArrayIndex = (begin + length) >> 11;
		for (int i = beginArrayIndex; i <= endArrayIndex; i++) {
			if (i >= values.size())
				increaseCapacity();
			if (values.get(i) == null) {
				nullFlags.set(i, new boolean[2048]);
				values.set(i, new long[2048]);
			}
		}
		for (int i = begin; i < begin + length; i++) {
			((boolean[]) nullFlags
					.get(i >> 11))[i
					& 0x7ff] = in.readBoolean();
			((long[]) values.get(i >> 11))[i
					& 0x7ff] = in.readLong();
		}
	}

	/**
	 * Writes a flag then a long for each slot in the range; length 0 writes nothing.
	 */
	public void writeData(int begin, int length, ObjectOutput out)
			throws IOException {
		for (int i = begin; i < begin + length; i++) {
			out.writeBoolean(((boolean[]) nullFlags
					.get(i >> 11))[i
					& 0x7ff]);
			out.writeLong(((long[]) values
					.get(i >> 11))[i
					& 0x7ff]);
		}
	}

	/**
	 * Afterwards the block's positions throw NullPointerException until initValueBlock or readData
	 * restores them.
	 */
	public void clearValueBlock(int arrayIndex) {
		 nullFlags.set(arrayIndex,null);
		 values.set(arrayIndex,null);
	}

	/**
	 * New arrays hold 0 values and false flags.
	 */
	public void initValueBlock(int arrayIndex) {
		nullFlags.set(arrayIndex, new boolean[2048]);
		values.set(arrayIndex, new long[2048]);
	}
}

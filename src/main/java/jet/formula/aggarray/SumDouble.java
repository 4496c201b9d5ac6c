/*
 * Sums numbers per position as doubles, stored in blocks of 2048 alongside the base class's
 * null-flag blocks. After setSourceValue binds the current value, append starts a slot's sum and
 * merge adds to it; after setSourceBaseAggArray binds another array of this class, the
 * two-position overloads copy or add single slots across. A position maps to block pos >> 11 and
 * slot pos & 0x7ff, so 4096 is block 2, slot 0. writeData and readData carry ranges as a boolean
 * flag and a double per slot.
 */
package jet.formula.aggarray;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SumDouble extends SumAggArray {
 	 	private static final long serialVersionUID = 62019791152L;
 	/**
 	 * List of double[2048] blocks; an entry is null once clearValueBlock has dropped it.
 	 */
 	private ArrayList values = new ArrayList();

	private DbNumber sourceValue;

	private SumDouble sourceArray;

	/**
	 * Shared holder that every getValue call refills and returns.
	 */
	private DbDouble doubleValue = new DbDouble();

	public SumDouble() {
	}

	public void setSourceValue(DbValue value) {
		this.sourceValue = (DbNumber) value;
	}

	public void setSourceBaseAggArray(BaseAggArray array) {
		this.sourceArray = (SumDouble) array;
	}

	public void increaseCapacity() {
		super.increaseCapacity();
		// The new block starts zeroed and covers the next 2048 positions.
		values.add(new double[2048]);
	}

	public void append(int pos) {
		// Null sources are ignored, so they neither clear the flag nor change the sum.
		if (sourceValue.isNull()) {
			return;
		}
		setNullFlag(pos, false);
		int arrayIndex = pos >> 11;
		int valueIndex = pos & 0x7ff;
		((double[]) values.get(arrayIndex))[valueIndex] = sourceValue
				.doubleValue();
		return;
	}

	public void merge(int pos) {
		if (sourceValue.isNull()) {
			return;
		}
		// An empty slot takes the value outright; 1.5 then 2.25 give 1.5 and then 3.75.
		if (getNullFlag(pos)) {
			append(pos);
			return;
		}
		int arrayIndex = pos >> 11;
		int valueIndex = pos & 0x7ff;
		((double[]) values.get(arrayIndex))[valueIndex] += sourceValue
				.doubleValue();
	}

	public void append(int sourcePos, int targetPos) {
		if (sourceArray.getNullFlag(sourcePos)) {
			return;
		}
		// Copies the already summed double from the source slot, ignoring null-flagged sources.
		setNullFlag(targetPos, false);
		int targetArrayIndex = targetPos >> 11;
		int targetValueIndex = targetPos & 0x7ff;
		int sourceArrayIndex = sourcePos >> 11;
		int sourceValueIndex = sourcePos & 0x7ff;
		((double[]) values.get(targetArrayIndex))[targetValueIndex] = ((double[]) sourceArray.values
				.get(sourceArrayIndex))[sourceValueIndex];
	}

	public void merge(int sourcePos, int targetPos) {
		if (sourceArray.getNullFlag(sourcePos)) {
			return;
		}
		// An empty target receives a copy instead of an addition.
		if (getNullFlag(targetPos)) {
			append(sourcePos, targetPos);
			return;
		}
		int targetArrayIndex = targetPos >> 11;
		int targetValueIndex = targetPos & 0x7ff;
		int sourceArrayIndex = sourcePos >> 11;
		int sourceValueIndex = sourcePos & 0x7ff;
		double sourceValue = ((double[]) sourceArray.values
				.get(sourceArrayIndex))[sourceValueIndex];
		((double[]) values.get(targetArrayIndex))[targetValueIndex] += sourceValue;
	}

	/**
	 * The slot's double is loaded first, then overridden by null if its flag is set.
	 */
	public DbValue getValue(int pos) {
		doubleValue.set(((double[]) values
				.get(pos >> 11))[pos
				& 0x7ff]);
		if (getNullFlag(pos))
			doubleValue.setNull();
		return doubleValue;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
	}

	public void readData(int begin, int length, ObjectInput in)
			throws IOException {
		// Makes sure blocks begin >> 11 through (begin + length) >> 11 exist, rebuilding cleared
		// ones, before any slot is read.
		int beginArrayIndex = begin >> 11;
		int endArrayIndex = (begin + length) >> 11;
		for (int i = beginArrayIndex; i <= endArrayIndex; i++) {
			if (i >= values.size())
				increaseCapacity();
			if (values.get(i) == null) {
				nullFlags.set(i, new boolean[2048]);
				values.set(i, new double[2048]);
			}
		}
		// Per slot, a boolean flag then a double, matching writeData.
		for (int i = begin; i < begin + length; i++) {
			((boolean[]) nullFlags
					.get(i >> 11))[i
					& 0x7ff] = in.readBoolean();
			((double[]) values.get(i >> 11))[i
					& 0x7ff] = in.readDouble();
		}
	}

	public void writeData(int begin, int length, ObjectOutput out)
			throws IOException {
		// Writes begin through begin + length - 1 as flag then value pairs.
		for (int i = begin; i < begin + length; i++) {
			out.writeBoolean(((boolean[]) nullFlags
					.get(i >> 11))[i
					& 0x7ff]);
			out.writeDouble(((double[]) values
					.get(i >> 11))[i
					& 0x7ff]);
		}
	}

	/**
	 * Releases the block; its positions cannot be read until initValueBlock or readData restores
	 * arrays.
	 */
	public void clearValueBlock(int arrayIndex) {
		 nullFlags.set(arrayIndex,null);
		 values.set(arrayIndex,null);
	}

	/**
	 * Fresh arrays hold 0.0 and false flags.
	 */
	public void initValueBlock(int arrayIndex) {
		nullFlags.set(arrayIndex, new boolean[2048]);
		values.set(arrayIndex, new double[2048]);
	}
}

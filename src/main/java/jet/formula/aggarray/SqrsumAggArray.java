/*
 * Accumulates per-position sums of numbers in blocks of 2048 doubles, squaring each incoming value
 * when the square field is set. A caller binds a current value with setSourceValue and then calls
 * append or merge for a position. It can also bind another array of this class with
 * setSourceBaseAggArray and copy or add slots through the two-position overloads. A position
 * splits into block pos >> 11 and slot pos & 0x7ff, so position 5000 lands in block 2, slot 904.
 * writeData and readData move ranges as flag and value pairs.
 */
package jet.formula.aggarray;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SqrsumAggArray extends BaseAggArray {
	private static final long serialVersionUID = 62019791104L;
	/**
	 * One double[2048] block per index, read alongside the base class's nullFlags blocks; an entry
	 * is null after clearValueBlock.
	 */
	private ArrayList values = new ArrayList();

	/**
	 * Holds the inverse of the constructor argument; the no-argument constructor leaves it false,
	 * so values are stored unsquared.
	 */
	private boolean square;

	private DbNumber sourceValue;

	private SqrsumAggArray sourceArray;

	/**
	 * Single holder returned by every getValue call, so each call overwrites what an earlier
	 * caller received.
	 */
	private DbDouble doubleValue = new DbDouble();

	public SqrsumAggArray() {
	}

	// source values are squared only when the flag is false
	public SqrsumAggArray(boolean square) {
		this.square = !square;
	}

	public void setSourceValue(DbValue value) {
		this.sourceValue = (DbNumber) value;
	}

	public void setSourceBaseAggArray(BaseAggArray array) {
		this.sourceArray = (SqrsumAggArray) array;
	}

	public void increaseCapacity() {
		super.increaseCapacity();
		// Adds one zeroed block after the base class grows, so block i covers positions i*2048
		// through i*2048+2047.
		values.add(new double[2048]);
	}

	public void append(int pos) {
		// A null source leaves both the slot and its null flag untouched.
		if (sourceValue.isNull()) {
			return;
		}
		setNullFlag(pos, false);
		double doubleValue;
		// With square true, a source of -3 stores 9.
		if (square) {
			doubleValue = sourceValue.doubleValue() * sourceValue.doubleValue();
		} else {
			doubleValue = sourceValue.doubleValue();
		}
		// Overwrites whatever the slot held, so append always starts a fresh sum.
		int arrayIndex = pos >> 11;
		int valueIndex = pos & 0x7ff;
		((double[]) values.get(arrayIndex))[valueIndex] = doubleValue;
		return;
	}

	public void merge(int pos) {
		if (sourceValue.isNull()) {
			return;
		}
		// A slot still flagged null has no running sum, so the value is stored instead of added;
		// with square true, 3 then 4 give 9 and then 25.
		if (getNullFlag(pos)) {
			append(pos);
			return;
		}
		int arrayIndex = pos >> 11;
		int valueIndex = pos & 0x7ff;
		double doubleValue;
		if (square) {
			doubleValue = sourceValue.doubleValue() * sourceValue.doubleValue();
		} else {
			doubleValue = sourceValue.doubleValue();
		}
		((double[]) values.get(arrayIndex))[valueIndex] += doubleValue;
	}

	/**
	 * Copies the stored value as is, already squared if the source array squared it, so it is
	 * never squared twice.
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
		((double[]) values.get(targetArrayIndex))[targetValueIndex] = ((double[]) sourceArray.values
				.get(sourceArrayIndex))[sourceValueIndex];
	}

	public void merge(int sourcePos, int targetPos) {
		if (sourceArray.getNullFlag(sourcePos)) {
			return;
		}
		// As in merge(int), an empty target takes a plain copy rather than a sum.
		if (getNullFlag(targetPos)) {
			append(sourcePos, targetPos);
			return;
		}
		int targetArrayIndex = targetPos >> 11;
		int targetValueIndex = targetPos & 0x7ff;
		int sourceArrayIndex = sourcePos >> 11;
		int sourceValueIndex = sourcePos & 0x7ff;
		double sourceValue = ((double[]) sourceArray.values.get(sourceArrayIndex))[sourceValueIndex];
		((double[]) values.get(targetArrayIndex))[targetValueIndex] += sourceValue;
	}

	/**
	 * The stored number is loaded first, then replaced by null when the slot's flag is set.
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

	/**
	 * Prepares every block from begin >> 11 through (begin + length) >> 11, growing the list or
	 * rebuilding blocks dropped by clearValueBlock; for begin 2040 and length 16 that is blocks 0
	 * and 1.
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
				values.set(i, new double[2048]);
			}
		}
		int interator = begin;
		while (true) {
			if (interator >= begin + length)
				break;
			((boolean[]) nullFlags
					.get(interator >> 11))[interator
					& 0x7ff] = in.readBoolean();
			((double[]) values
					.get(interator >> 11))[interator
					& 0x7ff] = in.readDouble();
			interator++;
		}
	}

	/**
	 * Writes a flag then a double for each slot from begin to begin + length - 1; a length of 0
	 * writes nothing.
	 */
	public void writeData(int begin, int length, ObjectOutput out)
			throws IOException {
		int iterator = begin;
		while (true) {
			if (iterator >= begin + length)
				break;
			out.writeBoolean(((boolean[]) nullFlags
					.get(iterator >> 11))[iterator
					& 0x7ff]);
			out.writeDouble(((double[]) values
					.get(iterator >> 11))[iterator
					& 0x7ff]);
			iterator++;
		}
	}

	/**
	 * Drops both arrays of a block; reading any position in it then throws NullPointerException
	 * until initValueBlock or readData supplies new arrays.
	 */
	public void clearValueBlock(int arrayIndex) {
		nullFlags.set(arrayIndex, null);
		values.set(arrayIndex, null);
	}

	/**
	 * New arrays hold 0.0 values and false flags, discarding the block's earlier contents.
	 */
	public void initValueBlock(int arrayIndex) {
		nullFlags.set(arrayIndex, new boolean[2048]);
		values.set(arrayIndex, new double[2048]);
	}
}

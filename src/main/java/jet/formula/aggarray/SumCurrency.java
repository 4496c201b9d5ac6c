/*
 * Sums decimal values per position with BigDecimal arithmetic, kept in blocks of 2048 references
 * beside the base class's null-flag blocks. setSourceValue binds the current value for append and
 * merge, while setSourceBaseAggArray binds a second array of this class for the two-position
 * overloads that copy or add slots between arrays. Position pos maps to block pos >> 11 and slot
 * pos & 0x7ff, so 2049 is block 1, slot 1. Ranges travel through writeData and readData as a flag
 * plus a byte form that SerializeTool produces and parses.
 */
package jet.formula.aggarray;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.util.ArrayList;

import jet.connect.DbDecimal;
import jet.connect.DbValue;

public class SumCurrency extends SumAggArray {
	private static final long serialVersionUID = 62019791151L;
	/**
	 * Entries of a fresh block are null references rather than zero, which getValue reports as
	 * null.
	 */
	private ArrayList values = new ArrayList();
	private DbDecimal sourceValue;
	private SumCurrency sourceArray;
	/**
	 * Reused result holder; each getValue call overwrites the object handed out before.
	 */
	private DbDecimal decimalValue = new DbDecimal();

	public SumCurrency() {
	}

	public void setSourceValue(DbValue value) {
		this.sourceValue = (DbDecimal) value;
	}

	public void setSourceBaseAggArray(BaseAggArray array) {
		this.sourceArray = (SumCurrency) array;
	}

	public void increaseCapacity() {
		super.increaseCapacity();
		values.add(new BigDecimal[2048]);
	}

	public void append(int pos) {
		if (sourceValue.isNull()) {
			return;
		}
		// A null source returns above, so the flag is cleared only when a real value arrives.
		setNullFlag(pos, false);
		int arrayIndex = pos >> 11;
		int valueIndex = pos & 0x7ff;
		((BigDecimal[]) values.get(arrayIndex))[valueIndex] = sourceValue
				.get();
		return;
	}

	public void merge(int pos) {
		if (sourceValue.isNull()) {
			return;
		}
		// An empty slot is started by append rather than added to, because its entry may still be
		// a null reference.
		if (getNullFlag(pos)) {
			append(pos);
			return;
		}
		int arrayIndex = pos >> 11;
		int valueIndex = pos & 0x7ff;
		BigDecimal[] bigDecimalValues = (BigDecimal[]) values.get(arrayIndex);
		// BigDecimal is immutable, so add returns a new object that must be written back; 10.25
		// then 0.75 give 11.00.
		bigDecimalValues[valueIndex] = bigDecimalValues[valueIndex]
				.add(sourceValue.get());
	}

	public void append(int sourcePos, int targetPos) {
		if (sourceArray.getNullFlag(sourcePos)) {
			return;
		}
		setNullFlag(targetPos, false);
		int targetArrayIndex = targetPos >> 11;
		int targetValueIndex = targetPos & 0x7ff;
		int sourceArrayIndex = sourcePos >> 11;
		int sourceValueIndex = sourcePos & 0x7ff;
		((BigDecimal[]) values.get(targetArrayIndex))[targetValueIndex] = ((BigDecimal[]) sourceArray.values.get(sourceArrayIndex))[sourceValueIndex];
	}

	public void merge(int sourcePos, int targetPos) {
		if (sourceArray.getNullFlag(sourcePos)) {
			return;
		}
		// An empty target takes a copy, since calling add on its null entry is not possible.
		if (getNullFlag(targetPos)) {
			append(sourcePos, targetPos);
			return;
		}

		int sourceArrayIndex = sourcePos >> 11;
		int sourceValueIndex = sourcePos & 0x7ff;
		BigDecimal[] sourceBigDecimalValues = ((BigDecimal[]) sourceArray.values
				.get(sourceArrayIndex));
		int targetArrayIndex = targetPos >> 11;
		int targetValueIndex = targetPos & 0x7ff;
		BigDecimal[] targetBigDecimalValues = ((BigDecimal[]) values
				.get(targetArrayIndex));
		targetBigDecimalValues[targetValueIndex] = targetBigDecimalValues[targetValueIndex]
				.add(sourceBigDecimalValues[sourceValueIndex]);
	}

	/**
	 * Null is reported when the slot holds no reference or when its null flag is set.
	 */
	public DbValue getValue(int pos) {
		if (((BigDecimal[]) values.get(pos >> 11))[pos
				& 0x7ff] != null)
			decimalValue.set(((BigDecimal[]) values
					.get(pos >> 11))[pos
					& 0x7ff]);
		else
			decimalValue.setNull();
		if (getNullFlag(pos))
			decimalValue.setNull();
		return decimalValue;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);
	}

	/**
	 * Creates or rebuilds blocks begin >> 11 through (begin + length) >> 11 first, so every slot
	 * read below has arrays to land in.
	 */
	public void readData(int begin, int length, ObjectInput in)
			throws IOException, ClassNotFoundException {
		int beginArrayIndex = begin >> 11;
		int endArrayIndex = (begin + length) >> 11;
		for (int i = beginArrayIndex; i <= endArrayIndex; i++) {
			if (i >= values.size())
				increaseCapacity();
			if (values.get(i) == null) {
				nullFlags.set(i, new boolean[2048]);
				values.set(i, new BigDecimal[2048]);
			}
		}
		// Each slot reads a boolean then an object that SerializeTool turns back into a
		// BigDecimal, hence the ClassNotFoundException.
		for (int i = begin; i < begin + length; i++) {
			((boolean[]) nullFlags
					.get(i >> 11))[i
					& 0x7ff] = in.readBoolean();
			((BigDecimal[]) values.get(i >> 11))[i
					& 0x7ff] = SerializeTool
					.bytesTogetBigDecimal((byte[]) in.readObject());
		}
	}

	/**
	 * Writes each slot's flag then its SerializeTool byte form, the order readData expects.
	 */
	public void writeData(int begin, int length, ObjectOutput out)
			throws IOException {
		for (int i = begin; i < begin + length; i++) {
			out.writeBoolean(((boolean[]) nullFlags
					.get(i >> 11))[i
					& 0x7ff]);
			out.writeObject(SerializeTool
					.bigDecimalToBytes(((BigDecimal[]) values
							.get(i >> 11))[i
							& 0x7ff]));
		}
	}

	/**
	 * Afterwards any access to this block throws NullPointerException until initValueBlock or
	 * readData rebuilds it.
	 */
	public void clearValueBlock(int arrayIndex) {
		nullFlags.set(arrayIndex, null);
		values.set(arrayIndex, null);
	}

	/**
	 * The new block holds null references and false flags.
	 */
	public void initValueBlock(int arrayIndex) {
		nullFlags.set(arrayIndex, new boolean[2048]);
		values.set(arrayIndex, new BigDecimal[2048]);
	}
}

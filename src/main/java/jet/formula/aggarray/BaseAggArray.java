/*
 * Holds one running aggregate per row index for a single base column, stored in blocks of 2048
 * entries that grow through increaseCapacity. The static factories pick a concrete subclass from
 * the aggregate code and the column's SQL type. They then bind it either to a DbValue, which
 * append and merge(rowIndex) read, or to another array whose entries the two-index append and
 * merge combine. A list of null flag blocks records which rows have no value yet. writeExternal
 * stores only header fields, and block contents travel separately through writeData and readData
 * over a chosen index range.
 */
package jet.formula.aggarray;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Types;
import java.util.ArrayList;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbValue;

public abstract class BaseAggArray
implements Externalizable {
	private static final long serialVersionUID = 62019791101L;
	// values are kept in blocks of SUBARRAYLENGTH entries; index >> BITS_LENGTH selects the block
	public static final int BITS_LENGTH = 11;
	public static final int SUBARRAYLENGTH = 1 << BITS_LENGTH;
	public static final int SUBARRAYFLAGLENGTH = 32;
	/**
	 * Mask for the offset inside a block: index 5000 lands in block 5000 >> 11 = 2 at offset 5000
	 * & 2047 = 904.
	 */
	public static final int SUBARRAY_MASK = SUBARRAYLENGTH - 1;
	private int aggCode;
	private String baseColName;
	private int size = 0;
	/**
	 * One boolean[] per block, where true means the row has no value yet; a row's block must be
	 * added by increaseCapacity before the row is flagged or read.
	 */
	ArrayList nullFlags = new ArrayList();

	public int getAggCode() {
		return this.aggCode;
	}

	public String getBaseColName() {
		return this.baseColName;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int size() {
		return this.size;
	}

	public void setNullFlag(int index, boolean value) {
		((boolean[]) this.nullFlags.get(index >> BITS_LENGTH))[(index & SUBARRAY_MASK)] = value;
	}

	boolean getNullFlag(int index) {
		return ((boolean[]) this.nullFlags.get(index >> BITS_LENGTH))[(index & SUBARRAY_MASK)];
	}

	/**
	 * New flag blocks start all true, so every row in them counts as null until an append stores a
	 * value. Subclasses that keep values add a matching value block here, so the two lists keep
	 * the same block count.
	 */
	public void increaseCapacity() {
		boolean[] buf = new boolean[SUBARRAYLENGTH];
		for (int i = 0; i < buf.length; i++) {
			buf[i] = true;
		}

		this.nullFlags.add(buf);
	}

	/**
	 * Picks the subclass from aggCode: 1 gives the count array, 2 a sum array chosen by desc's SQL
	 * type, 3 and 4 a min/max array with 4 setting max, and 7 the square-sum array; 5, 6 and any
	 * other code throw. This overload passes false to the count and square-sum constructors.
	 */
	public static BaseAggArray createBaseAggArray(String baseColName,
			int aggCode, DbValue sourceValue, DbColDesc desc) {
		BaseAggArray bav = null;

		switch (aggCode) {
		case 1:
			bav = new CountAggArray(false);
			break;
		case 2:
			if (desc.getSqlType() == Types.BIGINT) {
				bav = new SumLong();
			} else if (desc.getSqlType() == Types.DOUBLE) {
				bav = new SumDouble();
			} else if (desc.getSqlType() == Types.DECIMAL) {
				bav = new SumCurrency();
			}
			break;
		case 3:
		case 4:
			bav = newMaxMinArray(sourceValue);
			((MaxMinAggArray) bav).setMax(aggCode == 4);
			break;
		case 7:
			bav = new SqrsumAggArray(false);
			break;
		case 5:
		case 6:
		default:
			throw new RuntimeException("illeagal arg");
		}

		bav.baseColName = baseColName;
		bav.aggCode = aggCode;
		bav.setSourceValue(sourceValue);
		return bav;
	}

	/**
	 * Same mapping as the descriptor overload, but the type comes from sourceValue's own
	 * descriptor. The long sum accepts INTEGER, SMALLINT and TINYINT as well as BIGINT, and the
	 * count and square-sum constructors get true.
	 */
	public static BaseAggArray createBaseAggArray(String baseColName,
			int aggCode, DbValue sourceValue) {
		BaseAggArray bav = null;

		switch (aggCode) {
		case 1:
			bav = new CountAggArray(true);
			break;
		case 2:
			DbColDesc desc = sourceValue.getColDesc();
			if (desc.getSqlType() == Types.BIGINT || desc.getSqlType() == Types.INTEGER
					|| desc.getSqlType() == Types.SMALLINT || desc.getSqlType() == Types.TINYINT) {
				bav = new SumLong();
			} else if (desc.getSqlType() == Types.DOUBLE) {
				bav = new SumDouble();
			} else if (desc.getSqlType() == Types.DECIMAL) {
				bav = new SumCurrency();
			}
			break;
		case 3:
		case 4:
			bav = newMaxMinArray(sourceValue);
			((MaxMinAggArray) bav).setMax(aggCode == 4);
			break;
		case 7:
			bav = new SqrsumAggArray(true);
			break;
		case 5:
		case 6:
		default:
			throw new RuntimeException("illeagal arg");
		}

		bav.baseColName = baseColName;
		bav.aggCode = aggCode;
		bav.setSourceValue(sourceValue);
		return bav;
	}

	/**
	 * Builds an empty array of the same class and code that aggregates another array's entries
	 * through the two-index append and merge. The min/max direction is set here because createNew
	 * does not copy isMax.
	 */
	public static BaseAggArray createBaseAggArray(BaseAggArray baseArray) {
		BaseAggArray bav = baseArray.createNew();

		if ((baseArray.aggCode == 4) || (baseArray.aggCode == 3)) {
			((MaxMinAggArray) bav).setMax(baseArray.aggCode == 4);
		}
		bav.setSourceBaseAggArray(baseArray);
		return bav;
	}

	/**
	 * Uses reflection, so each concrete subclass needs an accessible no-argument constructor.
	 */
	public BaseAggArray createNew() {
		BaseAggArray bav = null;
		try {
			bav = (BaseAggArray) getClass().newInstance();
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
		bav.baseColName = this.baseColName;
		bav.aggCode = this.aggCode;
		return bav;
	}

	public abstract void setSourceValue(DbValue value);

	public abstract void setSourceBaseAggArray(BaseAggArray array);

	/**
	 * Chooses the subclass from the SQL type. A currency value or a DbDecimal then overrides that
	 * choice with the BigDecimal variant, even for DOUBLE or NUMERIC. Binary types throw because
	 * their values cannot be ordered.
	 */
	private static MaxMinAggArray newMaxMinArray(DbValue dbValue) {
		int type = dbValue.getSqlType();
		MaxMinAggArray bav = null;
		switch (type) {
		case Types.BIT:
			bav = new MaxMinBoolean();
			break;
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
			bav = new MaxMinLong();
			break;
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.FLOAT:
		case Types.DECIMAL:
		case Types.REAL:
			bav = new MaxMinDouble();
			break;
		case Types.DATE:
		case Types.TIME:
			bav = new MaxMinDatetime();
			break;
		case Types.TIMESTAMP:
			bav = new MaxMinTimestamp();
			break;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			throw new IllegalArgumentException(
					"data type is Binary, can not be use as measure,since it can not be compared ");
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.CLOB:
			bav = new MaxMinChar();
		}

		if ((dbValue.isCurrency()) || ((dbValue instanceof DbDecimal))) {
			bav = new MaxMinBigDecimal();
		}
		return bav;
	}

	public abstract void append(int rowIndex);

	public abstract void merge(int rowIndex);

	public abstract void append(int srcIndex, int dstIndex);

	public abstract void merge(int srcIndex, int dstIndex);

	public abstract DbValue getValue(int rowIndex);

	public abstract void readData(int start, int count, ObjectInput oi)
			throws IOException, ClassNotFoundException;

	public abstract void writeData(int start, int count, ObjectOutput oo)
			throws IOException;

	public abstract void clearValueBlock(int index);

	public abstract void initValueBlock(int index);

	/**
	 * Writes only the size, the code and the column name; subclasses append their own fields after
	 * these, and readExternal must read them back in the same order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.size);
		out.writeInt(this.aggCode);
		out.writeObject(this.baseColName);
	}

	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		this.size = input.readInt();
		this.aggCode = input.readInt();
		this.baseColName = ((String) input.readObject());
	}
}

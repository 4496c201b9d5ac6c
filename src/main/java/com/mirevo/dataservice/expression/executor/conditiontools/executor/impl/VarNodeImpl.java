/*
 * Holds one typed constant for condition evaluation. Each typed putValue stores the value in a
 * single Object field, records a java.sql.Types code and marks the node non-null. The getters then
 * cast or convert that field according to the recorded code. Byte, short, int and long inputs are
 * all stored as BIGINT, BigInteger as DECIMAL, and char and String as VARCHAR. The numeric getters
 * convert among BIGINT, DOUBLE and DECIMAL, while the other getters cast directly, so callers
 * should read with a getter that matches getDataType.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;
import com.mirevo.datatypes.DataTypeUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;

public class VarNodeImpl extends AVar implements IVarNode {

	/**
	 * java.sql.Types code of the held value; -1 until a typed value is stored, and again after
	 * clear().
	 */
	protected int dataType;
	/**
	 * toExpString checks this flag before it looks at the type code.
	 */
	protected boolean isNull;
	protected Object values;

	public VarNodeImpl() {
		super();
		// Starts with a placeholder object, so contentNull stays false until clear() sets the
		// field to null.
		values = new Object();
		isNull = true;
		dataType = -1;
	}

	public void clear() {
		values = null;
		dataType = -1;
	}

	public int FilterType() {
		return ExpTypes.CONSTANT;
	}

	public BigDecimal getBigDecimal() {
		if (dataType == Types.DECIMAL) {
			return (BigDecimal) values;
		} else if (dataType == Types.DOUBLE) {
			// DOUBLE and BIGINT both go through getDouble, so a long 7 becomes new
			// BigDecimal(7.0).
			return new BigDecimal(getDouble());
		} else if (dataType == Types.BIGINT) {
			return new BigDecimal(getDouble());
		}
		// Only DECIMAL, DOUBLE and BIGINT have a decimal reading; any other code throws.
		throw new RuntimeException();
	}

	public BigInteger getBigInteger() {
		return (BigInteger) values;
	}

	public Boolean getBoolean() {
		return (Boolean) values;
	}

	public int getDataType() {
		return dataType;
	}

	public Date getDate() {
		return (Date) values;
	}

	public double getDouble() {
		if (dataType == Types.DOUBLE) {
			return (Double) values;
		} else if (dataType == Types.DECIMAL) {
			return ((BigDecimal) values).doubleValue();
		} else if (dataType == Types.BIGINT) {
			return ((Long) values).doubleValue();
		}
		throw new RuntimeException();
	}

	public long getLong() {
		if (dataType == Types.BIGINT) {
			return (Long) values;
		}else if (dataType == Types.DOUBLE) {
			// Double.longValue truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
			return ((Double) values).longValue();
		}else if(dataType == Types.DECIMAL){
			return ((BigDecimal) values).longValue();
		}
		throw new RuntimeException();
	}

	public String getString() {
		// Works for any stored type through toString, but after clear() the field is null and this
		// throws NullPointerException.
		return values.toString();
	}

	public String getChar() {
		return values.toString();
	}

	public Time getTime() {
		return (Time) values;
	}

	public Timestamp getTimestamp() {
		return (Timestamp) values;
	}

	public IVarList getArrayList() {
		return (IVarList) values;
	}

	public boolean isNull() {
		return isNull;
	}

	public void putNull() {
		// Only the flag changes; the previous value and type code stay in place.
		isNull = true;
	}

	public void putValue(BigDecimal values) {
		isNull = false;
		dataType = Types.DECIMAL;
		this.values = values;
	}

	/**
	 * A BigInteger is stored as a DECIMAL, so the decimal getters read it back.
	 */
	public void putValue(BigInteger value) {
		putValue(new BigDecimal(value));
	}

	/**
	 * True when the node holds no value object, as after clear().
	 */
	public boolean contentNull() {
		return values == null;
	}

	public void putValue(boolean value) {
		isNull = false;
		dataType = Types.BIT;
		this.values = value;
	}

	public void putValue(byte value) {
		// Widened to long, so the node reports BIGINT; int and short take the same path.
		putValue((long) value);
	}

	public void putValue(Date values) {
		isNull = false;
		dataType = Types.DATE;
		this.values = values;
	}

	public void putValue(double value) {
		isNull = false;
		dataType = Types.DOUBLE;
		this.values = new Double(value);
	}

	public void putValue(float value) {
		putValue(DataTypeUtils.toDouble(value));
	}

	public void putValue(int value) {
		putValue((long) value);
	}

	public void putValue(long value) {
		isNull = false;
		this.values = new Long(value);
		dataType = Types.BIGINT;
	}

	public void putValue(short value) {
		putValue((long) value);
	}

	public void putValue(String values) {
		isNull = false;
		dataType = Types.VARCHAR;
		this.values = values;
	}

	public void putValue(char value) {
		isNull = false;
		dataType = Types.VARCHAR;
		this.values = String.valueOf(value);
	}

	public void putValue(Time values) {
		isNull = false;
		dataType = Types.TIME;
		this.values = values;
	}

	public void putValue(Timestamp values) {
		isNull = false;
		dataType = Types.TIMESTAMP;
		this.values = values;
	}

	public String toExpString() throws ConditionException {
		if (isNull) {
			// A null node renders as [nullValue] whatever its type code.
			return "[nullValue]";
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		switch (dataType) {
		case Types.VARCHAR:
			buffer.append(getString());
			buffer.append(", ");
			break;
		case Types.DECIMAL:
			buffer.append(getBigDecimal().toString());
			buffer.append(", ");
			buffer.append(" ");
			break;
		case Types.DOUBLE:
			buffer.append(getDouble());
			buffer.append(", ");
			break;
		case Types.DATE:
			buffer.append(getDate().toString());
			buffer.append(", ");
			buffer.append(" ");
			break;
		case Types.TIME:
			buffer.append(getTime().toString());
			buffer.append(", ");
			buffer.append(" ");
			break;
		case Types.TIMESTAMP:
			buffer.append(getTimestamp().toString());
			buffer.append(", ");
			buffer.append(" ");
			break;
		case Types.BIT:
			buffer.append(getBoolean());
			buffer.append(", ");
			break;
		default:
			// Type codes without a case here, including BIGINT and ARRAY, render as an empty
			// string.
			return "";
		}
		// Removes the trailing two characters: for VARCHAR "abc" the buffer "[abc, " becomes
		// "[abc", and the next line makes it "[abc]".
		StringBuffer buffer2 = buffer.delete(buffer.length() - 2, buffer
				.length());
		buffer2.append("]");
		return buffer2.toString();
	}

	public void setDataType(int dataType) {
		// Changes only the code, so later getters interpret the existing value by the new code.
		this.dataType = dataType;
	}

	/**
	 * Method implement from the parent interface
	 * 
	 * @param values
	 */
	public void putValue(IVarList values) {
		// Stored under Types.ARRAY and read back through getArrayList.
		dataType = Types.ARRAY;
		this.values = values;
	}
}

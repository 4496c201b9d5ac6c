/*
 * Holds one database cell value of any type in a single Object slot, with separate flags for SQL
 * null and for array content. Each typed setter overwrites that shared slot, so the last setter
 * called decides what every getter sees. The typed getters cast the slot back and throw
 * ClassCastException when the held type differs, and the primitive getters also throw
 * NullPointerException when nothing is held. toString turns the slot into display text.
 */
package jet.dataservice.impl.adapter;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import jet.dataservice.api.adapter.WDbValue;

public class WDbValueImpl implements WDbValue
{
	/**
	 * Whether the value is null
	 */
	private boolean nullValue;
	private boolean array;
	/**
	 * Only stored and returned here; nothing in this class reads it to interpret the slot.
	 */
	private int arrayObjectType;
	private Object value;
	
	
	public BigDecimal getBigDecimal() {
		return (BigDecimal)value;
	}

	public void setBigDecimal(BigDecimal value) {
		this.value = value;
	}

	public boolean getBoolean() {
		return ((Boolean)value).booleanValue();
	}

	public void setBoolean(boolean value) {
		this.value = Boolean.valueOf(value);
	}

	public byte getByte() {
		return ((Byte)value).byteValue();
	}

	public void setByte(byte value) {
		this.value = Byte.valueOf(value);
	}

	public byte[] getBytes() {
		return (byte[])value;
	}
	
	public void setBytes(byte[] value) {
		this.value = value;
	}

	public double getDouble() {
		return ((Double)value).doubleValue();
	}

	public void setDouble(double value) {
		this.value = Double.valueOf(value);
	}

	public float getFloat() {
		return ((Float)value).floatValue();
	}

	public void setFloat(float value) {
		this.value = Float.valueOf(value);
	}

	public int getInt() {
		return ((Integer)value).intValue();
	}

	public void setInt(int value) {
		this.value = Integer.valueOf(value);
	}

	public long getLong() {
		return ((Long)value).longValue();
	}

	public void setLong(long value) {
		this.value = Long.valueOf(value);
	}

	public short getShort() {
		return ((Short)value).shortValue();
	}

	public void setShort(short value) {
		this.value = Short.valueOf(value);	
	}

	/**
	 * Unlike the other getters, returns null rather than throwing when the slot holds a
	 * non-String, e.g. an Integer stored through setInt.
	 */
	public String getString() {
		if (value instanceof String) {
			return (String)value;
		}
		else
				return null;
	}

	public void setString(String value) {
		this.value = value;
	}

	public Time getTime() {
		return (Time) value;
	}

	public void setTime(Time value) {
		this.value = value;
	}

	public Timestamp getTimestamp() {
		return (Timestamp)value;
	}

	public void setTimestamp(Timestamp value) {
		this.value = value;
	}

	public Date getDate() {
		return (Date)value;
	}

	public void setDate(Date value) {
		this.value = value;
	}

	/**
	 * Sets only the flag; the slot keeps whatever value it had, so isNull and getValue answer
	 * independently.
	 */
	public void setNull(boolean value) {
		this.nullValue = value;
	}

	public boolean isNull() {
		return this.nullValue ;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean array) {
		this.array = array;
	}

	/**
	 * Works only when the slot was filled with a WDbValue[] through setValue, since no typed
	 * setter stores an array.
	 */
	public WDbValue[] getArray() {
		return (WDbValue[]) value ;
	}

	public int getArrayObjectType() {
		return arrayObjectType;
	}

	public void setArrayObjectType(int arrayObjectType) {
		this.arrayObjectType = arrayObjectType;
	}

	public String toString() 
	{
		
		if (value == null)
			return "";
		
		
		// Float and Double are rendered with at most two fraction digits and no grouping, e.g.
		// 3.14159 gives "3.14" and 2.0 gives "2".
		if (value instanceof Double || value instanceof Float) 
		{
			return new DecimalFormat("####.##").format(((Number) value).doubleValue());
		} 
		else if (value instanceof java.util.Date) 
		{
			// java.sql Date, Time and Timestamp all extend java.util.Date, so each lands here and
			// prints as year-month-day only.
			return new SimpleDateFormat("yyyy-MM-dd")
					.format((java.util.Date) value);
		}
		else
			return value.toString();
		
	}
	public Object getValue()
	{
		return value;
	}
	public void setValue(Object value)
	{
		this.value = value;
	}
}

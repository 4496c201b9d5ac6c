/*
 * Declares a mutable single value that can be read and written as any of several JDBC-style types,
 * flagged as null, or marked as an array of such values.
 */
package jet.dataservice.api.adapter;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * One cell value handed to the data models of the adapters: typed getters and setters over one slot, a null flag and the array form.
 */
public interface WDbValue extends java.io.Serializable {

	BigDecimal getBigDecimal();

	void setBigDecimal(BigDecimal value);

	boolean getBoolean();

	void setBoolean(boolean value);

	byte getByte();

	void setByte(byte value);

	byte[] getBytes();

	void setBytes(byte[] value);

	double getDouble();

	void setDouble(double value);

	float getFloat();

	void setFloat(float value);

	int getInt();

	void setInt(int value);

	long getLong();

	void setLong(long value);

	short getShort();

	void setShort(short value);

	String getString();

	void setString(String value);

	Time getTime();

	void setTime(Time value);

	Timestamp getTimestamp();

	void setTimestamp(Timestamp value);

	Date getDate();

	void setDate(Date value);

	void setNull(boolean value);

	boolean isNull();

	boolean isArray();

	void setArray(boolean array);

	WDbValue[] getArray();

	/**
	 * The element type of an array value is an int code that is set and read apart from the array
	 * itself.
	 */
	int getArrayObjectType();

	void setArrayObjectType(int arrayObjectType);


	/**
	 * getValue and setValue give untyped access to the same slot as an Object.
	 */
	Object getValue();

	void setValue(Object value);
}

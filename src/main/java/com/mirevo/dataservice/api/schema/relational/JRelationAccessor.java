/*
 * Typed reads of one column of the current row, each in an index form and a name form. The row is
 * positioned by the cursor that extends this interface. After a primitive read, wasNull tells a
 * stored null from the default value returned. Every read can fail with DSException.
 */
package com.mirevo.dataservice.api.schema.relational;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import jet.dataengine.api.DSException;

/**
 * Reads the values of the current row by 1-based column index or by column
 * name.
 */
public interface JRelationAccessor
{
	/**
	 * Reports on the most recent getter call, so it belongs right after that call.
	 */
	public boolean wasNull() throws DSException;

	/**
	 * Stream and reader getters give the value as ASCII bytes, raw bytes or characters instead of
	 * one object.
	 */
	public InputStream getAsciiStream(int i) throws DSException;

	public InputStream getAsciiStream(String columnName) throws DSException;

	public InputStream getBinaryStream(int i) throws DSException;

	public InputStream getBinaryStream(String columnName) throws DSException;

	public Reader getCharacterStream(int i) throws DSException;

	public Reader getCharacterStream(String columnName) throws DSException;

	public BigDecimal getBigDecimal(int i) throws DSException;

	public BigDecimal getBigDecimal(String columnName) throws DSException;

	public Blob getBlob(int i) throws DSException;

	public Blob getBlob(String columnName) throws DSException;

	public Clob getClob(int i) throws DSException;

	public Clob getClob(String columnName) throws DSException;

	/**
	 * For an array column; the element type is given by the attribute's getBaseType.
	 */
	public Array getArray(int i) throws DSException;

	public Array getArray(String columnName) throws DSException;

	/**
	 * Cannot return null; a null column yields a default value, so check wasNull afterwards.
	 */
	public boolean getBoolean(int i) throws DSException;

	public boolean getBoolean(String columnName) throws DSException;

	public byte getByte(int i) throws DSException;

	public byte getByte(String columnName) throws DSException;

	/**
	 * The whole value as a byte array, unlike getByte, which returns a single byte.
	 */
	public byte[] getBytes(int i) throws DSException;

	public byte[] getBytes(String columnName) throws DSException;

	public short getShort(int i) throws DSException;

	public short getShort(String columnName) throws DSException;

	/**
	 * The int, long, short, float and double getters behave alike for a null column: they return a
	 * default that only wasNull tells apart.
	 */
	public int getInt(int i) throws DSException;

	public int getInt(String columnName) throws DSException;

	public long getLong(int i) throws DSException;

	public long getLong(String columnName) throws DSException;

	public float getFloat(int i) throws DSException;

	public float getFloat(String columnName) throws DSException;

	public double getDouble(int i) throws DSException;

	public double getDouble(String columnName) throws DSException;

	public String getString(int i) throws DSException;

	public String getString(String columnName) throws DSException;

	public Date getDate(int i) throws DSException;

	public Date getDate(String columnName) throws DSException;

	public Time getTime(int i) throws DSException;

	public Time getTime(String columnName) throws DSException;

	public Timestamp getTimestamp(int i) throws DSException;

	public Timestamp getTimestamp(String columnName) throws DSException;

	/**
	 * Returns the value as an Object of whatever type the column holds, so callers cast it by the
	 * column's type.
	 */
	public Object getObject(int i) throws DSException;

	public Object getObject(String columnName) throws DSException;
}

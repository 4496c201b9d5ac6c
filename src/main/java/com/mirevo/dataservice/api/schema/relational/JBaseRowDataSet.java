/*
 * Describes a row cursor over a data source. The caller moves the current row with next, previous,
 * first, last, relative, beforeFirst, afterLast or setPosition. It then reads columns of that row
 * by index or by name through typed getters, and checks wasNull after a primitive read. close ends
 * the cursor. Every member can fail with DSException. getMetaData describes the columns, and
 * findColumn turns a name into the index that the int overloads take.
 */
package com.mirevo.dataservice.api.schema.relational;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Map;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import jet.dataengine.api.DSException;

/**
 * A cursor over the rows of a data source, like java.sql.ResultSet.
 */
public interface JBaseRowDataSet
{
	public void afterLast() throws DSException;

	public int getType() throws DSException;

	public boolean isAfterLast() throws DSException;

	public boolean isBeforeFirst() throws DSException;

	public boolean isFirst() throws DSException;

	public boolean isLast() throws DSException;

	public boolean last() throws DSException;

	public boolean previous() throws DSException;

	/**
	 * Moves by rows from the current row; a negative count moves backward.
	 */
	public boolean relative(int rows) throws DSException;

	/**
	 * Fetch direction and size are hints for how rows are read from the source; they do not change
	 * which rows are visible.
	 */
	public void setFetchDirection(int direction) throws DSException;

	public void setFetchSize(int rows) throws DSException;

	public void clearWarnings() throws DSException;

	public void getWarnings() throws DSException;

	public int getFetchDirection() throws DSException;

	public int getFetchSize() throws DSException;

	/**
	 * Returns a long, as do getPosition and setPosition, unlike the int count taken by relative.
	 */
	public long getExtent() throws DSException;

	public InputStream getAsciiStream(int columnIndex) throws DSException;

	public InputStream getAsciiStream(String columnName) throws DSException;

	public InputStream getBinaryStream(int columnIndex) throws DSException;

	public InputStream getBinaryStream(String columnName) throws DSException;

	public Reader getCharacterStream(int columnIndex) throws DSException;

	public Reader getCharacterStream(String columnName) throws DSException;

	/**
	 * The Calendar supplies the time zone used to build the value, as in ResultSet.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws DSException;

	public Date getDate(String columnName, Calendar cal) throws DSException;

	/**
	 * The raw Map relates type names to the classes values are converted to, as in
	 * ResultSet.getObject with a Map.
	 */
	public Object getObject(int columnIndex, Map map) throws DSException;

	public Object getObject(String columnName, Map map) throws DSException;

	public Time getTime(int columnIndex, Calendar cal) throws DSException;

	public Time getTime(String columnName, Calendar cal) throws DSException;

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws DSException;

	public Timestamp getTimestamp(String columnName, Calendar cal) throws DSException;

	/**
	 * Resolve names once with this, then use the int getters for each row.
	 */
	public int findColumn(String columnName) throws DSException;

	/**
	 * Returns false when no further row exists; reading columns after that is not valid.
	 */
	public boolean next() throws DSException;

	public void close() throws DSException;

	public void beforeFirst() throws DSException;

	public boolean first() throws DSException;

	/**
	 * Sets an absolute position; getPosition reads it back as a long.
	 */
	public void setPosition(long position) throws DSException;

	public long getPosition() throws DSException;

	public BigDecimal getBigDecimal(int columnIndex) throws DSException;

	public BigDecimal getBigDecimal(String columnName) throws DSException;

	/**
	 * Suits whole numbers too large for getLong.
	 */
	public BigInteger getBigInteger(int columnIndex) throws DSException;

	public BigInteger getBigInteger(String columnName) throws DSException;

	public Blob getBlob(int columnIndex) throws DSException;

	public Blob getBlob(String columnName) throws DSException;

	/**
	 * Primitive getters cannot return null; for a null column they return a default, so follow
	 * them with wasNull.
	 */
	public boolean getBoolean(int columnIndex) throws DSException;

	public boolean getBoolean(String columnName) throws DSException;

	public byte getByte(int columnIndex) throws DSException;

	public byte getByte(String columnName) throws DSException;

	public byte[] getBytes(int columnIndex) throws DSException;

	public byte[] getBytes(String columnName) throws DSException;

	public Clob getClob(int columnIndex) throws DSException;

	public Clob getClob(String columnName) throws DSException;

	public Date getDate(int columnIndex) throws DSException;

	public Date getDate(String columnName) throws DSException;

	/**
	 * Describes the columns that the index and name getters address.
	 */
	public JRowDataMetaData getMetaData() throws DSException;

	public double getDouble(int columnIndex) throws DSException;

	public double getDouble(String columnName) throws DSException;

	public float getFloat(int columnIndex) throws DSException;

	public float getFloat(String columnName) throws DSException;

	public int getInt(int columnIndex) throws DSException;

	public int getInt(String columnName) throws DSException;

	public long getLong(int columnIndex) throws DSException;

	public long getLong(String columnName) throws DSException;

	public Object getObject(int columnIndex) throws DSException;

	public Object getObject(String columnName) throws DSException;

	public short getShort(int columnIndex) throws DSException;

	public short getShort(String columnName) throws DSException;

	public String getString(int columnIndex) throws DSException;

	public String getString(String columnName) throws DSException;

	public Time getTime(int columnIndex) throws DSException;

	public Time getTime(String columnName) throws DSException;

	public Timestamp getTimestamp(int columnIndex) throws DSException;

	public Timestamp getTimestamp(String columnName) throws DSException;

	/**
	 * Refers to the column read last, so it must be called right after that getter and before the
	 * next read.
	 */
	public boolean wasNull() throws DSException;
}

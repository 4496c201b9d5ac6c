/*
 * Implements the connection row data set contract with fixed results: the cursor reports no rows,
 * positioning and closing do nothing, and every column getter, by index or by name, returns null
 * for object types and zero or false for primitives, whatever the column. Metadata, inner metadata
 * and findColumn give null or 0 rather than throwing.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRowDataMetaData;
import com.mirevo.dataservice.relational.ARowDataMetaData;
import com.mirevo.dataservice.relational.datasource.AConneactionRowDataSet;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public class RDBRowDataSet extends AConneactionRowDataSet {

	@Override
	public int findColumn(String columnName) throws DSException {
		return 0;
	}

	@Override
	public boolean next() throws DSException {
		return false;
	}

	@Override
	public void close() throws DSException {
		
	}

	@Override
	public void beforeFirst() throws DSException {
		
	}

	@Override
	public boolean first() throws DSException {
		return false;
	}

	@Override
	public void setPosition(long position) throws DSException {
		
	}

	@Override
	public long getPosition() throws DSException {
		return 0;
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws DSException {
		return null;
	}

	@Override
	public BigDecimal getBigDecimal(String columnName) throws DSException {
		return null;
	}

	@Override
	public BigInteger getBigInteger(int columnIndex) throws DSException {
		return null;
	}

	@Override
	public BigInteger getBigInteger(String columnName) throws DSException {
		return null;
	}

	@Override
	public Blob getBlob(int columnIndex) throws DSException {
		return null;
	}

	@Override
	public Blob getBlob(String columnName) throws DSException {
		return null;
	}

	/**
	 * Primitive getters return false or 0 and wasNull returns false, so a caller cannot tell these
	 * values from a stored zero.
	 */
	@Override
	public boolean getBoolean(int columnIndex) throws DSException {
		return false;
	}

	@Override
	public boolean getBoolean(String columnName) throws DSException {
		return false;
	}

	@Override
	public byte getByte(int columnIndex) throws DSException {
		return 0;
	}

	@Override
	public byte getByte(String columnName) throws DSException {
		return 0;
	}

	@Override
	public byte[] getBytes(int columnIndex) throws DSException {
		return null;
	}

	@Override
	public byte[] getBytes(String columnName) throws DSException {
		return null;
	}

	@Override
	public Clob getClob(int columnIndex) throws DSException {
		return null;
	}

	@Override
	public Clob getClob(String columnName) throws DSException {
		return null;
	}

	@Override
	public Date getDate(int columnIndex) throws DSException {
		return null;
	}

	@Override
	public Date getDate(String columnName) throws DSException {
		return null;
	}

	/**
	 * Returns null, so callers that read column counts or names from the metadata must check for
	 * null first.
	 */
	@Override
	public JRowDataMetaData getMetaData() throws DSException {
		return null;
	}

	@Override
	public double getDouble(int columnIndex) throws DSException {
		return 0;
	}

	@Override
	public double getDouble(String columnName) throws DSException {
		return 0;
	}

	@Override
	public float getFloat(int columnIndex) throws DSException {
		return 0;
	}

	@Override
	public float getFloat(String columnName) throws DSException {
		return 0;
	}

	@Override
	public int getInt(int columnIndex) throws DSException {
		return 0;
	}

	@Override
	public int getInt(String columnName) throws DSException {
		return 0;
	}

	@Override
	public long getLong(int columnIndex) throws DSException {
		return 0;
	}

	@Override
	public long getLong(String columnName) throws DSException {
		return 0;
	}

	/**
	 * Returns null for any column index, including indexes below 1 or past the last column.
	 */
	@Override
	public Object getObject(int columnIndex) throws DSException {
		return null;
	}

	@Override
	public Object getObject(String columnName) throws DSException {
		return null;
	}

	@Override
	public short getShort(int columnIndex) throws DSException {
		return 0;
	}

	@Override
	public short getShort(String columnName) throws DSException {
		return 0;
	}

	@Override
	public String getString(int columnIndex) throws DSException {
		return null;
	}

	@Override
	public String getString(String columnName) throws DSException {
		return null;
	}

	@Override
	public Time getTime(int columnIndex) throws DSException {
		return null;
	}

	@Override
	public Time getTime(String columnName) throws DSException {
		return null;
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws DSException {
		return null;
	}

	@Override
	public Timestamp getTimestamp(String columnName) throws DSException {
		return null;
	}

	@Override
	public boolean wasNull() throws DSException {
		return false;
	}

	/**
	 * Returns null, like getMetaData, so neither method gives column information.
	 */
	public ARowDataMetaData getInnerMetaData() throws DSException {
		return null;
	}
	
	@Override
	public int getType() throws DSException {
		return 514;
	}

}

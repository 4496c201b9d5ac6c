/*
 * Gives tuple access by passing every column read, type query, null check and close straight to
 * the ITuple held in the tuple field. Nothing is cached or converted, so each result is exactly
 * what the wrapped tuple returns for its current row. Subclasses must set the field before any
 * method is called, and they decide which row the wrapped tuple is positioned on.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

abstract public class ATupleReference extends ATuple
{
	/**
	 * Assigned by subclasses. While it is null, every method here fails with a
	 * NullPointerException.
	 */
	protected ITuple tuple;

	public JRelationMetaData getMetaData() throws DSException
	{
		return tuple.getMetaData();
	}

	@Override
	public int dataType(int columnIndexes) throws DSException
	{
		return tuple.dataType(columnIndexes);
	}

	@Override
	public BigDecimal getBigDecimal(int index) throws DSException
	{
		return tuple.getBigDecimal(index);
	}

	@Override
	public Blob getBlob(int index) throws DSException
	{
		return tuple.getBlob(index);
	}

	@Override
	public boolean getBoolean(int index) throws DSException
	{
		return tuple.getBoolean(index);
	}

	@Override
	public byte getByte(int index) throws DSException
	{
		return tuple.getByte(index);
	}

	@Override
	public byte[] getBytes(int index) throws DSException
	{
		return tuple.getBytes(index);
	}

	@Override
	public Clob getClob(int index) throws DSException
	{
		return tuple.getClob(index);
	}

	@Override
	public Date getDate(int index) throws DSException
	{
		return tuple.getDate(index);
	}

	@Override
	public double getDouble(int index) throws DSException
	{
		return tuple.getDouble(index);
	}

	@Override
	public float getFloat(int index) throws DSException
	{
		return tuple.getFloat(index);
	}

	@Override
	public int getInt(int index) throws DSException
	{
		return tuple.getInt(index);
	}

	@Override
	public long getLong(int index) throws DSException
	{
		return tuple.getLong(index);
	}

	@Override
	public Object getObject(int index) throws DSException
	{
		return tuple.getObject(index);
	}

	@Override
	public short getShort(int index) throws DSException
	{
		return tuple.getShort(index);
	}

	@Override
	public String getString(int index) throws DSException
	{
		return tuple.getString(index);
	}

	@Override
	public Time getTime(int index) throws DSException
	{
		return tuple.getTime(index);
	}

	@Override
	public Timestamp getTimeStamp(int index) throws DSException
	{
		return tuple.getTimeStamp(index);
	}

	@Override
	public boolean isNull(int member) throws DSException
	{
		return tuple.isNull(member);
	}

	/**
	 * Answers for the last read made on the wrapped tuple. It is only meaningful when that read
	 * also went through this reference or the same tuple.
	 */
	@Override
	public boolean wasNull() throws DSException
	{
		return tuple.wasNull();
	}

	@Override
	public IRelationData getRelationData(int index) throws DSException
	{
		return tuple.getRelationData(index);
	}

	/**
	 * Closes the wrapped tuple itself, so any other holder of that same tuple loses it as well.
	 */
	@Override
	public void close() throws DSException
	{
		tuple.close();
	}

	@Override
	public Array getArray(int index) throws DSException
	{
		return tuple.getArray(index);
	}

}

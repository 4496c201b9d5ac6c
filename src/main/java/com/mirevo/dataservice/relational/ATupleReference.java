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

/**
 * Forwards every column read, type query and close to the wrapped tuple. Subclasses must assign
 * tuple before any call, or each method fails with a NullPointerException.
 */
abstract public class ATupleReference extends ATuple
{
	/**
	 * Closing this reference closes this tuple as well.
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
	public BigDecimal getBigDecimal(int arg0) throws DSException
	{
		return tuple.getBigDecimal(arg0);
	}

	@Override
	public Blob getBlob(int arg0) throws DSException
	{
		return tuple.getBlob(arg0);
	}

	@Override
	public boolean getBoolean(int arg0) throws DSException
	{
		return tuple.getBoolean(arg0);
	}

	@Override
	public byte getByte(int arg0) throws DSException
	{
		return tuple.getByte(arg0);
	}

	@Override
	public byte[] getBytes(int arg0) throws DSException
	{
		return tuple.getBytes(arg0);
	}

	@Override
	public Clob getClob(int arg0) throws DSException
	{
		return tuple.getClob(arg0);
	}

	@Override
	public Date getDate(int arg0) throws DSException
	{
		return tuple.getDate(arg0);
	}

	@Override
	public double getDouble(int arg0) throws DSException
	{
		return tuple.getDouble(arg0);
	}

	@Override
	public float getFloat(int arg0) throws DSException
	{
		return tuple.getFloat(arg0);
	}

	@Override
	public int getInt(int arg0) throws DSException
	{
		return tuple.getInt(arg0);
	}

	@Override
	public long getLong(int arg0) throws DSException
	{
		return tuple.getLong(arg0);
	}

	@Override
	public Object getObject(int arg0) throws DSException
	{
		return tuple.getObject(arg0);
	}

	@Override
	public short getShort(int arg0) throws DSException
	{
		return tuple.getShort(arg0);
	}

	@Override
	public String getString(int arg0) throws DSException
	{
		return tuple.getString(arg0);
	}

	@Override
	public Time getTime(int arg0) throws DSException
	{
		return tuple.getTime(arg0);
	}

	@Override
	public Timestamp getTimeStamp(int arg0) throws DSException
	{
		return tuple.getTimeStamp(arg0);
	}

	@Override
	public boolean isNull(int arg0) throws DSException
	{
		return tuple.isNull(arg0);
	}

	@Override
	public boolean wasNull() throws DSException
	{
		// Reports on the last value read from the wrapped tuple. A value must be read through this
		// same delegate before asking, or the answer describes some other read.
		return tuple.wasNull();
	}

	@Override
	public IRelationData getRelationData(int arg0) throws DSException
	{
		return tuple.getRelationData(arg0);
	}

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

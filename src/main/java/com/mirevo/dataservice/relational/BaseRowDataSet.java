/*
 * Serves as the base for row data sets: it keeps a type-code table, an aggregation flag and a
 * metadata slot, and rejects every scrolling, fetch-tuning, warning, stream and calendar-based
 * getter. Those methods throw the unchecked UnsupportedOperationException, so a subclass must
 * override each one it supports. getType returns the base code, so a subclass should override it
 * with its own code from Type. Callers that catch only DSException will not catch these
 * rejections.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JBaseRowDataSet;

import java.io.InputStream;
import java.io.Reader;
import java.util.Calendar;
import java.util.Map;

import jet.dataengine.api.DSException;

abstract public class BaseRowDataSet implements JBaseRowDataSet
{

	/**
	 * Type codes of the RowDataSet implementations.
	 */
	public class Type
	{
		/**
		 * The codes form groups, and each group starts with the code of its abstract kind.
		 * ASwapRowDataSet is 256, and its members add 1, 2, 4 or 8 (257, 258, 260, 264).
		 * AConneactionRowDataSet is 512, and its members add 1 to 16 (513 to 528).
		 * ACursorRowDataSet is 1280 with RecordIndex at 1281. Adapter is 2048 with its two members
		 * after it. New codes should keep within their group so that the grouping stays
		 * consistent.
		 */
		public static final int BaseRowDataSet = 0;
		public static final int ASwapRowDataSet = 256;
		public static final int LocalBuffer = 257;
		public static final int PooledRowDataSet = 258;
		public static final int RecordBuffer = 260;
		public static final int SwapRowDataImpl = 264;
		public static final int AConneactionRowDataSet = 512;
		public static final int HDSRowDataSet = 513;
		public static final int RDBRowDataSet = 514;
		public static final int RecordRowDataSet = 516;
		public static final int UDSRowDataSet = 520;
		public static final int XMLRowDataSet = 528;
		public static final int ACursorRowDataSet = 1280;
		public static final int RecordIndex = 1281;

		public static final int Adapter = 2048;
		public static final int RowDataAdapter = 2049;
		public static final int RowDataAdapter4ResultSet = 2050;
	}

	/**
	 * Stays false unless a subclass sets it. isAggreation returns it unchanged.
	 */
	protected boolean isAggreation = false;

	/**
	 * Stays null until a subclass assigns it. Nothing in this class reads it.
	 */
	protected ARowDataMetaData metaData = null;

	public boolean isAggreation()
	{
		return this.isAggreation;
	}

	/**
	 * Forward-only by default: moving past the end is not supported, and neither are the position
	 * queries and backward moves below.
	 */
	@Override
	public void afterLast() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns 0. Subclasses override this so callers can tell the implementation apart by its Type
	 * code.
	 */
	@Override
	public int getType() throws DSException
	{
		return Type.BaseRowDataSet;
	}

	@Override
	public boolean isAfterLast() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isBeforeFirst() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isFirst() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isLast() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean last() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean previous() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean relative(int rows) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setFetchDirection(int direction) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setFetchSize(int rows) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void clearWarnings() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void getWarnings() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getFetchDirection() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getFetchSize() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * The size of the data set is not known at this level.
	 */
	@Override
	public long getExtent() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * No column can be read as an ASCII, binary or character stream, whether by index or by name.
	 */
	@Override
	public InputStream getAsciiStream(int columnIndex) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public InputStream getAsciiStream(String columnName) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public InputStream getBinaryStream(String columnName) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Reader getCharacterStream(String columnName) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Date, time, timestamp and mapped-object getters that take an extra Calendar or Map argument
	 * are all rejected. Callers should use the plain getters instead.
	 */
	@Override
	public Date getDate(int columnIndex, Calendar cal) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Date getDate(String columnName, Calendar cal) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getObject(int columnIndex, Map map) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getObject(String columnName, Map map) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Time getTime(String columnName, Calendar cal) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Timestamp getTimestamp(String columnName, Calendar cal) throws DSException
	{
		throw new UnsupportedOperationException();
	}
}

/*
 * Presents one relation from an IRelationData as a read-only java.sql.ResultSet, so JDBC-style
 * code can walk it. init asks the data for a relation cursor and its metadata, then wraps that
 * metadata once in ResultSetMetaDataAdapterRelationMetaData; later calls only forward to these
 * objects. Cursor moves and value reads go to the relation, and a DSException it raises comes back
 * as a SQLException with the same message and the original as cause. Most index-based readers
 * first check the index against the metadata's column count. Date, time, blob, clob and array
 * values from the relation are rewrapped as java.sql types, while updates such as updateInt or
 * insertRow throw UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.datatypes.MirevoSqlArray;
import com.mirevo.datatypes.MirevoSqlBlob;
import com.mirevo.datatypes.MirevoSqlClob;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import jet.dataengine.api.DSException;

/**
 * The adapter keeps no row buffer of its own: its state is the four fields set by init, so the
 * value any getter returns is whatever the relation reports for its current position at the moment
 * of the call.
 */
public class ResultSetAdapterRelationData implements ResultSet {

	/**
	 * Cursor that every move and every read forwards to; it comes from createRelation in init and
	 * is used for the adapter's whole life, so its position is the adapter's position.
	 */
	protected ARelation relation;
	/**
	 * Source of the column count used by the index checks; it is asked again through
	 * getColumnCount on each check rather than read once and stored.
	 */
	protected JRelationMetaData relationMetaData;
	/**
	 * Built once in init from relationMetaData; getMetaData hands back this same instance on every
	 * call instead of building a new wrapper.
	 */
	protected ResultSetMetaData metaData;
	/**
	 * Kept so that getBasedRelationData can return the data this adapter was built from; no read
	 * or move in this class goes through it after init.
	 */
	protected IRelationData relationData;

	/**
	 * Leaves all four fields null; a subclass that uses this constructor must call init before any
	 * cursor or getter call, or the first forward to relation throws NullPointerException.
	 */
	protected ResultSetAdapterRelationData() {
	}

	/**
	 * Builds a usable adapter in one step through init; a DSException from createRelation or
	 * getMetaData leaves the constructor as DSException, not wrapped as SQLException like the
	 * ResultSet methods do.
	 */
	public ResultSetAdapterRelationData(IRelationData relationData) throws DSException {
		init(relationData);
	}

	/**
	 * relationData is stored first, then the relation and both metadata fields are filled from it,
	 * the wrapper last because it is built over relationMetaData. Calling init a second time
	 * replaces all four fields; the relation it held before is not closed here.
	 */
	protected void init(IRelationData relationData) throws DSException {
		this.relationData = relationData;
		relation = relationData.createRelation();
		relationMetaData = relationData.getMetaData();
		metaData = new ResultSetMetaDataAdapterRelationMetaData(relationMetaData);
	}

	public IRelationData getBasedRelationData() {
		return relationData;
	}

	/**
	 * Throws an unchecked UnsupportedOperationException rather than a SQLException, so a caller
	 * that catches only SQLException lets it pass; every method in this class with this same body
	 * behaves the same way.
	 */
	public int getConcurrency() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public int getFetchDirection() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public int getFetchSize() throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The relation's position is cast to int to fit the JDBC signature; a DSException while
	 * reading it becomes a SQLException carrying the same message and cause.
	 */
	public int getRow() throws SQLException {
		int currentRowIndex = 0;
		try {
			currentRowIndex = (int)relation.getPosition();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return currentRowIndex;
	}

	/**
	 * The relation's type value is returned unchanged; no mapping onto other constants is done in
	 * this method.
	 */
	public int getType() throws SQLException {
		int resultSetType;
		try {
			resultSetType = relation.getType();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return resultSetType;
	}

	/**
	 * Only the relation's cursor moves; since nothing is cached here, every later read or
	 * isAfterLast call sees the relation's new position directly.
	 */
	public void afterLast() throws SQLException {
		try {
			relation.afterLast();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	public void beforeFirst() throws SQLException {
		try {
			relation.beforeFirst();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	public void cancelRowUpdates() throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The clear is done on the relation itself; this adapter holds no warnings of its own.
	 */
	public void clearWarnings() throws SQLException {
		try {
			relation.clearWarnings();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	/**
	 * Closes the relation cursor that init created; the relationData passed to the constructor is
	 * not closed by this method.
	 */
	public void close() throws SQLException {
		try {
			relation.close();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	public void deleteRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void insertRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void moveToCurrentRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void moveToInsertRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void refreshRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The boolean is the relation's own answer for the move, passed through unchanged; the same
	 * holds for last, next and previous below.
	 */
	public boolean first() throws SQLException {
		try {
			return relation.first();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	/**
	 * Position tests ask the relation each time instead of tracking state here, so they stay in
	 * step with moves made through absolute or relative as well.
	 */
	public boolean isAfterLast() throws SQLException {
		try {
			return relation.isAfterLast();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	public boolean isBeforeFirst() throws SQLException {
		try {
			return relation.isBeforeFirst();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	public boolean isFirst() throws SQLException {
		try {
			return relation.isFirst();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	public boolean isLast() throws SQLException {
		try {
			return relation.isLast();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	public boolean last() throws SQLException {
		try {
			return relation.last();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	/**
	 * The usual read loop calls this until it returns false; the value is exactly
	 * relation.next()'s, and a DSException during the step becomes SQLException.
	 */
	public boolean next() throws SQLException {
		try {
			return relation.next();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	public boolean previous() throws SQLException {
		try {
			return relation.previous();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	public boolean rowDeleted() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean rowInserted() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean rowUpdated() throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Answers for the last value read through the relation, so it is meaningful only after a
	 * getter call on this adapter; because getters forward without caching, the relation's own
	 * record of that read is what gets reported.
	 */
	public boolean wasNull() throws SQLException {
		try {
			return relation.wasNull();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	/**
	 * Index-based readers share one pattern: an index from 1 to the column count is forwarded,
	 * anything else throws SQLException before the relation is touched.
	 */
	public byte getByte(int columnIndex) throws SQLException {
		byte value;
		// With three columns, index 0 or 4 fails this test and reaches the "out of bound" throw,
		// while 1, 2 and 3 go on to the relation; each test makes a fresh getColumnCount call.
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				value = relation.getByte(columnIndex);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	public double getDouble(int columnIndex) throws SQLException {
		double value;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				value = relation.getDouble(columnIndex);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	public float getFloat(int columnIndex) throws SQLException {
		float value;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				value = relation.getFloat(columnIndex);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	public int getInt(int columnIndex) throws SQLException {
		int value;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				value = relation.getInt(columnIndex);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	public long getLong(int columnIndex) throws SQLException {
		long value;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				value = relation.getLong(columnIndex);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	public short getShort(int columnIndex) throws SQLException {
		short value;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				value = relation.getShort(columnIndex);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	public void setFetchDirection(int direction) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void setFetchSize(int rows) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateNull(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Only negative row numbers are refused here, before the relation is touched; any row from
	 * zero up goes to setPosition, and the method returns true whenever setPosition returns
	 * without a DSException.
	 */
	public boolean absolute(int row) throws SQLException {
		if (row < 0) {
			throw new SQLException("Negative row number is not not supported: " + row);
		}
		boolean result;
		try {
			relation.setPosition(row);
			result = true;
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return result;
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		boolean value;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				value = relation.getBoolean(columnIndex);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	/**
	 * Negative offsets pass straight to the relation, unlike absolute above, which refuses
	 * negative row numbers; the boolean returned is the relation's own.
	 */
	public boolean relative(int rows) throws SQLException {
		try {
			return relation.relative(rows);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		byte[] value;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				value = relation.getBytes(columnIndex);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateByte(int columnIndex, byte value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateDouble(int columnIndex, double value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateFloat(int columnIndex, float value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateInt(int columnIndex, int value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateLong(int columnIndex, long value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateShort(int columnIndex, short value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBoolean(int columnIndex, boolean value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBytes(int columnIndex, byte[] value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The stream object comes from the relation as is; it is not copied or buffered here.
	 */
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		InputStream value;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				value = relation.getAsciiStream(columnIndex);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	/**
	 * Builds the stream from the column's bytes rather than asking the relation for a stream: a
	 * null byte array gives a null stream, and a present one, say four bytes, gives a
	 * ByteArrayInputStream that yields those four bytes and then end of stream.
	 */
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		InputStream value = null;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				byte[] bytes = relation.getBytes(columnIndex);
				if (bytes != null)
					value = new ByteArrayInputStream(bytes);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateAsciiStream(int columnIndex, InputStream stream, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBinaryStream(int columnIndex, InputStream stream, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		Reader value;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				value = relation.getCharacterStream(columnIndex);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateCharacterStream(int columnIndex, Reader reader,
			int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The object is whatever the relation gives for the column, with no conversion in between;
	 * getObject with a Class further down builds on this method.
	 */
	public Object getObject(int columnIndex) throws SQLException {
		Object value;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				value = relation.getObject(columnIndex);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateObject(int columnIndex, Object value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateObject(int columnIndex, Object value, int scaleOrLength) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public String getCursorName() throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Passes the relation's string through untouched, including null for a column the relation
	 * reports as null.
	 */
	public String getString(int columnIndex) throws SQLException {
		String value;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				value = relation.getString(columnIndex);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateString(int columnIndex, String value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Name-based readers forward the name to the relation with no column-count check; what an
	 * unknown name does is decided by the relation, and a DSException it raises becomes
	 * SQLException.
	 */
	public byte getByte(String columnName) throws SQLException {
		byte value;
		try {
			value = relation.getByte(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public double getDouble(String columnName) throws SQLException {
		double value;
		try {
			value = relation.getDouble(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public float getFloat(String columnName) throws SQLException {
		float value;
		try {
			value = relation.getFloat(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	/**
	 * The index comes from the relation's own lookup and is returned without being compared
	 * against getColumnCount.
	 */
	public int findColumn(String columnName) throws SQLException {
		int index;
		try {
			index = relation.findColumn(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return index;
	}

	public int getInt(String columnName) throws SQLException {
		int value;
		try {
			value = relation.getInt(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public long getLong(String columnName) throws SQLException {
		long value;
		try {
			value = relation.getLong(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public short getShort(String columnName) throws SQLException {
		short value;
		try {
			value = relation.getShort(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public void updateNull(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public boolean getBoolean(String columnName) throws SQLException {
		boolean value;
		try {
			value = relation.getBoolean(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public byte[] getBytes(String columnName) throws SQLException {
		byte[] value;
		try {
			value = relation.getBytes(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public void updateByte(String columnName, byte value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateDouble(String columnName, double value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateFloat(String columnName, float value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateInt(String columnName, int value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateLong(String columnName, long value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateShort(String columnName, short value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBoolean(String columnName, boolean value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBytes(String columnName, byte[] value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The relation's BigDecimal is returned with its scale untouched, after the same 1 to
	 * column-count check as the other index readers.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		BigDecimal bigDecimal;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				bigDecimal = relation.getBigDecimal(columnIndex);
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return bigDecimal;
		}
		throw new SQLException("The index is out of bound");
	}

	/**
	 * The scale argument is not used; the result is exactly getBigDecimal(columnIndex), so the
	 * same bound check and the relation's own scale apply.
	 */
	@Deprecated
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		return getBigDecimal(columnIndex);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public URL getURL(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateArray(int columnIndex, Array value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * This reader passes the index to relation.getBlob without the 1 to column-count check; a null
	 * blob gives null, and a present one is returned inside a MirevoSqlBlob.
	 */
	public Blob getBlob(int columnIndex) throws SQLException {
		MirevoSqlBlob value = null;
		try {
			com.mirevo.api.datatypes.Blob blob = relation.getBlob(columnIndex);
			if (blob != null) {
				value = new MirevoSqlBlob(blob);
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public void updateBlob(int columnIndex, Blob value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Same shape as getBlob: no column-count check in this method, null stays null, and a present
	 * value is returned inside a MirevoSqlClob.
	 */
	public Clob getClob(int columnIndex) throws SQLException {
		MirevoSqlClob value = null;
		try {
			com.mirevo.api.datatypes.Clob clob = relation.getClob(columnIndex);
			if (clob != null) {
				value = new MirevoSqlClob(clob);
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public void updateClob(int columnIndex, Clob value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The conversion goes through the millisecond value from getTime(): a date whose getTime() is
	 * 86400000 becomes new java.sql.Date(86400000), the same instant, with no time zone shift
	 * applied here; a null date gives null.
	 */
	public java.sql.Date getDate(int columnIndex) throws SQLException {
		java.sql.Date value = null;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				com.mirevo.api.datatypes.Date date = relation.getDate(columnIndex);
				if (date != null) {
					value = new java.sql.Date(date.getTime());
				}
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateDate(int columnIndex, java.sql.Date value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Ref getRef(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateRef(int columnIndex, Ref value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the wrapper built in init without touching the relation, so it works even after
	 * close.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return metaData;
	}

	public SQLWarning getWarnings() throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Statement getStatement() throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Converted the same way as getDate, through the millisecond value, after the 1 to
	 * column-count check; a null time from the relation gives null.
	 */
	public Time getTime(int columnIndex) throws SQLException {
		Time value = null;
		if (columnIndex > 0 && columnIndex <= getColumnCount()) {
			try {
				com.mirevo.api.datatypes.Time time = relation.getTime(columnIndex);
				if (time != null) {
					value = new Time(time.getTime());
				}
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return value;
		}
		throw new SQLException("The index is out of bound");
	}

	public void updateTime(int columnIndex, Time value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Passes the index to the relation without the column-count check used by getDate and getTime;
	 * a present value is rebuilt as java.sql.Timestamp from its millisecond value.
	 */
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		Timestamp value = null;
		try {
			com.mirevo.api.datatypes.Timestamp out = relation.getTimestamp(columnIndex);
			if (out != null) {
				value = new Timestamp(out.getTime());
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public void updateTimestamp(int columnIndex, Timestamp value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public InputStream getAsciiStream(String columnName) throws SQLException {
		InputStream value;
		try {
			value = relation.getAsciiStream(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	/**
	 * Unlike the index form, which builds a stream from getBytes, this asks the relation for its
	 * own binary stream and returns it as given.
	 */
	public InputStream getBinaryStream(String columnName) throws SQLException {
		InputStream value;
		try {
			value = relation.getBinaryStream(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public InputStream getUnicodeStream(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateAsciiStream(String columnName, InputStream stream, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateBinaryStream(String columnName, InputStream stream, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The reader comes straight from the relation with no wrapping, and null passes through
	 * unchanged.
	 */
	public Reader getCharacterStream(String columnName) throws SQLException {
		Reader value;
		try {
			value = relation.getCharacterStream(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Object getObject(String columnName) throws SQLException {
		Object value;
		try {
			value = relation.getObject(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public void updateObject(String columnName, Object value, int scaleOrLength)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateObject(String columnName, Object value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The type map goes to the relation untouched, and this reader skips the column-count check,
	 * so the index reaches the relation as given.
	 */
	public Object getObject(int i, Map<String, Class<?>> map) throws SQLException {
		Object value;
		try {
			value = relation.getObject(i, map);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	/**
	 * The value of the column as the given class: the object getObject gives,
	 * which must be an instance of that class; a null value gives null.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// Reads through getObject(columnIndex), so the 1 to column-count check runs before toType
		// looks at the value.
		return toType(getObject(columnIndex), type);
	}

	/**
	 * Same as the index form but by name, so no column-count check comes before toType.
	 */
	public <T> T getObject(String columnName, Class<T> type) throws SQLException {
		return toType(getObject(columnName), type);
	}

	/**
	 * Casts rather than converts: for getObject(1, Integer.class), an Integer value comes back as
	 * is, a String value throws naming java.lang.String and java.lang.Integer, and null gives
	 * null. A primitive class such as int.class never matches a boxed value here, so it takes the
	 * throw.
	 */
	private static <T> T toType(Object value, Class<T> type) throws SQLException {
		if (value == null || type.isInstance(value)) {
			return type.cast(value);
		}
		throw new SQLException("The value of class " + value.getClass().getName()
				+ " cannot be given as " + type.getName());
	}

	public String getString(String columnName) throws SQLException {
		String value;
		try {
			value = relation.getString(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public void updateString(String columnName, String value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public BigDecimal getBigDecimal(String columnName) throws SQLException {
		BigDecimal result;
		try {
			result = relation.getBigDecimal(columnName);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return result;
	}

	/**
	 * The scale argument is not used; the result is exactly getBigDecimal(columnName), with the
	 * relation's own scale.
	 */
	public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
		BigDecimal result;
		result = getBigDecimal(columnName);
		return result;
	}

	public void updateBigDecimal(String columnName, BigDecimal value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public URL getURL(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * A null array from the relation gives null; a present one is returned inside a
	 * MirevoSqlArray.
	 */
	public Array getArray(String columnName) throws SQLException {
		Array result;
		try {
			com.mirevo.api.datatypes.Array array = relation.getArray(columnName);
			result = array != null ? new MirevoSqlArray(array) : null;
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return result;
	}

	public void updateArray(String columnName, Array value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Blob getBlob(String columnName) throws SQLException {
		MirevoSqlBlob result = null;
		try {
			com.mirevo.api.datatypes.Blob blob = relation.getBlob(columnName);
			if (blob != null) {
				result = new MirevoSqlBlob(blob);
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return result;
	}

	public void updateBlob(String columnName, Blob value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Clob getClob(String columnName) throws SQLException {
		MirevoSqlClob result = null;
		try {
			com.mirevo.api.datatypes.Clob clob = relation.getClob(columnName);
			if (clob != null) {
				result = new MirevoSqlClob(clob);
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return result;
	}

	public void updateClob(String columnName, Clob value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Same millisecond conversion as getDate by index, but with no column-count check since the
	 * column is found by name.
	 */
	public java.sql.Date getDate(String columnName) throws SQLException {
		java.sql.Date value = null;
		try {
			com.mirevo.api.datatypes.Date date = relation.getDate(columnName);
			if (date != null) {
				value = new java.sql.Date(date.getTime());
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public void updateDate(String columnName, java.sql.Date value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The calendar goes to the relation, which decides any adjustment it makes; this method only
	 * turns the result's millisecond value into a java.sql.Date, and it does not run the
	 * column-count check.
	 */
	public java.sql.Date getDate(int i, Calendar calendar) throws SQLException {
		java.sql.Date value = null;
		try {
			com.mirevo.api.datatypes.Date date = relation.getDate(i, calendar);
			if (date != null) {
				value = new java.sql.Date(date.getTime());
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public Ref getRef(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public void updateRef(String columnName, Ref value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	public Time getTime(String columnName) throws SQLException {
		Time value = null;
		try {
			com.mirevo.api.datatypes.Time time = relation.getTime(columnName);
			if (time != null) {
				value = new Time(time.getTime());
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public void updateTime(String columnName, Time value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Works like getDate with a calendar: the relation applies the calendar, and this method
	 * rebuilds its result as java.sql.Time from the millisecond value.
	 */
	public Time getTime(int i, Calendar calendar) throws SQLException {
		Time value = null;
		try {
			com.mirevo.api.datatypes.Time time = relation.getTime(i, calendar);
			if (time != null) {
				value = new Time(time.getTime());
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return value;
	}

	public Timestamp getTimestamp(String columnName) throws SQLException {
		Timestamp result = null;
		try {
			com.mirevo.api.datatypes.Timestamp value = relation.getTimestamp(columnName);
			if (value != null) {
				result = new java.sql.Timestamp(value.getTime());
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return result;
	}

	public void updateTimestamp(String columnName, Timestamp value) throws SQLException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The calendar reaches the relation unchanged; a non-null result is rebuilt as
	 * java.sql.Timestamp from its millisecond value, and null stays null.
	 */
	public Timestamp getTimestamp(int i, Calendar calendar) throws SQLException {
		Timestamp result = null;
		try {
			com.mirevo.api.datatypes.Timestamp value = relation.getTimestamp(i, calendar);
			if (value != null) {
				result = new java.sql.Timestamp(value.getTime());
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return result;
	}

	/**
	 * The type map and the name both go to the relation unchanged, and the object it returns is
	 * passed back as is.
	 */
	public Object getObject(String columnName, Map<String, Class<?>> map) throws SQLException {
		Object result;
		try {
			result = relation.getObject(columnName, map);
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return result;
	}

	/**
	 * Both the name and the calendar are forwarded; only the final step, from millisecond value to
	 * java.sql.Date, is done here.
	 */
	public java.sql.Date getDate(String columnName, Calendar calendar) throws SQLException {
		java.sql.Date result = null;
		try {
			com.mirevo.api.datatypes.Date date = relation.getDate(columnName, calendar);
			if (date != null) {
				result = new java.sql.Date(date.getTime());
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return result;
	}

	public Time getTime(String columnName, Calendar calendar) throws SQLException {
		Time result = null;
		try {
			com.mirevo.api.datatypes.Time time = relation.getTime(columnName, calendar);
			if (time != null) {
				result = new Time(time.getTime());
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return result;
	}

	public Timestamp getTimestamp(String columnName, Calendar calendar) throws SQLException {
		Timestamp result = null;
		try {
			com.mirevo.api.datatypes.Timestamp value = relation.getTimestamp(columnName, calendar);
			if (value != null) {
				result = new java.sql.Timestamp(value.getTime());
			}
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
		return result;
	}

	/**
	 * Unlike getArray by name, this form runs the 1 to column-count check first; with two columns,
	 * getArray(3) throws before relation.getArray is called.
	 */
	public Array getArray(int i) throws SQLException {
		Array result;
		if (i > 0 && i <= getColumnCount()) {
			try {
				com.mirevo.api.datatypes.Array array = relation.getArray(i);
				result = array != null ? new MirevoSqlArray(array) : null;
			} catch (DSException ex) {
				throw new SQLException(ex.getMessage(), ex);
			}
			return result;
		}
		throw new SQLException("The index is out of bound");
	}

	/**
	 * Called by every bounds-checked reader, so each such read makes one call to relationMetaData;
	 * a DSException here becomes SQLException before the relation is read at all.
	 */
	private int getColumnCount() throws SQLException {
		try {
			return relationMetaData.getColumnCount();
		} catch (DSException ex) {
			throw new SQLException(ex.getMessage(), ex);
		}
	}

	@Override
	public int getHoldability() throws SQLException {
		return 0;
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return null;
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return null;
	}

	@Override
	public boolean isClosed() throws SQLException {
		return false;
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {

	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {

	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {

	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {

	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {

	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {

	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {

	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {

	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {

	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {

	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {

	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {

	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {

	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {

	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {

	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {

	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {

	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {

	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {

	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {

	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {

	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {

	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {

	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {

	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {

	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {

	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {

	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {

	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {

	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {

	}

	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {

	}

	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {

	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {

	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {

	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML sqlxml) throws SQLException {

	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML sqlxml) throws SQLException {

	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}
}

/*
 * Presents a data-engine relation to callers as a read-only JDBC ResultSet. The constructor takes
 * a relation and its metadata from an IRelationData, and builds a ResultSetMetaData adapter once.
 * Cursor moves and value getters then pass straight to that relation. Any DSException becomes an
 * SQLException that carries the same message. Many index-based getters first check the index
 * against the column count read from the relation metadata. Every update, insert and delete method
 * throws UnsupportedOperationException, as do several cursor and driver queries.
 */
package jet.ie;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetMetaDataAdapterRelationMetaData;
import com.mirevo.datatypes.MirevoSqlArray;
import com.mirevo.datatypes.MirevoSqlBlob;
import com.mirevo.datatypes.MirevoSqlClob;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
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
 * JDBC ResultSet implementation that is a wrapper for relational
 * data obtained from the data services/data engine
 */
public class RSDResultSetAdapterRelationPool implements ResultSet
{

	/**
	 * Cursor and value source for every navigation and getter call; it is created in the
	 * constructor and holds the current row position.
	 */
	private ARelation relation;
	/**
	 * Relation metadata kept only so columnCount() can read the column count for index range
	 * checks.
	 */
	private JRelationMetaData relationMetaData;
	/**
	 * JDBC metadata view built once from relationMetaData; getMetaData hands back this same object
	 * on every call.
	 */
	private ResultSetMetaData resultSetMetaData;

	/**
	 * Constructor
	 * @param relationPool
	 */
	public RSDResultSetAdapterRelationPool(IRelationData relationPool) throws SQLException
	{
		// The relation is created before its metadata is read, and the adapter is wrapped around
		// that metadata, so a failure at any step stops construction with no half-built adapter
		// left behind.
		try
		{
		this.relation = relationPool.createRelation();
		this.relationMetaData = relationPool.getMetaData();
		// Built eagerly, so a metadata problem that the adapter constructor raises surfaces here
		// rather than on the first getMetaData call.
		this.resultSetMetaData = new ResultSetMetaDataAdapterRelationMetaData(relationMetaData);
		} catch (DSException e)
		{
			// Only the DSException message is passed on; the same pattern is used in every method
			// of the class.
			throw new SQLException(e.getMessage());
		}
	}//end constructor

	/**
	 * UnsupportedOperationException is unchecked, so callers that only catch SQLException will not
	 * catch it from this or any other unsupported method here.
	 */
	@Override
	public int getConcurrency() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end getConcurrency

	@Override
	public int getFetchDirection() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end getFetchDirection

	@Override
	public int getFetchSize() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end getFetchSize

	/**
	 * Reports the relation's current position as the JDBC row number; there is no local offset or
	 * adjustment.
	 */
	@Override
	public int getRow() throws SQLException {int r = 0;
		try
		{
			// The cast narrows the relation's position to the int that the JDBC getRow signature
			// returns.
			r = (int)relation.getPosition();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
		return r;
	}//end getRow

	/**
	 * The relation's type code is returned unchanged as the JDBC result set type.
	 */
	@Override
	public int getType() throws SQLException
	{
		try
		{
			return relation.getType();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getType

	/**
	 * Moves the relation's cursor past the last row; a following previous() call is the usual way
	 * to walk backwards.
	 */
	@Override
	public void afterLast() throws SQLException
	{
		try
		{
			relation.afterLast();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end afterLast

	/**
	 * Resets the relation's cursor before the first row, so the next call to next() lands on the
	 * first row again.
	 */
	@Override
	public void beforeFirst() throws SQLException
	{
		try
		{
			relation.beforeFirst();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end beforeFirst

	/**
	 * Row-changing operations throw, which keeps this ResultSet read-only; the same holds for
	 * every update, insert and delete method below.
	 */
	@Override
	public void cancelRowUpdates() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end cancelRowUpdates

	/**
	 * Warnings are cleared on the relation itself, not on any state held in this adapter.
	 */
	@Override
	public void clearWarnings() throws SQLException
	{
		try
		{
			relation.clearWarnings();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end clearWarnings

	/**
	 * Closing is delegated to the relation; this adapter keeps no closed flag of its own, and
	 * isClosed is unsupported.
	 */
	@Override
	public void close() throws SQLException
	{
		try
		{
			relation.close();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end close

	/**
	 * Deleting rows is unsupported; the relation is only read through this adapter.
	 */
	@Override
	public void deleteRow() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end deleteRow

	/**
	 * Inserting rows is unsupported, as is moving to an insert row.
	 */
	@Override
	public void insertRow() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end insertRow

	/**
	 * Without an insert row there is no current row to return to, so this throws too.
	 */
	@Override
	public void moveToCurrentRow() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end moveToCurrentRow

	@Override
	public void moveToInsertRow() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end moveToInsertRow

	/**
	 * Refreshing from the source is unsupported; values are read from the relation as it stands.
	 */
	@Override
	public void refreshRow() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end refreshRow

	@Override
	public void updateRow() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateRow

	/**
	 * Returns whatever the relation reports about landing on the first row; false comes back only
	 * when the relation says so, since the default is overwritten before return.
	 */
	@Override
	public boolean first() throws SQLException
	{
		// Starts as false, but the value is always replaced by the relation's answer or the method
		// exits through the exception.
		boolean moved = false;
		try
		{
			moved = relation.first();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
		return moved;
	}//end first

	/**
	 * Position queries share one pattern: default false, ask the relation, convert a DSException.
	 */
	@Override
	public boolean isAfterLast() throws SQLException
	{
		boolean is = false;
		try
		{
			is = relation.isAfterLast();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
		return is;
	}//end isAfterLast

	/**
	 * True when the relation reports its cursor is before the first row.
	 */
	@Override
	public boolean isBeforeFirst() throws SQLException
	{
		boolean is = false;
		try
		{
			is = relation.isBeforeFirst();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
		return is;
	}//end isBeforeFirst

	/**
	 * Delegates to the relation; no row counting is done here.
	 */
	@Override
	public boolean isFirst() throws SQLException
	{
		boolean is = false;
		try
		{
			is = relation.isFirst();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
		return is;
	}//end isFirst

	/**
	 * Delegates to the relation; the adapter does not know the row count itself.
	 */
	@Override
	public boolean isLast() throws SQLException
	{
		boolean is = false;
		try
		{
			is = relation.isLast();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
		return is;
	}//end isLast

	/**
	 * Moves to the last row by asking the relation; the boolean tells whether such a row exists.
	 */
	@Override
	public boolean last() throws SQLException
	{
		boolean last = false;
		try
		{
			last = relation.last();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
		return last;
	}//end last

	/**
	 * Drives the usual while (rs.next()) loop; the relation advances its own cursor and returns
	 * false once no row remains.
	 */
	@Override
	public boolean next() throws SQLException
	{
		boolean next = false;
		try
		{
			next = relation.next();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
		return next;
	}//end next

	/**
	 * Steps the relation's cursor back one row, with the relation deciding what happens before the
	 * first row.
	 */
	@Override
	public boolean previous() throws SQLException
	{
		boolean previous = false;
		try
		{
			previous = relation.previous();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
		return previous;
	}//end previous

	/**
	 * Row status queries are unsupported, since no row can be changed through this adapter.
	 */
	@Override
	public boolean rowDeleted() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end rowDeleted

	@Override
	public boolean rowInserted() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end rowInserted

	@Override
	public boolean rowUpdated() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end rowUpdated

	/**
	 * Answers for the last value the relation returned, so it is only meaningful right after one
	 * of the getters below.
	 */
	@Override
	public boolean wasNull() throws SQLException
	{
		boolean wasNull = false;
		try
		{
			wasNull = relation.wasNull();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
		return wasNull;
	}//end wasNull

	/**
	 * Index-checked getter: valid indexes run from 1 to the column count.
	 */
	@Override
	public byte getByte(int columnIndex) throws SQLException
	{
		// With 3 columns, indexes 0 and 4 fail here with SQLException, while 1, 2 and 3 go on to
		// the relation.
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			// Conversion of the column value to byte is left to the relation.
			return relation.getByte(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getByte

	/**
	 * Same 1-based bound check, then the relation converts the value to double.
	 */
	@Override
	public double getDouble(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getDouble(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getDouble

	/**
	 * Same 1-based bound check, then the relation converts the value to float.
	 */
	@Override
	public float getFloat(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getFloat(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getFloat

	/**
	 * Same 1-based bound check, then the relation converts the value to int.
	 */
	@Override
	public int getInt(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getInt(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getInt

	/**
	 * Same 1-based bound check, then the relation converts the value to long.
	 */
	@Override
	public long getLong(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getLong(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getLong

	/**
	 * Same 1-based bound check, then the relation converts the value to short.
	 */
	@Override
	public short getShort(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getShort(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getShort

	/**
	 * Fetch tuning is unsupported; setFetchDirection and setFetchSize both throw.
	 */
	@Override
	public void setFetchDirection(int direction) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end setFetchDirection

	@Override
	public void setFetchSize(int rows) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end setFetchSize

	/**
	 * Updating a column to null is unsupported, like every other update method.
	 */
	@Override
	public void updateNull(int columnIndex) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateNull

	/**
	 * Absolute positioning throws, although relative moves below are passed on to the relation.
	 */
	@Override
	public boolean absolute(int row) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end absolute

	/**
	 * Same 1-based bound check, then the relation converts the value to boolean.
	 */
	@Override
	public boolean getBoolean(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getBoolean(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getBoolean

	/**
	 * No local range check: the relation decides how a move past either end is handled and what
	 * boolean comes back.
	 */
	@Override
	public boolean relative(int rows) throws SQLException
	{
		try
		{
			return relation.relative(rows);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end relative

	/**
	 * Same 1-based bound check; the byte array comes from the relation as it returns it.
	 */
	@Override
	public byte[] getBytes(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getBytes(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getBytes

	/**
	 * Each typed update by index throws UnsupportedOperationException.
	 */
	@Override
	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateByte

	@Override
	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateDouble

	@Override
	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateFloat

	@Override
	public void updateInt(int columnIndex, int x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateInt

	@Override
	public void updateLong(int columnIndex, long x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateLong

	@Override
	public void updateShort(int columnIndex, short x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateShort

	@Override
	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateBoolean

	@Override
	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateBytes

	/**
	 * Same 1-based bound check; the stream comes from the relation.
	 */
	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getAsciiStream(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getAsciiStream

	/**
	 * Same 1-based bound check; the binary stream is obtained from the relation.
	 */
	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getBinaryStream(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getBinaryStream

	/**
	 * Unicode streams are unsupported, while ASCII, binary and character streams are passed
	 * through.
	 */
	@Override
	public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end getUnicodeStream

	/**
	 * Stream updates with an int length throw; the long-length and no-length forms further down
	 * throw as well.
	 */
	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateAsciiStream

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateBinaryStream

	/**
	 * Same 1-based bound check; the Reader is obtained from the relation.
	 */
	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getCharacterStream(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateCharacterStream

	/**
	 * Same 1-based bound check; the object type is whatever the relation returns, and
	 * getObject(int, Class) builds on this method.
	 */
	@Override
	public Object getObject(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getObject(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getObject

	/**
	 * Object updates throw, with or without a scale or length.
	 */
	@Override
	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateObject

	@Override
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateObject

	/**
	 * Named cursors are unsupported.
	 */
	@Override
	public String getCursorName() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end getCursorName

	/**
	 * Same 1-based bound check, then the relation turns the value into a String.
	 */
	@Override
	public String getString(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getString(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getString

	@Override
	public void updateString(int columnIndex, String x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateString

	/**
	 * Label-based getters have no local bound check; how an unknown label is handled is up to the
	 * relation, and a DSException becomes an SQLException.
	 */
	@Override
	public byte getByte(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getByte(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getByte

	/**
	 * Label lookup and conversion to double are both left to the relation.
	 */
	@Override
	public double getDouble(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getDouble(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getDouble

	/**
	 * Label lookup and conversion to float are both left to the relation.
	 */
	@Override
	public float getFloat(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getFloat(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getFloat

	/**
	 * Maps a label to the relation's column index; getObject(String, Class) relies on it to reach
	 * the index-based path.
	 */
	@Override
	public int findColumn(String columnLabel) throws SQLException
	{
		try
		{
			return relation.findColumn(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end findColumn


	/**
	 * Label lookup and conversion to int are both left to the relation.
	 */
	@Override
	public int getInt(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getInt(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getInt

	/**
	 * Label lookup and conversion to long are both left to the relation.
	 */
	@Override
	public long getLong(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getLong(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getLong

	/**
	 * Label lookup and conversion to short are both left to the relation.
	 */
	@Override
	public short getShort(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getShort(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getShort

	/**
	 * Label-based updates throw, matching the index-based ones.
	 */
	@Override
	public void updateNull(String columnLabel) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateNull

	/**
	 * Label lookup and conversion to boolean are both left to the relation.
	 */
	@Override
	public boolean getBoolean(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getBoolean(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getBoolean

	/**
	 * Label lookup and byte array retrieval are both left to the relation.
	 */
	@Override
	public byte[] getBytes(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getBytes(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getBytes

	/**
	 * Each typed update by label throws UnsupportedOperationException.
	 */
	@Override
	public void updateByte(String columnLabel, byte x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateByte

	@Override
	public void updateDouble(String columnLabel, double x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateDouble

	@Override
	public void updateFloat(String columnLabel, float x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateFloat

	@Override
	public void updateInt(String columnLabel, int x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateInt

	@Override
	public void updateLong(String columnLabel, long x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateLong

	@Override
	public void updateShort(String columnLabel, short x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateShort

	@Override
	public void updateBoolean(String columnLabel, boolean x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateBoolean

	@Override
	public void updateBytes(String columnLabel, byte[] x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateBytes

	/**
	 * Same 1-based bound check, then the relation builds the BigDecimal.
	 */
	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getBigDecimal(columnIndex);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getBigDecimal

	/**
	 * The scale argument is not passed on; the value comes back through getBigDecimal(int), bound
	 * check included, with whatever scale the relation gives it.
	 */
	@Override
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		return getBigDecimal(columnIndex);
	}//end getBigDecimal

	@Override
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateBigDecimal

	/**
	 * URL values are unsupported for both index and label access.
	 */
	@Override
	public URL getURL(int columnIndex) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end getURL

	/**
	 * Array updates throw; only reading arrays is passed through.
	 */
	@Override
	public void updateArray(int columnIndex, Array x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateArray

	/**
	 * Goes straight to the relation with no local bound check, and the result is wrapped for JDBC.
	 */
	@Override
	public Blob getBlob(int columnIndex) throws SQLException
	{
		try
		{
			// The relation's value is wrapped in MirevoSqlBlob so the caller gets a
			// java.sql.Blob. Each call builds a new wrapper object.
			return new MirevoSqlBlob(relation.getBlob(columnIndex));
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getBlob

	/**
	 * Blob updates throw in every overload.
	 */
	@Override
	public void updateBlob(int columnIndex, Blob x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateBlob

	/**
	 * No local bound check; the relation's Clob value is wrapped in MirevoSqlClob, with a new
	 * wrapper built on each call.
	 */
	@Override
	public Clob getClob(int columnIndex) throws SQLException
	{
		try
		{
			return new MirevoSqlClob(relation.getClob(columnIndex));
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getClob

	/**
	 * Clob updates throw in every overload.
	 */
	@Override
	public void updateClob(int columnIndex, Clob x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateClob

	/**
	 * Same 1-based bound check; null from the relation is returned as null.
	 */
	@Override
	public Date getDate(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			// The relation is read once for the null test and again for the conversion; a non-null
			// value becomes a new java.sql.Date built from its getTime() milliseconds.
			return relation.getDate(columnIndex) == null ? null : new Date(relation.getDate(columnIndex).getTime());
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getDate

	/**
	 * Date updates throw.
	 */
	@Override
	public void updateDate(int columnIndex, Date x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateDate

	/**
	 * SQL Ref values are unsupported for both index and label access.
	 */
	@Override
	public Ref getRef(int columnIndex) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end getRef

	@Override
	public void updateRef(int columnIndex, Ref x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateRef

	/**
	 * Returns the adapter built in the constructor; no relation call is made here, so this cannot
	 * throw a DSException.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException
	{
		return resultSetMetaData;
	}//end getMetaData

	/**
	 * Warnings cannot be read through this adapter, although clearWarnings is passed to the
	 * relation.
	 */
	@Override
	public SQLWarning getWarnings() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end getWarnings

	/**
	 * There is no owning Statement to return, so this throws.
	 */
	@Override
	public Statement getStatement() throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end getStatement

	/**
	 * Same 1-based bound check; a non-null value is rebuilt as java.sql.Time from its getTime()
	 * milliseconds.
	 */
	@Override
	public Time getTime(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			return relation.getTime(columnIndex) == null ? null : new Time(relation.getTime(columnIndex).getTime());
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getTime

	/**
	 * Time updates throw.
	 */
	@Override
	public void updateTime(int columnIndex, Time x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateTime

	/**
	 * No local bound check; a null timestamp stays null, and any other value is rebuilt as
	 * java.sql.Timestamp from its getTime() milliseconds after a second read.
	 */
	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		try
		{
			return relation.getTimestamp(columnIndex) == null ? null : new Timestamp(relation.getTimestamp(columnIndex).getTime());
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//getTimestamp


	/**
	 * Timestamp updates throw.
	 */
	@Override
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateTimestamp


	/**
	 * Label-based ASCII stream, taken from the relation as it stands.
	 */
	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getAsciiStream(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getAsciiStream

	/**
	 * Label-based binary stream, taken from the relation as it stands.
	 */
	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getBinaryStream(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getBinaryStream


	/**
	 * Unicode streams are unsupported by label as well.
	 */
	@Override
	public InputStream getUnicodeStream(String columnLabel) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end getUnicodeStream

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateAsciiStream

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateBinaryStream

	/**
	 * Label-based Reader, taken from the relation as it stands.
	 */
	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getCharacterStream(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getCharacterStream

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateCharacterStream

	/**
	 * Label-based object value, of whatever type the relation returns.
	 */
	@Override
	public Object getObject(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getObject(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getObject


	@Override
	public void updateObject(String columnLabel, Object x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateObject

	@Override
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateObject

	/**
	 * Both the index and the type map go to the relation unchanged, with no local bound check.
	 */
	@Override
	public Object getObject(int columnIndex, Map map) throws SQLException
	{
		try
		{
			return relation.getObject(columnIndex, map);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getObject


	/**
	 * Label lookup and conversion to String are both left to the relation.
	 */
	@Override
	public String getString(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getString(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}		}//end getString

	@Override
	public void updateString(String columnLabel, String x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateString

	/**
	 * Label lookup and BigDecimal construction are both left to the relation.
	 */
	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getBigDecimal(columnLabel);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getBigDecimal

	/**
	 * As with the index form, the scale is not passed on and the label overload is called instead.
	 */
	@Override
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
	{
		return getBigDecimal(columnLabel);
	}//end getBigDecimal

	@Override
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateBigDecimal

	@Override
	public URL getURL(String columnLabel) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end getURL

	/**
	 * Label-based array access, wrapped as the inline comment describes.
	 */
	@Override
	public Array getArray(String columnLabel) throws SQLException
	{
		try
		{
			// The relation's array value is wrapped in MirevoSqlArray so the caller gets a
			// java.sql.Array. Each call builds a new wrapper object.
			com.mirevo.api.datatypes.Array array = relation.getArray(columnLabel);
			// A null array from the relation is returned as null instead of being wrapped.
			return array != null ? new MirevoSqlArray(array) : null;
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getArray

	@Override
	public void updateArray(String columnLabel, Array x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateArray

	/**
	 * Label-based Blob, wrapped in a new MirevoSqlBlob on each call.
	 */
	@Override
	public Blob getBlob(String columnLabel) throws SQLException
	{
		try
		{
			return new MirevoSqlBlob(relation.getBlob(columnLabel));
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}	}//end getBlob

	@Override
	public void updateBlob(String columnLabel, Blob x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateBlob

	/**
	 * Label-based Clob, wrapped in a new MirevoSqlClob on each call.
	 */
	@Override
	public Clob getClob(String columnLabel) throws SQLException
	{
		try
		{
			return new MirevoSqlClob(relation.getClob(columnLabel));
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}	}//end getClob

	@Override
	public void updateClob(String columnLabel, Clob x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateClob

	/**
	 * Label-based date, read twice: once for the null test, then again to build a java.sql.Date
	 * from its milliseconds.
	 */
	@Override
	public Date getDate(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getDate(columnLabel) == null ? null : new Date(relation.getDate(columnLabel).getTime());
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}	}//end getDate

	@Override
	public void updateDate(String columnLabel, Date x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateDate

	/**
	 * The Calendar goes to the relation with both reads, so any time zone handling happens there;
	 * there is no local bound check.
	 */
	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		try
		{
			return relation.getDate(columnIndex, cal) == null ? null : new Date(relation.getDate(columnIndex, cal).getTime());
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getDate

	@Override
	public Ref getRef(String columnLabel) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end getRef

	@Override
	public void updateRef(String columnLabel, Ref x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateRef

	/**
	 * Label-based time, converted to java.sql.Time from the relation value's milliseconds when not
	 * null.
	 */
	@Override
	public Time getTime(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getTime(columnLabel) == null ? null : new Time(relation.getTime(columnLabel).getTime());
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getTime

	@Override
	public void updateTime(String columnLabel, Time x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateTime

	/**
	 * Calendar-aware time by index, with no local bound check; the Calendar is passed to both
	 * relation reads.
	 */
	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		try
		{
			return relation.getTime(columnIndex, cal) == null ? null : new Time(relation.getTime(columnIndex, cal).getTime());
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}

	/**
	 * Label-based timestamp, converted to java.sql.Timestamp from the relation value's
	 * milliseconds when not null.
	 */
	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException
	{
		try
		{
			return relation.getTimestamp(columnLabel) == null ? null : new Timestamp(relation.getTimestamp(columnLabel).getTime());
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getTimestamp

	@Override
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
	{
		throw new UnsupportedOperationException();
	}//end updateTimestamp

	/**
	 * Calendar-aware timestamp by index, with no local bound check; the Calendar is passed to both
	 * relation reads.
	 */
	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		try
		{
			return relation.getTimestamp(columnIndex, cal) == null ? null : new Timestamp(relation.getTimestamp(columnIndex, cal).getTime());
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getTimestamp

	/**
	 * Label and type map both go to the relation unchanged.
	 */
	@Override
	public Object getObject(String columnLabel, Map map) throws SQLException
	{
		try
		{
			return relation.getObject(columnLabel, map);
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getObject


	/**
	 * Calendar-aware date by label; the Calendar is passed to both relation reads.
	 */
	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException
	{
		try
		{
			return relation.getDate(columnLabel, cal) == null ? null : new Date(relation.getDate(columnLabel, cal).getTime());
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getDate

	/**
	 * Calendar-aware time by label; the Calendar is passed to both relation reads.
	 */
	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException
	{
		try
		{
			return relation.getTime(columnLabel, cal) == null ? null : new Time(relation.getTime(columnLabel, cal).getTime());
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getTime

	/**
	 * Calendar-aware timestamp by label; the Calendar is passed to both relation reads.
	 */
	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
	{
		try
		{
			return relation.getTimestamp(columnLabel, cal) == null ? null : new Timestamp(relation.getTimestamp(columnLabel, cal).getTime());
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getTimestamp

	/**
	 * Same 1-based bound check as the other checked index getters.
	 */
	@Override
	public Array getArray(int columnIndex) throws SQLException
	{
		if (columnIndex <= 0 || columnIndex > columnCount())
		{
			throw new SQLException("The index is out of bound");
		}
		try
		{
			// The relation's array value is wrapped in MirevoSqlArray, as in getArray(String),
			// but only after the 1-based index check.
			com.mirevo.api.datatypes.Array array = relation.getArray(columnIndex);
			// A null array is returned as null; a non-null one gets a new MirevoSqlArray wrapper.
			return array != null ? new MirevoSqlArray(array) : null;
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
	}//end getArray

	/**
	 * Upper bound for the index checks; it is read from the relation metadata on every call, not
	 * cached.
	 */
	private int columnCount() throws SQLException
	{
		int count = 0;
		try
		{
			// A failure to read the count turns into an SQLException, so a checked getter can fail
			// here before it reaches the relation.
			count = relationMetaData.getColumnCount();
		} catch (DSException ex)
		{
			throw new SQLException(ex.getMessage());
		}
		return count;
	}//end columnCount

	/**
	 * Row identifiers are unsupported for both reading and updating.
	 */
	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Holdability cannot be reported, so this throws.
	 */
	@Override
	public int getHoldability() throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Closed state cannot be queried here even after close(), because no closed flag is kept.
	 */
	@Override
	public boolean isClosed() throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * National-character updates throw in every overload.
	 */
	@Override
	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * NClob values are unsupported for reading and updating.
	 */
	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * SQLXML values are unsupported for reading and updating.
	 */
	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * National strings cannot be read; getString is the supported path.
	 */
	@Override
	public String getNString(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * National character streams cannot be read; getCharacterStream is the supported path.
	 */
	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Stream updates with a long length throw, like the int-length forms above.
	 */
	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Blob, Clob and NClob updates from streams throw, with or without a length.
	 */
	@Override
	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * No-length stream updates throw in every overload.
	 */
	@Override
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * JDBC unwrapping is unsupported, so the relation beneath cannot be reached through unwrap.
	 */
	@Override
	public Object unwrap(Class iface) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Throws rather than answering false, so callers cannot use it to test for wrapping.
	 */
	@Override
	public boolean isWrapperFor(Class iface) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * The value of the column as the given class: getObject(int), cast to the class. Null stays
	 * null; a value of another class fails with SQLException.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// Reads through getObject(int), so the 1-based bound check and the relation's own
		// conversion both happen before any class test.
		Object value = getObject(columnIndex);
		// A null type skips the class test entirely, and the value is returned through an
		// unchecked cast.
		if (value == null || type == null)
			return (T) value;
		// If column 3 holds an Integer and String.class is asked for, this fails with "column 3
		// holds java.lang.Integer, not java.lang.String"; asking for Number.class passes, because
		// isInstance accepts subclasses.
		if (!type.isInstance(value))
			throw new SQLException("column " + columnIndex + " holds " + value.getClass().getName()
					+ ", not " + type.getName());
		return type.cast(value);
	}

	/**
	 * The value of the named column as the given class, as getObject(int, Class).
	 */
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		// Resolves the label through findColumn, then uses the index form, so the bound check and
		// class test apply to the resolved index.
		return getObject(findColumn(columnLabel), type);
	}

}//end class RSDResultSetAdapterRelationPool

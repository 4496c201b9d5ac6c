/*
 * Forwards every ResultSet call, unchanged, to the one result set it wraps, so callers see exactly
 * that set's values, cursor moves and exceptions. The only added behaviour is in close, which
 * writes a debug entry with the wrapper's identity hash and a CallTrace before closing the wrapped
 * set. The wrapper keeps no state besides that reference, so cursor position, wasNull and warnings
 * all live in the wrapped set.
 */
package toolkit.db.version2;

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

import jet.log.JRLogger;

/**
 * Wraps a JDBC result set and forwards every call to it. DebugStatement hands it out when debug
 * logging is on; closing it is logged with a call trace, so a result set left open can be traced
 * to where it was made.
 */
public final class DebugResultset
	implements java.sql.ResultSet
{
	/**
	 * The wrapped set, fixed by the constructor; no null check is made, so a null here fails with
	 * NullPointerException at the first forwarded call.
	 */
	private ResultSet resultSet;
	/**
	 * One logger shared by all wrappers and named after this class, so its debug level alone
	 * decides whether close writes an entry.
	 */
	private static JRLogger logger = JRLogger.getLogger( DebugResultset.class.getName());

	public DebugResultset(ResultSet resultSet)
	{
		// Only the reference is kept; closing the wrapper closes this set, while closing the set
		// directly bypasses the log entry in close.
		this.resultSet = resultSet;
	}

	public boolean next() throws SQLException
	{
		// Moves the wrapped cursor; every getter below reads the row it lands on, and false means
		// it has passed the last row.
		return resultSet.next();
	}

	public void close() throws SQLException
	{
		// The check avoids building the message string and the CallTrace when debug is off.
		if (logger.isDebugEnabled())
		{
			// hashCode is not overridden, so this is the identity hash of the wrapper, which lets
			// entries for the same wrapper be matched; logging before the close means the entry
			// appears even when the close throws.
			logger.debug( "Close ResultSet[" + this.hashCode() + "]", new CallTrace());
		}
		resultSet.close();
	}

	public boolean wasNull() throws SQLException
	{
		// Answers for the last getter call on the wrapped set, which works because every getter
		// goes to that same set; call it right after the getter in question.
		return resultSet.wasNull();
	}

	public String getString(int columnIndex) throws SQLException
	{
		// Column indexes start at 1 as in JDBC and pass through unchecked, so an index of 0 or
		// past the last column fails in the wrapped set.
		return resultSet.getString(columnIndex);
	}

	public boolean getBoolean(int columnIndex) throws SQLException
	{
		// Primitive getters return the driver's value for SQL NULL, such as false or 0, so wasNull
		// is needed to tell NULL apart from a real zero.
		return resultSet.getBoolean(columnIndex);
	}

	public byte getByte(int columnIndex) throws SQLException
	{
		return resultSet.getByte(columnIndex);
	}

	public short getShort(int columnIndex) throws SQLException
	{
		return resultSet.getShort(columnIndex);
	}

	public int getInt(int columnIndex) throws SQLException
	{
		return resultSet.getInt(columnIndex);
	}

	public long getLong(int columnIndex) throws SQLException
	{
		return resultSet.getLong(columnIndex);
	}

	public float getFloat(int columnIndex) throws SQLException
	{
		return resultSet.getFloat(columnIndex);
	}

	public double getDouble(int columnIndex) throws SQLException
	{
		return resultSet.getDouble(columnIndex);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		// The scale overload is deprecated in JDBC but still forwarded as is; the one-argument
		// getBigDecimal further down keeps the column's own scale.
		return resultSet.getBigDecimal(columnIndex, scale);
	}

	public byte[] getBytes(int columnIndex) throws SQLException
	{
		return resultSet.getBytes(columnIndex);
	}

	public Date getDate(int columnIndex) throws SQLException
	{
		// Date, Time and Timestamp values come straight from the driver; the Calendar overloads
		// near the end let a caller pick the time zone used to build them.
		return resultSet.getDate(columnIndex);
	}

	public Time getTime(int columnIndex) throws SQLException
	{
		return resultSet.getTime(columnIndex);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		return resultSet.getTimestamp(columnIndex);
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		// Streams come from the wrapped set; such a stream must be read before the next getter
		// call on the row, or the driver may close it.
		return resultSet.getAsciiStream(columnIndex);
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		// getUnicodeStream is deprecated in JDBC yet forwarded like any other call.
		return resultSet.getUnicodeStream(columnIndex);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		return resultSet.getBinaryStream(columnIndex);
	}

	public String getString(String columnLabel) throws SQLException
	{
		// The label overloads pass the name through; the wrapped set decides how names match, case
		// included, and reports an unknown label as SQLException.
		return resultSet.getString(columnLabel);
	}

	public boolean getBoolean(String columnLabel) throws SQLException
	{
		return resultSet.getBoolean(columnLabel);
	}

	public byte getByte(String columnLabel) throws SQLException
	{
		return resultSet.getByte(columnLabel);
	}

	public short getShort(String columnLabel) throws SQLException
	{
		return resultSet.getShort(columnLabel);
	}

	public int getInt(String columnLabel) throws SQLException
	{
		return resultSet.getInt(columnLabel);
	}

	public long getLong(String columnLabel) throws SQLException
	{
		return resultSet.getLong(columnLabel);
	}

	public float getFloat(String columnLabel) throws SQLException
	{
		return resultSet.getFloat(columnLabel);
	}

	public double getDouble(String columnLabel) throws SQLException
	{
		return resultSet.getDouble(columnLabel);
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
	{
		return resultSet.getBigDecimal(columnLabel, scale);
	}

	public byte[] getBytes(String columnLabel) throws SQLException
	{
		return resultSet.getBytes(columnLabel);
	}

	public Date getDate(String columnLabel) throws SQLException
	{
		return resultSet.getDate(columnLabel);
	}

	public Time getTime(String columnLabel) throws SQLException
	{
		return resultSet.getTime(columnLabel);
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException
	{
		return resultSet.getTimestamp(columnLabel);
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException
	{
		return resultSet.getAsciiStream(columnLabel);
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException
	{
		return resultSet.getUnicodeStream(columnLabel);
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException
	{
		return resultSet.getBinaryStream(columnLabel);
	}

	public SQLWarning getWarnings() throws SQLException
	{
		// Warnings and their clearing belong to the wrapped set, so clearing here clears them
		// there.
		return resultSet.getWarnings();
	}

	public void clearWarnings() throws SQLException
	{
		resultSet.clearWarnings();
	}

	public String getCursorName() throws SQLException
	{
		return resultSet.getCursorName();
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		// The metadata is the wrapped set's own object, not wrapped for debugging.
		return resultSet.getMetaData();
	}

	public Object getObject(int columnIndex) throws SQLException
	{
		return resultSet.getObject(columnIndex);
	}

	public Object getObject(String columnLabel) throws SQLException
	{
		return resultSet.getObject(columnLabel);
	}

	public int findColumn(String columnLabel) throws SQLException
	{
		// Maps a label to the 1-based index the index overloads use, so a label can be resolved
		// once before a loop of getters.
		return resultSet.findColumn(columnLabel);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		return resultSet.getCharacterStream(columnIndex);
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException
	{
		return resultSet.getCharacterStream(columnLabel);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		return resultSet.getBigDecimal(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException
	{
		return resultSet.getBigDecimal(columnLabel);
	}

	public boolean isBeforeFirst() throws SQLException
	{
		return resultSet.isBeforeFirst();
	}

	public boolean isAfterLast() throws SQLException
	{
		return resultSet.isAfterLast();
	}

	public boolean isFirst() throws SQLException
	{
		return resultSet.isFirst();
	}

	public boolean isLast() throws SQLException
	{
		return resultSet.isLast();
	}

	public void beforeFirst() throws SQLException
	{
		// beforeFirst, afterLast, first, last, absolute, relative and previous need a scrollable
		// wrapped set; on TYPE_FORWARD_ONLY they throw SQLException, which passes through
		// unchanged.
		resultSet.beforeFirst();
	}

	public void afterLast() throws SQLException
	{
		resultSet.afterLast();
	}

	public boolean first() throws SQLException
	{
		return resultSet.first();
	}

	public boolean last() throws SQLException
	{
		return resultSet.last();
	}

	public int getRow() throws SQLException
	{
		return resultSet.getRow();
	}

	public boolean absolute(int row) throws SQLException
	{
		// A negative row counts from the end, so absolute(-1) goes to the last row and absolute(1)
		// to the first; 0 moves before the first row.
		return resultSet.absolute(row);
	}

	public boolean relative(int rows) throws SQLException
	{
		// Moves by an offset from the current row, e.g. relative(-2) from row 5 lands on row 3;
		// moving past either end leaves the cursor outside the rows and returns false.
		return resultSet.relative(rows);
	}

	public boolean previous() throws SQLException
	{
		return resultSet.previous();
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		// Fetch direction and size are hints stored in the wrapped set; the wrapper keeps no copy,
		// so getFetchSize reports what the wrapped set holds.
		resultSet.setFetchDirection(direction);
	}

	public int getFetchDirection() throws SQLException
	{
		return resultSet.getFetchDirection();
	}

	public void setFetchSize(int rows) throws SQLException
	{
		resultSet.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException
	{
		return resultSet.getFetchSize();
	}

	public int getType() throws SQLException
	{
		// Type and concurrency are fixed when the wrapped set is made, so they tell which of the
		// scroll and update calls here will work.
		return resultSet.getType();
	}

	public int getConcurrency() throws SQLException
	{
		return resultSet.getConcurrency();
	}

	public boolean rowUpdated() throws SQLException
	{
		// rowUpdated, rowInserted and rowDeleted report what the driver can detect, which may be
		// false even after a change.
		return resultSet.rowUpdated();
	}

	public boolean rowInserted() throws SQLException
	{
		return resultSet.rowInserted();
	}

	public boolean rowDeleted() throws SQLException
	{
		return resultSet.rowDeleted();
	}

	public void updateNull(int columnIndex) throws SQLException
	{
		// The update calls change only the current or insert row of the wrapped set; nothing
		// reaches the database until updateRow or insertRow, and they need a set with
		// CONCUR_UPDATABLE.
		resultSet.updateNull(columnIndex);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		resultSet.updateBoolean(columnIndex, x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		resultSet.updateByte(columnIndex, x);
	}

	public void updateShort(int columnIndex, short x) throws SQLException
	{
		resultSet.updateShort(columnIndex, x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException
	{
		resultSet.updateInt(columnIndex, x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException
	{
		resultSet.updateLong(columnIndex, x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		resultSet.updateFloat(columnIndex, x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		resultSet.updateDouble(columnIndex, x);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
	{
		resultSet.updateBigDecimal(columnIndex, x);
	}

	public void updateString(int columnIndex, String x) throws SQLException
	{
		resultSet.updateString(columnIndex, x);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		resultSet.updateBytes(columnIndex, x);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException
	{
		resultSet.updateDate(columnIndex, x);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException
	{
		resultSet.updateTime(columnIndex, x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		resultSet.updateTimestamp(columnIndex, x);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		// The int length overloads sit beside the long ones further down; both forward the length
		// unchanged, and the stream is read by the driver, not by this wrapper.
		resultSet.updateAsciiStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		resultSet.updateBinaryStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
	{
		resultSet.updateCharacterStream(columnIndex, x, length);
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
	{
		// For numeric and decimal values scaleOrLength is the scale, for stream or reader values
		// the length.
		resultSet.updateObject(columnIndex, x, scaleOrLength);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		resultSet.updateObject(columnIndex, x);
	}

	public void updateNull(String columnLabel) throws SQLException
	{
		resultSet.updateNull(columnLabel);
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException
	{
		resultSet.updateBoolean(columnLabel, x);
	}

	public void updateByte(String columnLabel, byte x) throws SQLException
	{
		resultSet.updateByte(columnLabel, x);
	}

	public void updateShort(String columnLabel, short x) throws SQLException
	{
		resultSet.updateShort(columnLabel, x);
	}

	public void updateInt(String columnLabel, int x) throws SQLException
	{
		resultSet.updateInt(columnLabel, x);
	}

	public void updateLong(String columnLabel, long x) throws SQLException
	{
		resultSet.updateLong(columnLabel, x);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException
	{
		resultSet.updateFloat(columnLabel, x);
	}

	public void updateDouble(String columnLabel, double x) throws SQLException
	{
		resultSet.updateDouble(columnLabel, x);
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
	{
		resultSet.updateBigDecimal(columnLabel, x);
	}

	public void updateString(String columnLabel, String x) throws SQLException
	{
		resultSet.updateString(columnLabel, x);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException
	{
		resultSet.updateBytes(columnLabel, x);
	}

	public void updateDate(String columnLabel, Date x) throws SQLException
	{
		resultSet.updateDate(columnLabel, x);
	}

	public void updateTime(String columnLabel, Time x) throws SQLException
	{
		resultSet.updateTime(columnLabel, x);
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
	{
		resultSet.updateTimestamp(columnLabel, x);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		resultSet.updateAsciiStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		resultSet.updateBinaryStream(columnLabel, x, length);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException
	{
		resultSet.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
	{
		resultSet.updateObject(columnLabel, x, scaleOrLength);
	}

	public void updateObject(String columnLabel, Object x) throws SQLException
	{
		resultSet.updateObject(columnLabel, x);
	}

	public void insertRow() throws SQLException
	{
		// Inserts the row built after moveToInsertRow; the cursor must be on the insert row when
		// this is called.
		resultSet.insertRow();
	}

	public void updateRow() throws SQLException
	{
		// Writes the pending updates of the current row; moving the cursor before this call loses
		// them.
		resultSet.updateRow();
	}

	public void deleteRow() throws SQLException
	{
		// Deletes the current row from the wrapped set and from the database.
		resultSet.deleteRow();
	}

	public void refreshRow() throws SQLException
	{
		resultSet.refreshRow();
	}

	public void cancelRowUpdates() throws SQLException
	{
		// Drops pending updates of the current row; it has no effect once updateRow has run.
		resultSet.cancelRowUpdates();
	}

	public void moveToInsertRow() throws SQLException
	{
		// Remembers the current row so moveToCurrentRow can return to it after the insert.
		resultSet.moveToInsertRow();
	}

	public void moveToCurrentRow() throws SQLException
	{
		resultSet.moveToCurrentRow();
	}

	public Statement getStatement() throws SQLException
	{
		// Passes on the statement the wrapped set reports, without substituting anything.
		return resultSet.getStatement();
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
	{
		// The map lets SQL user-defined types come back as the given Java classes; it is handed on
		// unchanged.
		return resultSet.getObject(columnIndex, map);
	}

	public Ref getRef(int columnIndex) throws SQLException
	{
		return resultSet.getRef(columnIndex);
	}

	public Blob getBlob(int columnIndex) throws SQLException
	{
		// Blob, Clob and Array values are the wrapped set's own objects; JDBC keeps them valid at
		// least for the transaction in which they were made.
		return resultSet.getBlob(columnIndex);
	}

	public Clob getClob(int columnIndex) throws SQLException
	{
		return resultSet.getClob(columnIndex);
	}

	public Array getArray(int columnIndex) throws SQLException
	{
		return resultSet.getArray(columnIndex);
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
	{
		return resultSet.getObject(columnLabel, map);
	}

	public Ref getRef(String columnLabel) throws SQLException
	{
		return resultSet.getRef(columnLabel);
	}

	public Blob getBlob(String columnLabel) throws SQLException
	{
		return resultSet.getBlob(columnLabel);
	}

	public Clob getClob(String columnLabel) throws SQLException
	{
		return resultSet.getClob(columnLabel);
	}

	public Array getArray(String columnLabel) throws SQLException
	{
		return resultSet.getArray(columnLabel);
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		// The Calendar gives the time zone the driver uses when the database stores none, e.g. a
		// calendar in UTC reads a stored 10:00 as 10:00 UTC.
		return resultSet.getDate(columnIndex, cal);
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException
	{
		return resultSet.getDate(columnLabel, cal);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		return resultSet.getTime(columnIndex, cal);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException
	{
		return resultSet.getTime(columnLabel, cal);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		return resultSet.getTimestamp(columnIndex, cal);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
	{
		return resultSet.getTimestamp(columnLabel, cal);
	}

	public URL getURL(int columnIndex) throws SQLException
	{
		// Returns a java.net.URL built by the driver; a value that is no valid URL makes the
		// driver throw SQLException.
		return resultSet.getURL(columnIndex);
	}

	public URL getURL(String columnLabel) throws SQLException
	{
		return resultSet.getURL(columnLabel);
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException
	{
		// Ref, Blob, Clob and Array updates follow the rule of the other update calls: only
		// updateRow or insertRow write them.
		resultSet.updateRef(columnIndex, x);
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException
	{
		resultSet.updateRef(columnLabel, x);
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException
	{
		resultSet.updateBlob(columnIndex, x);
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException
	{
		resultSet.updateBlob(columnLabel, x);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException
	{
		resultSet.updateClob(columnIndex, x);
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException
	{
		resultSet.updateClob(columnLabel, x);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException
	{
		resultSet.updateArray(columnIndex, x);
	}

	public void updateArray(String columnLabel, Array x) throws SQLException
	{
		resultSet.updateArray(columnLabel, x);
	}

	public RowId getRowId(int columnIndex) throws SQLException
	{
		// RowId values pass through as the same reference, with no logging or copy.
		return resultSet.getRowId(columnIndex);
	}

	public RowId getRowId(String columnLabel) throws SQLException
	{
		return resultSet.getRowId(columnLabel);
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException
	{
		resultSet.updateRowId(columnIndex, x);
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException
	{
		resultSet.updateRowId(columnLabel, x);
	}

	public int getHoldability() throws SQLException
	{
		// Holdability tells whether the wrapped set stays open after a commit.
		return resultSet.getHoldability();
	}

	public boolean isClosed() throws SQLException
	{
		// Reports the wrapped set's state, so it is true after close here or after the wrapped set
		// was closed by any other path, such as closing its statement.
		return resultSet.isClosed();
	}

	public void updateNString(int columnIndex, String nString) throws SQLException
	{
		// The N methods handle national character data and forward like the plain string and clob
		// calls.
		resultSet.updateNString(columnIndex, nString);
	}

	public void updateNString(String columnLabel, String nString) throws SQLException
	{
		resultSet.updateNString(columnLabel, nString);
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException
	{
		resultSet.updateNClob(columnIndex, nClob);
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException
	{
		resultSet.updateNClob(columnLabel, nClob);
	}

	public NClob getNClob(int columnIndex) throws SQLException
	{
		return resultSet.getNClob(columnIndex);
	}

	public NClob getNClob(String columnLabel) throws SQLException
	{
		return resultSet.getNClob(columnLabel);
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException
	{
		// SQLXML values come from and go to the wrapped set with no conversion here.
		return resultSet.getSQLXML(columnIndex);
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException
	{
		return resultSet.getSQLXML(columnLabel);
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException
	{
		resultSet.updateSQLXML(columnIndex, xmlObject);
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException
	{
		resultSet.updateSQLXML(columnLabel, xmlObject);
	}

	public String getNString(int columnIndex) throws SQLException
	{
		return resultSet.getNString(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException
	{
		return resultSet.getNString(columnLabel);
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		return resultSet.getNCharacterStream(columnIndex);
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		return resultSet.getNCharacterStream(columnLabel);
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
		// The long length overloads from here on allow lengths above Integer.MAX_VALUE; the length
		// is passed unchanged.
		resultSet.updateNCharacterStream(columnIndex, x, length);
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
	{
		resultSet.updateNCharacterStream(columnLabel, reader, length);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		resultSet.updateAsciiStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		resultSet.updateBinaryStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
		resultSet.updateCharacterStream(columnIndex, x, length);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
	{
		resultSet.updateAsciiStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
	{
		resultSet.updateBinaryStream(columnLabel, x, length);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
	{
		resultSet.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException
	{
		resultSet.updateBlob(columnIndex, inputStream, length);
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException
	{
		resultSet.updateBlob(columnLabel, inputStream, length);
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException
	{
		resultSet.updateClob(columnIndex, reader, length);
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException
	{
		resultSet.updateClob(columnLabel, reader, length);
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException
	{
		resultSet.updateNClob(columnIndex, reader, length);
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException
	{
		resultSet.updateNClob(columnLabel, reader, length);
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
	{
		// The overloads without a length let the driver read the stream or reader to its end.
		resultSet.updateNCharacterStream(columnIndex, x);
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException
	{
		resultSet.updateNCharacterStream(columnLabel, reader);
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
	{
		resultSet.updateAsciiStream(columnIndex, x);
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
	{
		resultSet.updateBinaryStream(columnIndex, x);
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
	{
		resultSet.updateCharacterStream(columnIndex, x);
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
	{
		resultSet.updateAsciiStream(columnLabel, x);
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
	{
		resultSet.updateBinaryStream(columnLabel, x);
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException
	{
		resultSet.updateCharacterStream(columnLabel, reader);
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException
	{
		// The stream or reader is handed over, not read here, so it must stay open until the
		// driver has used it.
		resultSet.updateBlob(columnIndex, inputStream);
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException
	{
		resultSet.updateBlob(columnLabel, inputStream);
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException
	{
		resultSet.updateClob(columnIndex, reader);
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException
	{
		resultSet.updateClob(columnLabel, reader);
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException
	{
		resultSet.updateNClob(columnIndex, reader);
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException
	{
		resultSet.updateNClob(columnLabel, reader);
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
	{
		// Converts inside the wrapped set to the given class, such as LocalDate for a date column
		// where the driver supports it; an unsupported type throws SQLException.
		return resultSet.getObject(columnIndex, type);
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
	{
		return resultSet.getObject(columnLabel, type);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Asks the wrapped set, so unwrap and isWrapperFor see only it and what it wraps, not this
		// class; unwrap(DebugResultset.class) is thus decided by the wrapped set.
		return resultSet.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return resultSet.isWrapperFor(iface);
	}
}

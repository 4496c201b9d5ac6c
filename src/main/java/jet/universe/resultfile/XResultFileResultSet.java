/*
 * Exposes a chosen subset of a DbBuffer's columns as a JRResultSet. A subclass calls init with the
 * buffer and its column list. init finds each column in the buffer once, stores the buffer index
 * for each result column, and builds metadata over only those columns. Every column call then maps
 * its index through cell, or its label through findColumn and then cell, and passes the call to
 * the buffer. Cursor moves, row edits and buffer-wide calls go straight to the buffer, and only
 * next and beforeFirst keep the row counter.
 */
package jet.universe.resultfile;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import jet.connect.AdMetaData;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.datasource.JRColDesc;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;

/**
 * A result set over the records of a data buffer, giving some of its columns: the columns named
 * in the column map, in the order of the map. Column indexes are from 1, as JDBC has them; every
 * call on a column is passed to the buffer with the index of that column in the buffer.
 */
public abstract class XResultFileResultSet implements JRResultSet
{
	/**
	 * The buffer that every call reads from and writes to. Its cursor is the cursor of this result
	 * set, and no position is kept here apart from iRow.
	 */
	protected DbBuffer dbBuffer;

	protected DbRecordModel recordModel;

	/**
	 * The number of records the result set gives.
	 */
	protected int iRcdCount;

	/**
	 * The columns the result set gives, and the index of each in the buffer.
	 */
	protected DbColDesc[] colDescs;
	/**
	 * Parallel to colDescs: position i holds the buffer index of result column i + 1. For a map of
	 * B then A, cellIndexes[0] is the buffer's index of B and cellIndexes[1] is that of A.
	 */
	protected int[] cellIndexes;

	/**
	 * Built once in init over the mapped columns only, so callers see the column count and order
	 * of the map, not those of the whole buffer.
	 */
	private ResultSetMetaData metaData;

	/**
	 * The number of records read by next so far.
	 */
	private int iRow = 0;

	/**
	 * Takes the records of buffer; colsMap holds the DbColDesc of each column to give, found in
	 * the buffer by its name.
	 */
	protected void init(DbBuffer buffer, Vector colsMap) throws JRResultSetException
	{
		// Nothing is checked before the buffer is taken. A null buffer or a null colsMap fails
		// here with a NullPointerException.
		dbBuffer = buffer;
		recordModel = buffer.getRecordModel();
		int size = colsMap.size();
		// An empty map gives zero columns, after which every column index is out of range in cell.
		colDescs = new DbColDesc[size];
		cellIndexes = new int[size];
		for (int i = 0; i < size; i++)
		{
			// Each entry must be a DbColDesc; the cast fails for anything else.
			colDescs[i] = (DbColDesc) colsMap.elementAt(i);
			try
			{
				// Columns are found by name once here, so later reads need no name lookup in the
				// buffer.
				cellIndexes[i] = buffer.indexOfCell(colDescs[i].getColName());
			}
			catch (RuntimeException e)
			{
				// Any RuntimeException from the lookup is reported as the column being absent. The
				// arrays are then left partly filled, and initResultSet is not reached.
				throw new JRResultSetException("The result file has no column " + colDescs[i].getColName());
			}
		}
		// metaData is set only after every column has been found.
		metaData = new AdMetaData(new DbRecordModel(colDescs, (java.util.Hashtable) null));
		// initResultSet runs last, so the record count is read from the buffer that init was
		// given.
		initResultSet();
	}

	/**
	 * Starts reading from the first record; all records of the buffer are given.
	 */
	protected void initResultSet()
	{
		// Only the counter is reset here; unlike beforeFirst, this method does not move the
		// buffer's cursor.
		iRow = 0;
		// The limit is all records of the buffer. Because the method is protected, a subclass can
		// override it to set a different limit for next.
		iRcdCount = dbBuffer.countRecords();
	}

	/**
	 * The index in the buffer of the column columnIndex (from 1) of the result set.
	 */
	protected int cell(int columnIndex) throws SQLException
	{
		// With three mapped columns, cell(1) gives cellIndexes[0] and cell(3) gives
		// cellIndexes[2]. cell(0) or cell(4) throws before the buffer is touched.
		if (columnIndex < 1 || columnIndex > cellIndexes.length)
			throw new JRResultSetException("The column index is out of bound: " + columnIndex);
		return cellIndexes[columnIndex - 1];
	}

	public void initialize(JRColDesc[] colDescs, String[] args) throws JRResultSetException
	{
		// Always throws: arguments cannot set up this result set, only init can.
		throw new JRResultSetException("The result set is made from a data buffer, not from arguments");
	}

	public boolean next() throws SQLException
	{
		// The count is checked first, so once iRcdCount records have been read, next answers false
		// without asking the buffer. With 10 records, ten calls return true and the eleventh
		// returns false.
		if (iRow >= iRcdCount)
			return false;
		// The buffer can also end early; iRow then stays at the number of records actually read.
		if (!dbBuffer.next())
			return false;
		iRow++;
		return true;
	}

	public void beforeFirst() throws SQLException
	{
		// Both the buffer and the counter go back, so the next call to next reads the first record
		// again and counts from 0.
		dbBuffer.beforeFirst();
		iRow = 0;
	}

	public int getRow() throws SQLException
	{
		// Counts the successful next calls since the last reset. The positioning methods below
		// leave it unchanged, so after last() or absolute() it is not the buffer's row.
		return iRow;
	}

	public int getType() throws SQLException
	{
		// Always reports forward only, whatever the buffer supports.
		return TYPE_FORWARD_ONLY;
	}

	public void close() throws JRResultSetException
	{
		try
		{
			// Closing this result set closes the buffer itself.
			dbBuffer.close();
		}
		catch (SQLException e)
		{
			// Only the message is kept; the SQLException's state and code are not carried over.
			throw new JRResultSetException(e.getMessage());
		}
	}

	public boolean wasNull() throws SQLException
	{
		// Answers for the last value read from the buffer, whichever column that was.
		return dbBuffer.wasNull();
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		// Null if init has not run.
		return metaData;
	}

	/**
	 * The index (from 1) of the column of that name, ignoring case.
	 */
	public int findColumn(String columnName) throws JRResultSetException
	{
		// The first match wins, so of two names that are equal when case is ignored, the lower
		// index is found. Null names are skipped. For columns Id and NAME, findColumn("name")
		// gives 2.
		for (int i = 0; i < colDescs.length; i++)
		{
			if (colDescs[i].getColName() != null && colDescs[i].getColName().equalsIgnoreCase(columnName))
				return i + 1;
		}
		// A name not in the map throws, even if the buffer has a column of that name.
		throw new JRResultSetException("Can not find the columnName [" + columnName + "]");
	}

	public java.math.BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		// scale goes to the buffer unchanged.
		return dbBuffer.getBigDecimal(cell(columnIndex), scale);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// Only this object itself is handed out; the buffer is never unwrapped.
		// unwrap(JRResultSet.class) returns this, and unwrap of an unrelated class throws.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new JRResultSetException("Not a wrapper of " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		// Agrees with unwrap: true exactly when unwrap would return this.
		return iface.isInstance(this);
	}

	public String getString(int columnIndex) throws SQLException
	{
		// Like every getter by index, the column number goes through cell first, so a bad index
		// fails here before the buffer is asked.
		return dbBuffer.getString(cell(columnIndex));
	}

	public boolean getBoolean(int columnIndex) throws SQLException
	{
		return dbBuffer.getBoolean(cell(columnIndex));
	}

	public byte getByte(int columnIndex) throws SQLException
	{
		return dbBuffer.getByte(cell(columnIndex));
	}

	public short getShort(int columnIndex) throws SQLException
	{
		return dbBuffer.getShort(cell(columnIndex));
	}

	public int getInt(int columnIndex) throws SQLException
	{
		return dbBuffer.getInt(cell(columnIndex));
	}

	public long getLong(int columnIndex) throws SQLException
	{
		return dbBuffer.getLong(cell(columnIndex));
	}

	public float getFloat(int columnIndex) throws SQLException
	{
		return dbBuffer.getFloat(cell(columnIndex));
	}

	public double getDouble(int columnIndex) throws SQLException
	{
		return dbBuffer.getDouble(cell(columnIndex));
	}

	public byte[] getBytes(int columnIndex) throws SQLException
	{
		return dbBuffer.getBytes(cell(columnIndex));
	}

	public java.sql.Date getDate(int columnIndex) throws SQLException
	{
		return dbBuffer.getDate(cell(columnIndex));
	}

	public java.sql.Time getTime(int columnIndex) throws SQLException
	{
		return dbBuffer.getTime(cell(columnIndex));
	}

	public java.sql.Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		return dbBuffer.getTimestamp(cell(columnIndex));
	}

	public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		// Stream getters hand over the buffer's stream for the mapped column; reading it is left
		// to the caller.
		return dbBuffer.getAsciiStream(cell(columnIndex));
	}

	public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		return dbBuffer.getUnicodeStream(cell(columnIndex));
	}

	public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		return dbBuffer.getBinaryStream(cell(columnIndex));
	}

	public String getString(String columnLabel) throws SQLException
	{
		// Label getters resolve the label with findColumn and then call the index getter. The
		// range check in cell therefore runs too, and names outside the map throw.
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean(String columnLabel) throws SQLException
	{
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte(String columnLabel) throws SQLException
	{
		return getByte(findColumn(columnLabel));
	}

	public short getShort(String columnLabel) throws SQLException
	{
		return getShort(findColumn(columnLabel));
	}

	public int getInt(String columnLabel) throws SQLException
	{
		return getInt(findColumn(columnLabel));
	}

	public long getLong(String columnLabel) throws SQLException
	{
		return getLong(findColumn(columnLabel));
	}

	public float getFloat(String columnLabel) throws SQLException
	{
		return getFloat(findColumn(columnLabel));
	}

	public double getDouble(String columnLabel) throws SQLException
	{
		return getDouble(findColumn(columnLabel));
	}

	public java.math.BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	public byte[] getBytes(String columnLabel) throws SQLException
	{
		return getBytes(findColumn(columnLabel));
	}

	public java.sql.Date getDate(String columnLabel) throws SQLException
	{
		return getDate(findColumn(columnLabel));
	}

	public java.sql.Time getTime(String columnLabel) throws SQLException
	{
		return getTime(findColumn(columnLabel));
	}

	public java.sql.Timestamp getTimestamp(String columnLabel) throws SQLException
	{
		return getTimestamp(findColumn(columnLabel));
	}

	public java.io.InputStream getAsciiStream(String columnLabel) throws SQLException
	{
		return getAsciiStream(findColumn(columnLabel));
	}

	public java.io.InputStream getUnicodeStream(String columnLabel) throws SQLException
	{
		return getUnicodeStream(findColumn(columnLabel));
	}

	public java.io.InputStream getBinaryStream(String columnLabel) throws SQLException
	{
		return getBinaryStream(findColumn(columnLabel));
	}

	public java.sql.SQLWarning getWarnings() throws SQLException
	{
		// Warnings, and the cursor name below, belong to the whole buffer, not to the mapped
		// columns.
		return dbBuffer.getWarnings();
	}

	public void clearWarnings() throws SQLException
	{
		dbBuffer.clearWarnings();
	}

	public String getCursorName() throws SQLException
	{
		return dbBuffer.getCursorName();
	}

	public Object getObject(int columnIndex) throws SQLException
	{
		// The object the buffer returns is passed through as is.
		return dbBuffer.getObject(cell(columnIndex));
	}

	public Object getObject(String columnLabel) throws SQLException
	{
		return getObject(findColumn(columnLabel));
	}

	public java.io.Reader getCharacterStream(int columnIndex) throws SQLException
	{
		return dbBuffer.getCharacterStream(cell(columnIndex));
	}

	public java.io.Reader getCharacterStream(String columnLabel) throws SQLException
	{
		return getCharacterStream(findColumn(columnLabel));
	}

	public java.math.BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		// The form without a scale reaches a different buffer method from the scaled form above.
		return dbBuffer.getBigDecimal(cell(columnIndex));
	}

	public java.math.BigDecimal getBigDecimal(String columnLabel) throws SQLException
	{
		return getBigDecimal(findColumn(columnLabel));
	}

	public boolean isBeforeFirst() throws SQLException
	{
		// isBeforeFirst, isAfterLast, isFirst and isLast describe the buffer's cursor over all its
		// records, not the limit iRcdCount.
		return dbBuffer.isBeforeFirst();
	}

	public boolean isAfterLast() throws SQLException
	{
		return dbBuffer.isAfterLast();
	}

	public boolean isFirst() throws SQLException
	{
		return dbBuffer.isFirst();
	}

	public boolean isLast() throws SQLException
	{
		return dbBuffer.isLast();
	}

	public void afterLast() throws SQLException
	{
		// This move and the moves below change only the buffer's position. iRow is left as it was,
		// so getRow and the stop in next still count only next calls.
		dbBuffer.afterLast();
	}

	public boolean first() throws SQLException
	{
		return dbBuffer.first();
	}

	public boolean last() throws SQLException
	{
		return dbBuffer.last();
	}

	public boolean absolute(int row) throws SQLException
	{
		// row is passed unchanged, so its meaning is the buffer's.
		return dbBuffer.absolute(row);
	}

	public boolean relative(int rows) throws SQLException
	{
		return dbBuffer.relative(rows);
	}

	public boolean previous() throws SQLException
	{
		// Moving back does not lower iRow; a later next still stops once iRow reaches iRcdCount.
		return dbBuffer.previous();
	}

	public void setFetchDirection(int direction) throws SQLException
	{
		// Fetch direction and fetch size are settings of the buffer and are read back from it.
		dbBuffer.setFetchDirection(direction);
	}

	public int getFetchDirection() throws SQLException
	{
		return dbBuffer.getFetchDirection();
	}

	public void setFetchSize(int rows) throws SQLException
	{
		dbBuffer.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException
	{
		return dbBuffer.getFetchSize();
	}

	public int getConcurrency() throws SQLException
	{
		// Concurrency is the buffer's own, independent of getType above.
		return dbBuffer.getConcurrency();
	}

	public boolean rowUpdated() throws SQLException
	{
		// Row state questions go to the buffer's current row.
		return dbBuffer.rowUpdated();
	}

	public boolean rowInserted() throws SQLException
	{
		return dbBuffer.rowInserted();
	}

	public boolean rowDeleted() throws SQLException
	{
		return dbBuffer.rowDeleted();
	}

	public void updateNull(int columnIndex) throws SQLException
	{
		// Updates by index are mapped through cell like the getters, so they write to the buffer
		// column that the map names at that position.
		dbBuffer.updateNull(cell(columnIndex));
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		dbBuffer.updateBoolean(cell(columnIndex), x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		dbBuffer.updateByte(cell(columnIndex), x);
	}

	public void updateShort(int columnIndex, short x) throws SQLException
	{
		dbBuffer.updateShort(cell(columnIndex), x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException
	{
		dbBuffer.updateInt(cell(columnIndex), x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException
	{
		dbBuffer.updateLong(cell(columnIndex), x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		dbBuffer.updateFloat(cell(columnIndex), x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		dbBuffer.updateDouble(cell(columnIndex), x);
	}

	public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException
	{
		dbBuffer.updateBigDecimal(cell(columnIndex), x);
	}

	public void updateString(int columnIndex, String x) throws SQLException
	{
		dbBuffer.updateString(cell(columnIndex), x);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		dbBuffer.updateBytes(cell(columnIndex), x);
	}

	public void updateDate(int columnIndex, java.sql.Date x) throws SQLException
	{
		dbBuffer.updateDate(cell(columnIndex), x);
	}

	public void updateTime(int columnIndex, java.sql.Time x) throws SQLException
	{
		dbBuffer.updateTime(cell(columnIndex), x);
	}

	public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException
	{
		dbBuffer.updateTimestamp(cell(columnIndex), x);
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
	{
		// length is passed as given; the int and long length forms reach separate buffer methods.
		dbBuffer.updateAsciiStream(cell(columnIndex), x, length);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
	{
		dbBuffer.updateBinaryStream(cell(columnIndex), x, length);
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException
	{
		dbBuffer.updateCharacterStream(cell(columnIndex), x, length);
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
	{
		// scaleOrLength goes to the buffer unchanged.
		dbBuffer.updateObject(cell(columnIndex), x, scaleOrLength);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		dbBuffer.updateObject(cell(columnIndex), x);
	}

	public void updateNull(String columnLabel) throws SQLException
	{
		// Updates by label resolve the name with findColumn first, so a column outside the map
		// cannot be written by name.
		updateNull(findColumn(columnLabel));
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException
	{
		updateBoolean(findColumn(columnLabel), x);
	}

	public void updateByte(String columnLabel, byte x) throws SQLException
	{
		updateByte(findColumn(columnLabel), x);
	}

	public void updateShort(String columnLabel, short x) throws SQLException
	{
		updateShort(findColumn(columnLabel), x);
	}

	public void updateInt(String columnLabel, int x) throws SQLException
	{
		updateInt(findColumn(columnLabel), x);
	}

	public void updateLong(String columnLabel, long x) throws SQLException
	{
		updateLong(findColumn(columnLabel), x);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException
	{
		updateFloat(findColumn(columnLabel), x);
	}

	public void updateDouble(String columnLabel, double x) throws SQLException
	{
		updateDouble(findColumn(columnLabel), x);
	}

	public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws SQLException
	{
		updateBigDecimal(findColumn(columnLabel), x);
	}

	public void updateString(String columnLabel, String x) throws SQLException
	{
		updateString(findColumn(columnLabel), x);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException
	{
		updateBytes(findColumn(columnLabel), x);
	}

	public void updateDate(String columnLabel, java.sql.Date x) throws SQLException
	{
		updateDate(findColumn(columnLabel), x);
	}

	public void updateTime(String columnLabel, java.sql.Time x) throws SQLException
	{
		updateTime(findColumn(columnLabel), x);
	}

	public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws SQLException
	{
		updateTimestamp(findColumn(columnLabel), x);
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException
	{
		updateAsciiStream(findColumn(columnLabel), x, length);
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException
	{
		updateBinaryStream(findColumn(columnLabel), x, length);
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws SQLException
	{
		updateCharacterStream(findColumn(columnLabel), reader, length);
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
	{
		updateObject(findColumn(columnLabel), x, scaleOrLength);
	}

	public void updateObject(String columnLabel, Object x) throws SQLException
	{
		updateObject(findColumn(columnLabel), x);
	}

	public void insertRow() throws SQLException
	{
		// insertRow and the row methods below act on the buffer's current row as a whole, with no
		// column mapping.
		dbBuffer.insertRow();
	}

	public void updateRow() throws SQLException
	{
		dbBuffer.updateRow();
	}

	public void deleteRow() throws SQLException
	{
		dbBuffer.deleteRow();
	}

	public void refreshRow() throws SQLException
	{
		dbBuffer.refreshRow();
	}

	public void cancelRowUpdates() throws SQLException
	{
		dbBuffer.cancelRowUpdates();
	}

	public void moveToInsertRow() throws SQLException
	{
		// Moving to the insert row and back is also left to the buffer; iRow does not change.
		dbBuffer.moveToInsertRow();
	}

	public void moveToCurrentRow() throws SQLException
	{
		dbBuffer.moveToCurrentRow();
	}

	public java.sql.Statement getStatement() throws SQLException
	{
		// The statement is whatever the buffer reports.
		return dbBuffer.getStatement();
	}

	public Object getObject(int columnIndex, java.util.Map<String, Class<?>> map) throws SQLException
	{
		// The type map goes to the buffer unchanged.
		return dbBuffer.getObject(cell(columnIndex), map);
	}

	public java.sql.Ref getRef(int columnIndex) throws SQLException
	{
		// Ref, Blob, Clob and Array reads follow the same path: cell first, then the buffer.
		return dbBuffer.getRef(cell(columnIndex));
	}

	public java.sql.Blob getBlob(int columnIndex) throws SQLException
	{
		return dbBuffer.getBlob(cell(columnIndex));
	}

	public java.sql.Clob getClob(int columnIndex) throws SQLException
	{
		return dbBuffer.getClob(cell(columnIndex));
	}

	public java.sql.Array getArray(int columnIndex) throws SQLException
	{
		return dbBuffer.getArray(cell(columnIndex));
	}

	public Object getObject(String columnLabel, java.util.Map<String, Class<?>> map) throws SQLException
	{
		return getObject(findColumn(columnLabel), map);
	}

	public java.sql.Ref getRef(String columnLabel) throws SQLException
	{
		return getRef(findColumn(columnLabel));
	}

	public java.sql.Blob getBlob(String columnLabel) throws SQLException
	{
		return getBlob(findColumn(columnLabel));
	}

	public java.sql.Clob getClob(String columnLabel) throws SQLException
	{
		return getClob(findColumn(columnLabel));
	}

	public java.sql.Array getArray(String columnLabel) throws SQLException
	{
		return getArray(findColumn(columnLabel));
	}

	public java.sql.Date getDate(int columnIndex, java.util.Calendar cal) throws SQLException
	{
		// The calendar is passed to the buffer unchanged.
		return dbBuffer.getDate(cell(columnIndex), cal);
	}

	public java.sql.Date getDate(String columnLabel, java.util.Calendar cal) throws SQLException
	{
		return getDate(findColumn(columnLabel), cal);
	}

	public java.sql.Time getTime(int columnIndex, java.util.Calendar cal) throws SQLException
	{
		return dbBuffer.getTime(cell(columnIndex), cal);
	}

	public java.sql.Time getTime(String columnLabel, java.util.Calendar cal) throws SQLException
	{
		return getTime(findColumn(columnLabel), cal);
	}

	public java.sql.Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) throws SQLException
	{
		return dbBuffer.getTimestamp(cell(columnIndex), cal);
	}

	public java.sql.Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws SQLException
	{
		return getTimestamp(findColumn(columnLabel), cal);
	}

	public java.net.URL getURL(int columnIndex) throws SQLException
	{
		// URLs are read from the mapped column like any other value.
		return dbBuffer.getURL(cell(columnIndex));
	}

	public java.net.URL getURL(String columnLabel) throws SQLException
	{
		return getURL(findColumn(columnLabel));
	}

	public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException
	{
		dbBuffer.updateRef(cell(columnIndex), x);
	}

	public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException
	{
		updateRef(findColumn(columnLabel), x);
	}

	public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException
	{
		dbBuffer.updateBlob(cell(columnIndex), x);
	}

	public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException
	{
		updateBlob(findColumn(columnLabel), x);
	}

	public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException
	{
		dbBuffer.updateClob(cell(columnIndex), x);
	}

	public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException
	{
		updateClob(findColumn(columnLabel), x);
	}

	public void updateArray(int columnIndex, java.sql.Array x) throws SQLException
	{
		dbBuffer.updateArray(cell(columnIndex), x);
	}

	public void updateArray(String columnLabel, java.sql.Array x) throws SQLException
	{
		updateArray(findColumn(columnLabel), x);
	}

	public java.sql.RowId getRowId(int columnIndex) throws SQLException
	{
		// RowId reads and writes use the mapped column index as well.
		return dbBuffer.getRowId(cell(columnIndex));
	}

	public java.sql.RowId getRowId(String columnLabel) throws SQLException
	{
		return getRowId(findColumn(columnLabel));
	}

	public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException
	{
		dbBuffer.updateRowId(cell(columnIndex), x);
	}

	public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException
	{
		updateRowId(findColumn(columnLabel), x);
	}

	public int getHoldability() throws SQLException
	{
		// Holdability is the buffer's own.
		return dbBuffer.getHoldability();
	}

	public boolean isClosed() throws SQLException
	{
		// After close above, this reports whatever the buffer then says about itself.
		return dbBuffer.isClosed();
	}

	public void updateNString(int columnIndex, String nString) throws SQLException
	{
		// The national character forms below follow the same mapping as their plain counterparts.
		dbBuffer.updateNString(cell(columnIndex), nString);
	}

	public void updateNString(String columnLabel, String nString) throws SQLException
	{
		updateNString(findColumn(columnLabel), nString);
	}

	public void updateNClob(int columnIndex, java.sql.NClob nClob) throws SQLException
	{
		dbBuffer.updateNClob(cell(columnIndex), nClob);
	}

	public void updateNClob(String columnLabel, java.sql.NClob nClob) throws SQLException
	{
		updateNClob(findColumn(columnLabel), nClob);
	}

	public java.sql.NClob getNClob(int columnIndex) throws SQLException
	{
		return dbBuffer.getNClob(cell(columnIndex));
	}

	public java.sql.NClob getNClob(String columnLabel) throws SQLException
	{
		return getNClob(findColumn(columnLabel));
	}

	public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException
	{
		// SQLXML is read from the mapped column like other values.
		return dbBuffer.getSQLXML(cell(columnIndex));
	}

	public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException
	{
		return getSQLXML(findColumn(columnLabel));
	}

	public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws SQLException
	{
		dbBuffer.updateSQLXML(cell(columnIndex), xmlObject);
	}

	public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws SQLException
	{
		updateSQLXML(findColumn(columnLabel), xmlObject);
	}

	public String getNString(int columnIndex) throws SQLException
	{
		return dbBuffer.getNString(cell(columnIndex));
	}

	public String getNString(String columnLabel) throws SQLException
	{
		return getNString(findColumn(columnLabel));
	}

	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		return dbBuffer.getNCharacterStream(cell(columnIndex));
	}

	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		return getNCharacterStream(findColumn(columnLabel));
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		// The long length here selects the buffer's long form.
		dbBuffer.updateNCharacterStream(cell(columnIndex), x, length);
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException
	{
		updateNCharacterStream(findColumn(columnLabel), reader, length);
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		dbBuffer.updateAsciiStream(cell(columnIndex), x, length);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		dbBuffer.updateBinaryStream(cell(columnIndex), x, length);
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		dbBuffer.updateCharacterStream(cell(columnIndex), x, length);
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		updateAsciiStream(findColumn(columnLabel), x, length);
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		updateBinaryStream(findColumn(columnLabel), x, length);
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws SQLException
	{
		updateCharacterStream(findColumn(columnLabel), reader, length);
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException
	{
		dbBuffer.updateBlob(cell(columnIndex), inputStream, length);
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException
	{
		updateBlob(findColumn(columnLabel), inputStream, length);
	}

	public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException
	{
		dbBuffer.updateClob(cell(columnIndex), reader, length);
	}

	public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException
	{
		updateClob(findColumn(columnLabel), reader, length);
	}

	public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException
	{
		dbBuffer.updateNClob(cell(columnIndex), reader, length);
	}

	public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws SQLException
	{
		updateNClob(findColumn(columnLabel), reader, length);
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
	{
		// Forms without a length leave the amount to read to the buffer.
		dbBuffer.updateNCharacterStream(cell(columnIndex), x);
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException
	{
		updateNCharacterStream(findColumn(columnLabel), reader);
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException
	{
		dbBuffer.updateAsciiStream(cell(columnIndex), x);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException
	{
		dbBuffer.updateBinaryStream(cell(columnIndex), x);
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
	{
		dbBuffer.updateCharacterStream(cell(columnIndex), x);
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException
	{
		updateAsciiStream(findColumn(columnLabel), x);
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException
	{
		updateBinaryStream(findColumn(columnLabel), x);
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws SQLException
	{
		updateCharacterStream(findColumn(columnLabel), reader);
	}

	public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException
	{
		// The Blob, Clob and NClob stream forms without a length are mapped the same way.
		dbBuffer.updateBlob(cell(columnIndex), inputStream);
	}

	public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException
	{
		updateBlob(findColumn(columnLabel), inputStream);
	}

	public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException
	{
		dbBuffer.updateClob(cell(columnIndex), reader);
	}

	public void updateClob(String columnLabel, java.io.Reader reader) throws SQLException
	{
		updateClob(findColumn(columnLabel), reader);
	}

	public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException
	{
		dbBuffer.updateNClob(cell(columnIndex), reader);
	}

	public void updateNClob(String columnLabel, java.io.Reader reader) throws SQLException
	{
		updateNClob(findColumn(columnLabel), reader);
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
	{
		// The type argument goes to the buffer, which does the conversion.
		return dbBuffer.getObject(cell(columnIndex), type);
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
	{
		// Like all label forms, this fails for names that are not in the map.
		return getObject(findColumn(columnLabel), type);
	}
}

/*
 * Adapts a JDBC result set to a fixed three-column view for a link blob. The constructor resolves
 * each column once, either to a constant text or to a query column index. Every getter then passes
 * through check or queryColumn before delegating to the wrapped set. Each delegating getter copies
 * the wrapped set's wasNull right after its read, so wasNull here reports the last getter called
 * on this view. next lets the caller see the row the wrapped set already stands on before moving
 * it, while scrolling, metadata and all updates throw SQLFeatureNotSupportedException.
 */
package jet.dataservice.util;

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
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * The columns of a link blob, read from the result of the blob's query: 1 the source (the blob),
 * 2 the file name, 3 the content type. A column whose LinkParam holds a constant gives that text;
 * the others read the query column of the param's name, or of the name the mapping gives for it.
 * Read only and forward only.
 */
public class LinkBlobResultSet implements ResultSet {

	/**
	 * Message of every SQLFeatureNotSupportedException thrown for the scrolling, position,
	 * metadata and update calls.
	 */
	private static final String NOT_SUPPORTED = "Not supported by the link blob result";

	/**
	 * The wrapped query result. This class moves it only in next and closes it in close. Warnings,
	 * fetch size, row number, holdability, statement and closed state pass straight through to it.
	 */
	private ResultSet set;

	/** the names of the three columns */
	private String[] names = new String[3];

	/** the constant texts, null for a column read from the query */
	private String[] constants = new String[3];

	/** the query columns the three columns are read from */
	private int[] columns = new int[3];

	/**
	 * True until the first next call, marking that the wrapped set's current row has not yet been
	 * handed out.
	 */
	private boolean first = true;

	/**
	 * Set by the last getter: false for a constant column, or the wrapped set's wasNull for a
	 * query column. It starts false, so calling wasNull before any getter reports false.
	 */
	private boolean wasNull = false;

	/**
	 * set must stand on its first row.
	 */
	public LinkBlobResultSet(ResultSet set, LinkParam srcParam, LinkParam fileParam, LinkParam ctParam, Map mapping)
			throws SQLException {
		this.set = set;
		// Index i of these arrays is column i + 1, so the source, file-name and content-type
		// params fill columns 1, 2 and 3 in that order.
		LinkParam[] params = { srcParam, fileParam, ctParam };
		// A constant column takes its label from here. The source keeps its param's column name
		// and the other two take the service's fixed names, so findColumn can still answer to a
		// constant column.
		String[] constantNames = { srcParam.getColName(), LinkBlobService.FILE_NAME, LinkBlobService.CONTENT_TYPE };
		for (int i = 0; i < params.length; i++) {
			if (params[i].isConstantValue()) {
				names[i] = constantNames[i];
				// A constant column leaves its columns entry at 0; queryColumn rejects constant
				// columns before it would return that entry.
				constants[i] = params[i].getConstantValue();
			} else {
				names[i] = params[i].getColName();
				String queryName = names[i];
				// A mapping that is given and holds the name renames the param's column to the
				// query's column name; a null map or a missing entry keeps the param's own name.
				// For example, with the mapping fileCol to f_name, column 2 reads query column
				// f_name while findColumn still answers to fileCol.
				if (mapping != null && mapping.get(queryName) != null)
					queryName = (String) mapping.get(queryName);
				// The wrapped set resolves the name once here, so a name missing from the query
				// makes construction fail with that set's SQLException instead of failing on a
				// later read.
				columns[i] = set.findColumn(queryName);
			}
		}
	}

	/**
	 * Columns are 1-based as in JDBC; only 1 to 3 pass, so 0 or 4 throws SQLException before any
	 * array is touched.
	 */
	private void check(int columnIndex) throws SQLException {
		if (columnIndex < 1 || columnIndex > names.length)
			throw new SQLException("Column index out of range: " + columnIndex);
	}

	/**
	 * The query column a column is read from; a constant column has none.
	 */
	private int queryColumn(int columnIndex) throws SQLException {
		// Getters of types other than String, NString and plain Object come through here, so
		// getInt on a constant column throws instead of parsing the constant text.
		check(columnIndex);
		if (constants[columnIndex - 1] != null)
			throw new SQLException("Column " + columnIndex + " is a constant text");
		return columns[columnIndex - 1];
	}

	/**
	 * The service has read the first row already to build the record model, so the first call
	 * stays on it.
	 */
	public boolean next() throws SQLException {
		// The first call returns true without asking the wrapped set, so the row it stood on at
		// construction is the first row the caller reads; this is why the constructor needs the
		// set already on its first row.
		if (first) {
			first = false;
			return true;
		}
		// From the second call on, the wrapped set decides, so the caller sees rows 1, 2, 3 and so
		// on with none skipped or repeated.
		return set.next();
	}

	public void close() throws SQLException {
		// Closing this view closes the wrapped set as well, so the wrapped set must not be used
		// afterwards.
		set.close();
	}

	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	/**
	 * Text reads serve constant columns as well as query columns; a constant column returns its
	 * text and clears wasNull without touching the wrapped set.
	 */
	public String getString(int columnIndex) throws SQLException {
		check(columnIndex);
		if (constants[columnIndex - 1] != null) {
			wasNull = false;
			return constants[columnIndex - 1];
		}
		String value = set.getString(columns[columnIndex - 1]);
		// wasNull is read right after the wrapped set's getString, because JDBC ties it to the
		// last column read on that set.
		wasNull = set.wasNull();
		return value;
	}

	/**
	 * Like every typed getter below, this reads through queryColumn and then copies the wrapped
	 * set's wasNull; a constant column, or an index outside 1 to 3, throws before any read.
	 */
	public boolean getBoolean(int columnIndex) throws SQLException {
		boolean value = set.getBoolean(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public byte getByte(int columnIndex) throws SQLException {
		byte value = set.getByte(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public short getShort(int columnIndex) throws SQLException {
		short value = set.getShort(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public int getInt(int columnIndex) throws SQLException {
		int value = set.getInt(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public long getLong(int columnIndex) throws SQLException {
		long value = set.getLong(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public float getFloat(int columnIndex) throws SQLException {
		float value = set.getFloat(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public double getDouble(int columnIndex) throws SQLException {
		double value = set.getDouble(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	/**
	 * The scale is passed to the wrapped set unchanged; the view does no rounding of its own.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		BigDecimal value = set.getBigDecimal(queryColumn(columnIndex), scale);
		wasNull = set.wasNull();
		return value;
	}

	/**
	 * Byte reads of the source column give its raw content; on a constant column they throw rather
	 * than return the text's bytes.
	 */
	public byte[] getBytes(int columnIndex) throws SQLException {
		byte[] value = set.getBytes(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public Date getDate(int columnIndex) throws SQLException {
		Date value = set.getDate(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public Time getTime(int columnIndex) throws SQLException {
		Time value = set.getTime(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		Timestamp value = set.getTimestamp(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		InputStream value = set.getAsciiStream(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	/**
	 * Delegated as is, like the other stream getters; the returned stream belongs to the wrapped
	 * set's current row.
	 */
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		InputStream value = set.getUnicodeStream(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		InputStream value = set.getBinaryStream(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	/**
	 * Label getters resolve the label against the three local names, not the query's names, and
	 * then call the index getter. With the mapping example, getString("fileCol") reads column 2,
	 * while getString("f_name") throws.
	 */
	public String getString(String columnLabel) throws SQLException {
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return getAsciiStream(findColumn(columnLabel));
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return getUnicodeStream(findColumn(columnLabel));
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	/**
	 * Warnings come from the wrapped set, since the view itself raises none.
	 */
	public SQLWarning getWarnings() throws SQLException {
		return set.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		set.clearWarnings();
	}

	public String getCursorName() throws SQLException {
		return set.getCursorName();
	}

	/**
	 * No metadata is built for the three columns, so callers must know the layout by index or by
	 * label.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	/**
	 * Like getString, this serves constant columns, returning the constant as a String and
	 * clearing wasNull.
	 */
	public Object getObject(int columnIndex) throws SQLException {
		check(columnIndex);
		if (constants[columnIndex - 1] != null) {
			wasNull = false;
			return constants[columnIndex - 1];
		}
		Object value = set.getObject(columns[columnIndex - 1]);
		wasNull = set.wasNull();
		return value;
	}

	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	/**
	 * Matching ignores case and returns the first of the three names that matches, so if two
	 * params share a name the lower column wins. For example, with the names a, b and c,
	 * findColumn("B") gives 2 and findColumn("d") throws. A null label matches nothing and also
	 * throws.
	 */
	public int findColumn(String columnLabel) throws SQLException {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(columnLabel))
				return i + 1;
		}
		throw new SQLException("Unknown column: " + columnLabel);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		Reader value = set.getCharacterStream(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		BigDecimal value = set.getBigDecimal(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	/**
	 * Position queries and scrolling all throw, which keeps the view forward only, as getType
	 * reports.
	 */
	public boolean isBeforeFirst() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean isAfterLast() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean isFirst() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean isLast() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void beforeFirst() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void afterLast() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean first() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean last() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	/**
	 * Gives the wrapped set's own row number; the first next does not move the wrapped set, so
	 * that number stays the same across the first call.
	 */
	public int getRow() throws SQLException {
		return set.getRow();
	}

	public boolean absolute(int row) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean relative(int rows) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean previous() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	/**
	 * Throws even for FETCH_FORWARD, because the direction is fixed.
	 */
	public void setFetchDirection(int direction) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	/**
	 * Always FETCH_FORWARD, whatever direction the wrapped set reports.
	 */
	public int getFetchDirection() throws SQLException {
		return FETCH_FORWARD;
	}

	/**
	 * Fetch size is a hint for the wrapped set and passes straight through, unlike the fetch
	 * direction.
	 */
	public void setFetchSize(int rows) throws SQLException {
		set.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException {
		return set.getFetchSize();
	}

	/**
	 * Forward only and read only whatever the wrapped set's own type and concurrency are, matching
	 * the throwing scroll and update methods.
	 */
	public int getType() throws SQLException {
		return TYPE_FORWARD_ONLY;
	}

	public int getConcurrency() throws SQLException {
		return CONCUR_READ_ONLY;
	}

	/**
	 * Row state queries throw, since no row is ever changed through this view.
	 */
	public boolean rowUpdated() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean rowInserted() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean rowDeleted() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	/**
	 * Every update method throws, by index or by label and for every value type, so the view is
	 * read only.
	 */
	public void updateNull(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNull(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	/**
	 * Row-level writes and insert-row moves throw like the column updates.
	 */
	public void insertRow() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateRow() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void deleteRow() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void refreshRow() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void cancelRowUpdates() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void moveToInsertRow() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void moveToCurrentRow() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	/**
	 * Returns the wrapped set's statement; under JDBC, closing that statement also closes the
	 * wrapped set and so ends this view.
	 */
	public Statement getStatement() throws SQLException {
		return set.getStatement();
	}

	/**
	 * Unlike getObject(int), the map variant goes through queryColumn, so it rejects constant
	 * columns.
	 */
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		Object value = set.getObject(queryColumn(columnIndex), map);
		wasNull = set.wasNull();
		return value;
	}

	public Ref getRef(int columnIndex) throws SQLException {
		Ref value = set.getRef(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	/**
	 * getBlob(1) reads the blob of the source param's query column; on a constant source it
	 * throws, and only getString, getNString or getObject reach the constant.
	 */
	public Blob getBlob(int columnIndex) throws SQLException {
		Blob value = set.getBlob(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public Clob getClob(int columnIndex) throws SQLException {
		Clob value = set.getClob(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public Array getArray(int columnIndex) throws SQLException {
		Array value = set.getArray(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return getObject(findColumn(columnLabel), map);
	}

	public Ref getRef(String columnLabel) throws SQLException {
		return getRef(findColumn(columnLabel));
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(findColumn(columnLabel));
	}

	public Clob getClob(String columnLabel) throws SQLException {
		return getClob(findColumn(columnLabel));
	}

	public Array getArray(String columnLabel) throws SQLException {
		return getArray(findColumn(columnLabel));
	}

	/**
	 * The calendar variants pass the calendar on unchanged, so time-zone handling is left to the
	 * wrapped set.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		Date value = set.getDate(queryColumn(columnIndex), cal);
		wasNull = set.wasNull();
		return value;
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return getDate(findColumn(columnLabel), cal);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		Time value = set.getTime(queryColumn(columnIndex), cal);
		wasNull = set.wasNull();
		return value;
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return getTime(findColumn(columnLabel), cal);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		Timestamp value = set.getTimestamp(queryColumn(columnIndex), cal);
		wasNull = set.wasNull();
		return value;
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return getTimestamp(findColumn(columnLabel), cal);
	}

	/**
	 * On a constant column this throws rather than turn the constant text into a URL.
	 */
	public URL getURL(int columnIndex) throws SQLException {
		URL value = set.getURL(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public URL getURL(String columnLabel) throws SQLException {
		return getURL(findColumn(columnLabel));
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	/**
	 * Row ids come from the wrapped set's query column.
	 */
	public RowId getRowId(int columnIndex) throws SQLException {
		RowId value = set.getRowId(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		return getRowId(findColumn(columnLabel));
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	/**
	 * Holdability is the wrapped set's own value.
	 */
	public int getHoldability() throws SQLException {
		return set.getHoldability();
	}

	/**
	 * Reports the wrapped set's state, so closing either this view or the wrapped set makes this
	 * true.
	 */
	public boolean isClosed() throws SQLException {
		return set.isClosed();
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	/**
	 * Delegates like the other large-object getters and rejects constant columns.
	 */
	public NClob getNClob(int columnIndex) throws SQLException {
		NClob value = set.getNClob(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		return getNClob(findColumn(columnLabel));
	}

	/**
	 * Delegates like the other typed getters and rejects constant columns.
	 */
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		SQLXML value = set.getSQLXML(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return getSQLXML(findColumn(columnLabel));
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	/**
	 * Serves constant columns like getString; otherwise it reads the query column with the wrapped
	 * set's getNString.
	 */
	public String getNString(int columnIndex) throws SQLException {
		check(columnIndex);
		if (constants[columnIndex - 1] != null) {
			wasNull = false;
			return constants[columnIndex - 1];
		}
		String value = set.getNString(columns[columnIndex - 1]);
		wasNull = set.wasNull();
		return value;
	}

	public String getNString(String columnLabel) throws SQLException {
		return getNString(findColumn(columnLabel));
	}

	/**
	 * Unlike getNString, this rejects constant columns through queryColumn.
	 */
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		Reader value = set.getNCharacterStream(queryColumn(columnIndex));
		wasNull = set.wasNull();
		return value;
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return getNCharacterStream(findColumn(columnLabel));
	}

	/**
	 * The long-length and length-free stream and large-object updates below throw like the rest.
	 */
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	/**
	 * Goes through queryColumn, so getObject(1, String.class) throws on a constant column even
	 * though getObject(1) returns its text.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		T value = set.getObject(queryColumn(columnIndex), type);
		wasNull = set.wasNull();
		return value;
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return getObject(findColumn(columnLabel), type);
	}

	/**
	 * This view is checked first and the wrapped set second, so unwrap(ResultSet.class) returns
	 * this view, and only types this class does not implement reach the wrapped set.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		if (iface.isInstance(set))
			return iface.cast(set);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	/**
	 * Checks in the same order as unwrap, so it is true exactly when unwrap would return rather
	 * than throw.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this) || iface.isInstance(set);
	}
}

/*
 * Exposes fixed rows of PLS grants as a read-only JDBC result set. The constructor copies each of
 * three name maps into rows, sorted by name through a TreeMap, with the category number first.
 * next moves a single forward cursor over them, and every column getter goes through getObject and
 * value, which check that the set is open, a row is current and the column number is 1 to 3.
 * RECORDS is handed out raw by getObject or wrapped in IndexArray by getArray; every other
 * operation either returns a fixed answer or throws SQLFeatureNotSupportedException.
 */
package jet.dataengine.groupengine.group;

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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The result of applying a PLS tree (PLSTool.apply): one row per user, group and role that was
 * granted records, with the columns CATEGORY (INTEGER: 0 user, 1 group, 2 role), NAME (VARCHAR)
 * and RECORDS (ARRAY of INTEGER: the record indexes, a run of indexes written as start, -1, end).
 * Rows come by category, then by name. The result set is read only and forward only.
 */
public class PLSResultSet implements ResultSet {

	/**
	 * Message of every SQLFeatureNotSupportedException thrown by this class and by IndexArray.
	 */
	private static final String NOT_SUPPORTED = "Not supported by the PLS result";

	/**
	 * Column names in column order; a name's array index plus one is its JDBC column number, as
	 * findColumn returns.
	 */
	private static final String[] NAMES = { "CATEGORY", "NAME", "RECORDS" };

	/**
	 * JDBC types parallel to NAMES; MetaData derives signedness, case sensitivity, precision, type
	 * names and class names from them.
	 */
	private static final int[] TYPES = { Types.INTEGER, Types.VARCHAR, Types.ARRAY };

	/** Object[] { Integer category, String name, int[] indexes } */
	private ArrayList rows = new ArrayList();

	/**
	 * Index into rows: -1 before the first next, rows.size() once next has passed the last row,
	 * and it never goes further.
	 */
	private int row = -1;

	/**
	 * Set by getObject, so it reflects the last value read through any getter that goes through
	 * getObject.
	 */
	private boolean wasNull = false;

	/**
	 * Once true, value and next throw; nothing sets it back.
	 */
	private boolean closed = false;

	/**
	 * Each map holds name -> int[] record indexes.
	 */
	public PLSResultSet(HashMap grant, HashMap group, HashMap role) {
		// Categories are added in order 0, 1, 2, so all users come before groups and groups before
		// roles.
		addRows(0, grant);
		addRows(1, group);
		addRows(2, role);
	}

	private void addRows(int category, HashMap results) {
		// A null map adds no rows for its category.
		if (results == null)
			return;
		// The TreeMap orders the names by their natural order, so the keys must be mutually
		// comparable, and a null key makes it throw.
		Map sorted = new TreeMap(results);
		for (java.util.Iterator it = sorted.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// The int arrays are stored as given; only IndexArray.getArray hands out a clone.
			rows.add(new Object[] { Integer.valueOf(category), e.getKey(), e.getValue() });
		}
	}

	/**
	 * Only value and next call this, so wasNull, getRow, the position tests and getMetaData still
	 * answer after close.
	 */
	private void checkOpen() throws SQLException {
		if (closed)
			throw new SQLException("The PLS result is closed");
	}

	private Object value(int columnIndex) throws SQLException {
		checkOpen();
		// Throws before the first next, after next has returned false, and on a set with no rows.
		if (row < 0 || row >= rows.size())
			throw new SQLException("No current row");
		// Column numbers are 1-based as in JDBC; e.g. 3 reads array slot 2, the RECORDS value.
		if (columnIndex < 1 || columnIndex > NAMES.length)
			throw new SQLException("Column index out of range: " + columnIndex);
		return ((Object[]) rows.get(row))[columnIndex - 1];
	}

	/**
	 * The record indexes of a row.
	 */
	private static class IndexArray implements Array {
		/**
		 * The row's own stored array, shared with the result set.
		 */
		private int[] indexes;

		IndexArray(int[] indexes) {
			this.indexes = indexes;
		}

		public String getBaseTypeName() throws SQLException {
			return "INTEGER";
		}

		public int getBaseType() throws SQLException {
			return Types.INTEGER;
		}

		public Object getArray() throws SQLException {
			// A clone is returned so callers cannot change the row's stored indexes.
			return indexes.clone();
		}

		public Object getArray(Map map) throws SQLException {
			// The type map is ignored because the elements are plain ints.
			return getArray();
		}

		public Object getArray(long index, int count) throws SQLException {
			// JDBC array positions start at 1; e.g. index 2 and count 3 on five indexes copy slots
			// 1 to 3.
			int from = (int) index - 1;
			// Rejects a start before 1, a negative count or a range past the end; a count of 0
			// gives an empty array.
			if (from < 0 || count < 0 || from + count > indexes.length)
				throw new SQLException("Array range out of bounds: " + index + ", " + count);
			return Arrays.copyOfRange(indexes, from, from + count);
		}

		public Object getArray(long index, int count, Map map) throws SQLException {
			return getArray(index, count);
		}

		public ResultSet getResultSet() throws SQLException {
			// Only the plain int array form is offered; every ResultSet view of the array throws.
			throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
		}

		public ResultSet getResultSet(Map map) throws SQLException {
			throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
		}

		public ResultSet getResultSet(long index, int count) throws SQLException {
			throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
		}

		public ResultSet getResultSet(long index, int count, Map map) throws SQLException {
			throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
		}

		/**
		 * Nothing is released, so the array stays readable after free.
		 */
		public void free() throws SQLException {
		}
	}

	/**
	 * Describes the three fixed columns; it holds no state, so every instance gives the same
	 * answers.
	 */
	private static class MetaData implements ResultSetMetaData {

		private void check(int column) throws SQLException {
			// The same 1-based range rule as the result set's own column check.
			if (column < 1 || column > NAMES.length)
				throw new SQLException("Column index out of range: " + column);
		}

		public int getColumnCount() throws SQLException {
			return NAMES.length;
		}

		public boolean isAutoIncrement(int column) throws SQLException {
			check(column);
			return false;
		}

		public boolean isCaseSensitive(int column) throws SQLException {
			check(column);
			// Only NAME, the VARCHAR column, is case sensitive.
			return TYPES[column - 1] == Types.VARCHAR;
		}

		public boolean isSearchable(int column) throws SQLException {
			check(column);
			return false;
		}

		public boolean isCurrency(int column) throws SQLException {
			check(column);
			return false;
		}

		public int isNullable(int column) throws SQLException {
			check(column);
			return columnNoNulls;
		}

		public boolean isSigned(int column) throws SQLException {
			check(column);
			// Only CATEGORY, the INTEGER column, is signed.
			return TYPES[column - 1] == Types.INTEGER;
		}

		public int getColumnDisplaySize(int column) throws SQLException {
			// Goes through getPrecision, which also does the range check.
			return getPrecision(column);
		}

		public String getColumnLabel(int column) throws SQLException {
			// Labels and names are the same.
			return getColumnName(column);
		}

		public String getColumnName(int column) throws SQLException {
			check(column);
			return NAMES[column - 1];
		}

		public String getSchemaName(int column) throws SQLException {
			check(column);
			// The rows are built in memory, so schema, table and catalog names are empty strings.
			return "";
		}

		public int getPrecision(int column) throws SQLException {
			check(column);
			// 10 is reported for the INTEGER column and 255 for VARCHAR and ARRAY.
			return TYPES[column - 1] == Types.INTEGER ? 10 : 255;
		}

		public int getScale(int column) throws SQLException {
			check(column);
			return 0;
		}

		public String getTableName(int column) throws SQLException {
			check(column);
			return "";
		}

		public String getCatalogName(int column) throws SQLException {
			check(column);
			return "";
		}

		public int getColumnType(int column) throws SQLException {
			check(column);
			return TYPES[column - 1];
		}

		public String getColumnTypeName(int column) throws SQLException {
			check(column);
			// Any type that is neither INTEGER nor VARCHAR is named ARRAY.
			return TYPES[column - 1] == Types.INTEGER ? "INTEGER" : TYPES[column - 1] == Types.VARCHAR ? "VARCHAR" : "ARRAY";
		}

		public boolean isReadOnly(int column) throws SQLException {
			check(column);
			return true;
		}

		public boolean isWritable(int column) throws SQLException {
			check(column);
			return false;
		}

		public boolean isDefinitelyWritable(int column) throws SQLException {
			check(column);
			return false;
		}

		public String getColumnClassName(int column) throws SQLException {
			check(column);
			// These are the classes getObject returns for CATEGORY and NAME; for RECORDS getObject
			// gives the raw int array, while getArray wraps it as a java.sql.Array.
			return TYPES[column - 1] == Types.INTEGER ? "java.lang.Integer"
					: TYPES[column - 1] == Types.VARCHAR ? "java.lang.String" : "java.sql.Array";
		}

		public <T> T unwrap(Class<T> iface) throws SQLException {
			// Unwraps only to a type this object already is.
			if (iface.isInstance(this))
				return iface.cast(this);
			throw new SQLException("Not a wrapper for " + iface.getName());
		}

		public boolean isWrapperFor(Class<?> iface) throws SQLException {
			return iface.isInstance(this);
		}
	}

	public boolean next() throws SQLException {
		// With two rows: -1 to 0 gives true, 0 to 1 true, 1 to 2 false, and later calls stay at 2
		// and return false.
		checkOpen();
		if (row < rows.size())
			row++;
		return row < rows.size();
	}

	public void close() throws SQLException {
		// Only sets the flag; the rows stay in memory.
		closed = true;
	}

	public boolean wasNull() throws SQLException {
		// Has no closed check, so the last answer still stands after close.
		return wasNull;
	}

	public String getString(int columnIndex) throws SQLException {
		Object value = getObject(columnIndex);
		// RECORDS is refused rather than turned into the text of an array object.
		if (value instanceof int[])
			throw new SQLException("Column " + columnIndex + " is an array");
		// CATEGORY comes back as its decimal text, e.g. 1 as "1".
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		// Only string, short, int, long, object and array reads are offered; the other typed
		// getters throw for every column.
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public byte getByte(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public short getShort(int columnIndex) throws SQLException {
		// Narrows getInt's result; the category values 0 to 2 fit.
		return (short) getInt(columnIndex);
	}

	public int getInt(int columnIndex) throws SQLException {
		Object value = getObject(columnIndex);
		// A null value reads as 0, and wasNull tells the two apart.
		if (value == null)
			return 0;
		if (value instanceof Integer)
			return ((Integer) value).intValue();
		try {
			// Values that are not Integer are parsed from their text, so a NAME made only of
			// digits reads as a number, while an int array's text never parses and throws.
			return Integer.parseInt(value.toString());
		} catch (NumberFormatException e) {
			throw new SQLException("Column " + columnIndex + " is not a number");
		}
	}

	public long getLong(int columnIndex) throws SQLException {
		// Widened from getInt, so a text beyond the int range fails there as not a number.
		return getInt(columnIndex);
	}

	public float getFloat(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public double getDouble(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Date getDate(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Time getTime(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public String getString(String columnLabel) throws SQLException {
		// Label forms resolve the name with findColumn and then use the index forms, so the same
		// range and type rules apply.
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public byte getByte(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public short getShort(String columnLabel) throws SQLException {
		return (short) getInt(findColumn(columnLabel));
	}

	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	public long getLong(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	public float getFloat(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public double getDouble(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Date getDate(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Time getTime(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public SQLWarning getWarnings() throws SQLException {
		// No warning is ever recorded, so this is always null and clearWarnings has nothing to
		// clear.
		return null;
	}

	public void clearWarnings() throws SQLException {
	}

	public String getCursorName() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		// A new MetaData on each call; it works after close, since it reads no row.
		return new MetaData();
	}

	public Object getObject(int columnIndex) throws SQLException {
		Object value = value(columnIndex);
		// wasNull changes only when value succeeds; a throwing call leaves the previous answer.
		wasNull = value == null;
		return value;
	}

	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	public int findColumn(String columnLabel) throws SQLException {
		for (int i = 0; i < NAMES.length; i++) {
			// Case is ignored, so "records" finds column 3; an unknown or null label throws
			// instead of returning a marker value.
			if (NAMES[i].equalsIgnoreCase(columnLabel))
				return i + 1;
		}
		throw new SQLException("Unknown column: " + columnLabel);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean isBeforeFirst() throws SQLException {
		// True only when rows exist, so on an empty set all four position tests are false.
		return row < 0 && rows.size() > 0;
	}

	public boolean isAfterLast() throws SQLException {
		// True once next has moved past the last row.
		return row >= rows.size() && rows.size() > 0;
	}

	public boolean isFirst() throws SQLException {
		return row == 0 && rows.size() > 0;
	}

	public boolean isLast() throws SQLException {
		return row == rows.size() - 1 && rows.size() > 0;
	}

	public void beforeFirst() throws SQLException {
		// Forward only: every cursor move other than next throws.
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

	public int getRow() throws SQLException {
		// The 1-based row number, or 0 when no row is current.
		return row >= 0 && row < rows.size() ? row + 1 : 0;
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

	public void setFetchDirection(int direction) throws SQLException {
		// The direction is fixed at FETCH_FORWARD; setting it throws even for FETCH_FORWARD.
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public int getFetchDirection() throws SQLException {
		return FETCH_FORWARD;
	}

	public void setFetchSize(int rows) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public int getFetchSize() throws SQLException {
		// Reports the whole row count, since all rows are held in memory from construction on.
		return rows.size();
	}

	public int getType() throws SQLException {
		return TYPE_FORWARD_ONLY;
	}

	public int getConcurrency() throws SQLException {
		return CONCUR_READ_ONLY;
	}

	public boolean rowUpdated() throws SQLException {
		// The set is read only: the row change queries and every update method throw.
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean rowInserted() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean rowDeleted() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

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

	public void insertRow() throws SQLException {
		// Inserting, updating, deleting and refreshing rows all throw, as no row can be changed.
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
		// There is no insert row to move to or back from.
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void moveToCurrentRow() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Statement getStatement() throws SQLException {
		// No statement produced these rows, so null is returned.
		return null;
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		// A type map is not applied; the map forms of getObject throw rather than ignore it.
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Ref getRef(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Clob getClob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Array getArray(int columnIndex) throws SQLException {
		// Only RECORDS holds an int array; other columns throw, and a null value gives null with
		// wasNull set.
		Object value = getObject(columnIndex);
		if (value == null)
			return null;
		if (!(value instanceof int[]))
			throw new SQLException("Column " + columnIndex + " is not an array");
		// The wrapper holds the stored array; its getArray hands out a clone of it.
		return new IndexArray((int[]) value);
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Ref getRef(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Clob getClob(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Array getArray(String columnLabel) throws SQLException {
		// Resolves the label, then applies the same array check.
		return getArray(findColumn(columnLabel));
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		// Date, time and timestamp reads throw, with or without a Calendar.
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public URL getURL(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public URL getURL(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		// Ref, Blob, Clob and Array updates throw like every other update.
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

	public RowId getRowId(int columnIndex) throws SQLException {
		// Rows carry no RowId, and none can be set.
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public int getHoldability() throws SQLException {
		// A fixed answer; in the shown code only close ends the set.
		return CLOSE_CURSORS_AT_COMMIT;
	}

	public boolean isClosed() throws SQLException {
		// True after close; nothing reopens the set.
		return closed;
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
		// National character strings, NClob and SQLXML are neither read nor written.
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

	public NClob getNClob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public String getNString(int columnIndex) throws SQLException {
		// getNString throws even though getString works on the same columns.
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public String getNString(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		// Stream updates throw whether a length is given or not.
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

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		// Typed getObject throws for every class, Integer and String included.
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Unwraps only to a type this object already is, such as ResultSet or PLSResultSet.
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Matches unwrap: true exactly when unwrap would succeed.
		return iface.isInstance(this);
	}
}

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

	private static final String NOT_SUPPORTED = "Not supported by the link blob result";

	private ResultSet set;

	/** the names of the three columns */
	private String[] names = new String[3];

	/** the constant texts, null for a column read from the query */
	private String[] constants = new String[3];

	/** the query columns the three columns are read from */
	private int[] columns = new int[3];

	private boolean first = true;

	private boolean wasNull = false;

	/**
	 * set must stand on its first row.
	 */
	public LinkBlobResultSet(ResultSet set, LinkParam srcParam, LinkParam fileParam, LinkParam ctParam, Map mapping)
			throws SQLException {
		this.set = set;
		LinkParam[] params = { srcParam, fileParam, ctParam };
		String[] constantNames = { srcParam.getColName(), LinkBlobService.FILE_NAME, LinkBlobService.CONTENT_TYPE };
		for (int i = 0; i < params.length; i++) {
			if (params[i].isConstantValue()) {
				names[i] = constantNames[i];
				constants[i] = params[i].getConstantValue();
			} else {
				names[i] = params[i].getColName();
				String queryName = names[i];
				if (mapping != null && mapping.get(queryName) != null)
					queryName = (String) mapping.get(queryName);
				columns[i] = set.findColumn(queryName);
			}
		}
	}

	private void check(int columnIndex) throws SQLException {
		if (columnIndex < 1 || columnIndex > names.length)
			throw new SQLException("Column index out of range: " + columnIndex);
	}

	/**
	 * The query column a column is read from; a constant column has none.
	 */
	private int queryColumn(int columnIndex) throws SQLException {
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
		if (first) {
			first = false;
			return true;
		}
		return set.next();
	}

	public void close() throws SQLException {
		set.close();
	}

	public boolean wasNull() throws SQLException {
		return wasNull;
	}

	public String getString(int arg0) throws SQLException {
		check(arg0);
		if (constants[arg0 - 1] != null) {
			wasNull = false;
			return constants[arg0 - 1];
		}
		String value = set.getString(columns[arg0 - 1]);
		wasNull = set.wasNull();
		return value;
	}

	public boolean getBoolean(int arg0) throws SQLException {
		boolean value = set.getBoolean(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public byte getByte(int arg0) throws SQLException {
		byte value = set.getByte(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public short getShort(int arg0) throws SQLException {
		short value = set.getShort(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public int getInt(int arg0) throws SQLException {
		int value = set.getInt(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public long getLong(int arg0) throws SQLException {
		long value = set.getLong(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public float getFloat(int arg0) throws SQLException {
		float value = set.getFloat(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public double getDouble(int arg0) throws SQLException {
		double value = set.getDouble(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public BigDecimal getBigDecimal(int arg0, int arg1) throws SQLException {
		BigDecimal value = set.getBigDecimal(queryColumn(arg0), arg1);
		wasNull = set.wasNull();
		return value;
	}

	public byte[] getBytes(int arg0) throws SQLException {
		byte[] value = set.getBytes(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public Date getDate(int arg0) throws SQLException {
		Date value = set.getDate(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public Time getTime(int arg0) throws SQLException {
		Time value = set.getTime(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public Timestamp getTimestamp(int arg0) throws SQLException {
		Timestamp value = set.getTimestamp(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public InputStream getAsciiStream(int arg0) throws SQLException {
		InputStream value = set.getAsciiStream(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public InputStream getUnicodeStream(int arg0) throws SQLException {
		InputStream value = set.getUnicodeStream(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public InputStream getBinaryStream(int arg0) throws SQLException {
		InputStream value = set.getBinaryStream(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public String getString(String arg0) throws SQLException {
		return getString(findColumn(arg0));
	}

	public boolean getBoolean(String arg0) throws SQLException {
		return getBoolean(findColumn(arg0));
	}

	public byte getByte(String arg0) throws SQLException {
		return getByte(findColumn(arg0));
	}

	public short getShort(String arg0) throws SQLException {
		return getShort(findColumn(arg0));
	}

	public int getInt(String arg0) throws SQLException {
		return getInt(findColumn(arg0));
	}

	public long getLong(String arg0) throws SQLException {
		return getLong(findColumn(arg0));
	}

	public float getFloat(String arg0) throws SQLException {
		return getFloat(findColumn(arg0));
	}

	public double getDouble(String arg0) throws SQLException {
		return getDouble(findColumn(arg0));
	}

	public BigDecimal getBigDecimal(String arg0, int arg1) throws SQLException {
		return getBigDecimal(findColumn(arg0), arg1);
	}

	public byte[] getBytes(String arg0) throws SQLException {
		return getBytes(findColumn(arg0));
	}

	public Date getDate(String arg0) throws SQLException {
		return getDate(findColumn(arg0));
	}

	public Time getTime(String arg0) throws SQLException {
		return getTime(findColumn(arg0));
	}

	public Timestamp getTimestamp(String arg0) throws SQLException {
		return getTimestamp(findColumn(arg0));
	}

	public InputStream getAsciiStream(String arg0) throws SQLException {
		return getAsciiStream(findColumn(arg0));
	}

	public InputStream getUnicodeStream(String arg0) throws SQLException {
		return getUnicodeStream(findColumn(arg0));
	}

	public InputStream getBinaryStream(String arg0) throws SQLException {
		return getBinaryStream(findColumn(arg0));
	}

	public SQLWarning getWarnings() throws SQLException {
		return set.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		set.clearWarnings();
	}

	public String getCursorName() throws SQLException {
		return set.getCursorName();
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public Object getObject(int arg0) throws SQLException {
		check(arg0);
		if (constants[arg0 - 1] != null) {
			wasNull = false;
			return constants[arg0 - 1];
		}
		Object value = set.getObject(columns[arg0 - 1]);
		wasNull = set.wasNull();
		return value;
	}

	public Object getObject(String arg0) throws SQLException {
		return getObject(findColumn(arg0));
	}

	public int findColumn(String columnLabel) throws SQLException {
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(columnLabel))
				return i + 1;
		}
		throw new SQLException("Unknown column: " + columnLabel);
	}

	public Reader getCharacterStream(int arg0) throws SQLException {
		Reader value = set.getCharacterStream(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public Reader getCharacterStream(String arg0) throws SQLException {
		return getCharacterStream(findColumn(arg0));
	}

	public BigDecimal getBigDecimal(int arg0) throws SQLException {
		BigDecimal value = set.getBigDecimal(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public BigDecimal getBigDecimal(String arg0) throws SQLException {
		return getBigDecimal(findColumn(arg0));
	}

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

	public int getRow() throws SQLException {
		return set.getRow();
	}

	public boolean absolute(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean relative(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean previous() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void setFetchDirection(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public int getFetchDirection() throws SQLException {
		return FETCH_FORWARD;
	}

	public void setFetchSize(int rows) throws SQLException {
		set.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException {
		return set.getFetchSize();
	}

	public int getType() throws SQLException {
		return TYPE_FORWARD_ONLY;
	}

	public int getConcurrency() throws SQLException {
		return CONCUR_READ_ONLY;
	}

	public boolean rowUpdated() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean rowInserted() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public boolean rowDeleted() throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNull(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBoolean(int arg0, boolean arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateByte(int arg0, byte arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateShort(int arg0, short arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateInt(int arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateLong(int arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateFloat(int arg0, float arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateDouble(int arg0, double arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBigDecimal(int arg0, BigDecimal arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateString(int arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBytes(int arg0, byte[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateDate(int arg0, Date arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateTime(int arg0, Time arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateTimestamp(int arg0, Timestamp arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateObject(int arg0, Object arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateObject(int arg0, Object arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNull(String arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBoolean(String arg0, boolean arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateByte(String arg0, byte arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateShort(String arg0, short arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateInt(String arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateLong(String arg0, long arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateFloat(String arg0, float arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateDouble(String arg0, double arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBigDecimal(String arg0, BigDecimal arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateString(String arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBytes(String arg0, byte[] arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateDate(String arg0, Date arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateTime(String arg0, Time arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateTimestamp(String arg0, Timestamp arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateAsciiStream(String arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBinaryStream(String arg0, InputStream arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateCharacterStream(String arg0, Reader arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateObject(String arg0, Object arg1, int arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateObject(String arg0, Object arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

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

	public Statement getStatement() throws SQLException {
		return set.getStatement();
	}

	public Object getObject(int arg0, Map<String, Class<?>> arg1) throws SQLException {
		Object value = set.getObject(queryColumn(arg0), arg1);
		wasNull = set.wasNull();
		return value;
	}

	public Ref getRef(int arg0) throws SQLException {
		Ref value = set.getRef(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public Blob getBlob(int arg0) throws SQLException {
		Blob value = set.getBlob(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public Clob getClob(int arg0) throws SQLException {
		Clob value = set.getClob(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public Array getArray(int arg0) throws SQLException {
		Array value = set.getArray(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public Object getObject(String arg0, Map<String, Class<?>> arg1) throws SQLException {
		return getObject(findColumn(arg0), arg1);
	}

	public Ref getRef(String arg0) throws SQLException {
		return getRef(findColumn(arg0));
	}

	public Blob getBlob(String arg0) throws SQLException {
		return getBlob(findColumn(arg0));
	}

	public Clob getClob(String arg0) throws SQLException {
		return getClob(findColumn(arg0));
	}

	public Array getArray(String arg0) throws SQLException {
		return getArray(findColumn(arg0));
	}

	public Date getDate(int arg0, Calendar arg1) throws SQLException {
		Date value = set.getDate(queryColumn(arg0), arg1);
		wasNull = set.wasNull();
		return value;
	}

	public Date getDate(String arg0, Calendar arg1) throws SQLException {
		return getDate(findColumn(arg0), arg1);
	}

	public Time getTime(int arg0, Calendar arg1) throws SQLException {
		Time value = set.getTime(queryColumn(arg0), arg1);
		wasNull = set.wasNull();
		return value;
	}

	public Time getTime(String arg0, Calendar arg1) throws SQLException {
		return getTime(findColumn(arg0), arg1);
	}

	public Timestamp getTimestamp(int arg0, Calendar arg1) throws SQLException {
		Timestamp value = set.getTimestamp(queryColumn(arg0), arg1);
		wasNull = set.wasNull();
		return value;
	}

	public Timestamp getTimestamp(String arg0, Calendar arg1) throws SQLException {
		return getTimestamp(findColumn(arg0), arg1);
	}

	public URL getURL(int arg0) throws SQLException {
		URL value = set.getURL(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public URL getURL(String arg0) throws SQLException {
		return getURL(findColumn(arg0));
	}

	public void updateRef(int arg0, Ref arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateRef(String arg0, Ref arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBlob(int arg0, Blob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBlob(String arg0, Blob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateClob(int arg0, Clob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateClob(String arg0, Clob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateArray(int arg0, Array arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateArray(String arg0, Array arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public RowId getRowId(int arg0) throws SQLException {
		RowId value = set.getRowId(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public RowId getRowId(String arg0) throws SQLException {
		return getRowId(findColumn(arg0));
	}

	public void updateRowId(int arg0, RowId arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateRowId(String arg0, RowId arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public int getHoldability() throws SQLException {
		return set.getHoldability();
	}

	public boolean isClosed() throws SQLException {
		return set.isClosed();
	}

	public void updateNString(int arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNString(String arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNClob(int arg0, NClob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNClob(String arg0, NClob arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public NClob getNClob(int arg0) throws SQLException {
		NClob value = set.getNClob(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public NClob getNClob(String arg0) throws SQLException {
		return getNClob(findColumn(arg0));
	}

	public SQLXML getSQLXML(int arg0) throws SQLException {
		SQLXML value = set.getSQLXML(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public SQLXML getSQLXML(String arg0) throws SQLException {
		return getSQLXML(findColumn(arg0));
	}

	public void updateSQLXML(int arg0, SQLXML arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateSQLXML(String arg0, SQLXML arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public String getNString(int arg0) throws SQLException {
		check(arg0);
		if (constants[arg0 - 1] != null) {
			wasNull = false;
			return constants[arg0 - 1];
		}
		String value = set.getNString(columns[arg0 - 1]);
		wasNull = set.wasNull();
		return value;
	}

	public String getNString(String arg0) throws SQLException {
		return getNString(findColumn(arg0));
	}

	public Reader getNCharacterStream(int arg0) throws SQLException {
		Reader value = set.getNCharacterStream(queryColumn(arg0));
		wasNull = set.wasNull();
		return value;
	}

	public Reader getNCharacterStream(String arg0) throws SQLException {
		return getNCharacterStream(findColumn(arg0));
	}

	public void updateNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateAsciiStream(String arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBinaryStream(String arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBlob(int arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBlob(String arg0, InputStream arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateClob(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateClob(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNClob(int arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNClob(String arg0, Reader arg1, long arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNCharacterStream(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNCharacterStream(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateAsciiStream(int arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBinaryStream(int arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateCharacterStream(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateAsciiStream(String arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBinaryStream(String arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateCharacterStream(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBlob(int arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateBlob(String arg0, InputStream arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateClob(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateClob(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNClob(int arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public void updateNClob(String arg0, Reader arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException(NOT_SUPPORTED);
	}

	public <T> T getObject(int arg0, Class<T> arg1) throws SQLException {
		T value = set.getObject(queryColumn(arg0), arg1);
		wasNull = set.wasNull();
		return value;
	}

	public <T> T getObject(String arg0, Class<T> arg1) throws SQLException {
		return getObject(findColumn(arg0), arg1);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this))
			return iface.cast(this);
		if (iface.isInstance(set))
			return iface.cast(set);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this) || iface.isInstance(set);
	}
}

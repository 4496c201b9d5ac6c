package jet.dataengine8.core.queryengine.impl;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.universe.engine.UQueryEngine;

/**
 * The result set of a catalog query engine as the resultset query engine hands it on. Every call
 * goes to the engine's result set; close also ends the engine, so the statement and connection the
 * engine holds for the set are released with it.
 */
public class DynamicQueryResultSet implements ResultSet {
	private ResultSet rs;
	private UQueryEngine engine;

	public DynamicQueryResultSet(ResultSet rs, UQueryEngine engine) {
		this.rs = rs;
		this.engine = engine;
	}

	/**
	 * Closes the set, then ends the engine; the engine is ended even when closing the set fails.
	 * A second call does nothing.
	 */
	public void close() throws SQLException {
		if (engine == null) {
			return;
		}
		UQueryEngine e = engine;
		engine = null;
		try {
			if (rs != null) {
				rs.close();
			}
		} finally {
			e.end();
		}
	}

	public boolean absolute(int arg0) throws SQLException {
		return rs.absolute(arg0);
	}

	public void afterLast() throws SQLException {
		rs.afterLast();
	}

	public void beforeFirst() throws SQLException {
		rs.beforeFirst();
	}

	public void cancelRowUpdates() throws SQLException {
		rs.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException {
		rs.clearWarnings();
	}

	public void deleteRow() throws SQLException {
		rs.deleteRow();
	}

	public int findColumn(String arg0) throws SQLException {
		return rs.findColumn(arg0);
	}

	public boolean first() throws SQLException {
		return rs.first();
	}

	public java.sql.Array getArray(String arg0) throws SQLException {
		return rs.getArray(arg0);
	}

	public java.sql.Array getArray(int arg0) throws SQLException {
		return rs.getArray(arg0);
	}

	public java.io.InputStream getAsciiStream(String arg0) throws SQLException {
		return rs.getAsciiStream(arg0);
	}

	public java.io.InputStream getAsciiStream(int arg0) throws SQLException {
		return rs.getAsciiStream(arg0);
	}

	@Deprecated
	public java.math.BigDecimal getBigDecimal(String arg0, int arg1) throws SQLException {
		return rs.getBigDecimal(arg0, arg1);
	}

	public java.math.BigDecimal getBigDecimal(String arg0) throws SQLException {
		return rs.getBigDecimal(arg0);
	}

	@Deprecated
	public java.math.BigDecimal getBigDecimal(int arg0, int arg1) throws SQLException {
		return rs.getBigDecimal(arg0, arg1);
	}

	public java.math.BigDecimal getBigDecimal(int arg0) throws SQLException {
		return rs.getBigDecimal(arg0);
	}

	public java.io.InputStream getBinaryStream(String arg0) throws SQLException {
		return rs.getBinaryStream(arg0);
	}

	public java.io.InputStream getBinaryStream(int arg0) throws SQLException {
		return rs.getBinaryStream(arg0);
	}

	public java.sql.Blob getBlob(String arg0) throws SQLException {
		return rs.getBlob(arg0);
	}

	public java.sql.Blob getBlob(int arg0) throws SQLException {
		return rs.getBlob(arg0);
	}

	public boolean getBoolean(String arg0) throws SQLException {
		return rs.getBoolean(arg0);
	}

	public boolean getBoolean(int arg0) throws SQLException {
		return rs.getBoolean(arg0);
	}

	public byte getByte(String arg0) throws SQLException {
		return rs.getByte(arg0);
	}

	public byte getByte(int arg0) throws SQLException {
		return rs.getByte(arg0);
	}

	public byte[] getBytes(String arg0) throws SQLException {
		return rs.getBytes(arg0);
	}

	public byte[] getBytes(int arg0) throws SQLException {
		return rs.getBytes(arg0);
	}

	public java.io.Reader getCharacterStream(String arg0) throws SQLException {
		return rs.getCharacterStream(arg0);
	}

	public java.io.Reader getCharacterStream(int arg0) throws SQLException {
		return rs.getCharacterStream(arg0);
	}

	public java.sql.Clob getClob(String arg0) throws SQLException {
		return rs.getClob(arg0);
	}

	public java.sql.Clob getClob(int arg0) throws SQLException {
		return rs.getClob(arg0);
	}

	public int getConcurrency() throws SQLException {
		return rs.getConcurrency();
	}

	public String getCursorName() throws SQLException {
		return rs.getCursorName();
	}

	public java.sql.Date getDate(String arg0, java.util.Calendar arg1) throws SQLException {
		return rs.getDate(arg0, arg1);
	}

	public java.sql.Date getDate(String arg0) throws SQLException {
		return rs.getDate(arg0);
	}

	public java.sql.Date getDate(int arg0, java.util.Calendar arg1) throws SQLException {
		return rs.getDate(arg0, arg1);
	}

	public java.sql.Date getDate(int arg0) throws SQLException {
		return rs.getDate(arg0);
	}

	public double getDouble(String arg0) throws SQLException {
		return rs.getDouble(arg0);
	}

	public double getDouble(int arg0) throws SQLException {
		return rs.getDouble(arg0);
	}

	public int getFetchDirection() throws SQLException {
		return rs.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		return rs.getFetchSize();
	}

	public float getFloat(String arg0) throws SQLException {
		return rs.getFloat(arg0);
	}

	public float getFloat(int arg0) throws SQLException {
		return rs.getFloat(arg0);
	}

	public int getHoldability() throws SQLException {
		return rs.getHoldability();
	}

	public int getInt(String arg0) throws SQLException {
		return rs.getInt(arg0);
	}

	public int getInt(int arg0) throws SQLException {
		return rs.getInt(arg0);
	}

	public long getLong(String arg0) throws SQLException {
		return rs.getLong(arg0);
	}

	public long getLong(int arg0) throws SQLException {
		return rs.getLong(arg0);
	}

	public java.sql.ResultSetMetaData getMetaData() throws SQLException {
		return rs.getMetaData();
	}

	public java.io.Reader getNCharacterStream(String arg0) throws SQLException {
		return rs.getNCharacterStream(arg0);
	}

	public java.io.Reader getNCharacterStream(int arg0) throws SQLException {
		return rs.getNCharacterStream(arg0);
	}

	public java.sql.NClob getNClob(String arg0) throws SQLException {
		return rs.getNClob(arg0);
	}

	public java.sql.NClob getNClob(int arg0) throws SQLException {
		return rs.getNClob(arg0);
	}

	public String getNString(String arg0) throws SQLException {
		return rs.getNString(arg0);
	}

	public String getNString(int arg0) throws SQLException {
		return rs.getNString(arg0);
	}

	public <T> T getObject(String arg0, Class<T> arg1) throws SQLException {
		return rs.getObject(arg0, arg1);
	}

	public Object getObject(String arg0, java.util.Map<String, Class<?>> arg1) throws SQLException {
		return rs.getObject(arg0, arg1);
	}

	public Object getObject(String arg0) throws SQLException {
		return rs.getObject(arg0);
	}

	public <T> T getObject(int arg0, Class<T> arg1) throws SQLException {
		return rs.getObject(arg0, arg1);
	}

	public Object getObject(int arg0, java.util.Map<String, Class<?>> arg1) throws SQLException {
		return rs.getObject(arg0, arg1);
	}

	public Object getObject(int arg0) throws SQLException {
		return rs.getObject(arg0);
	}

	public java.sql.Ref getRef(String arg0) throws SQLException {
		return rs.getRef(arg0);
	}

	public java.sql.Ref getRef(int arg0) throws SQLException {
		return rs.getRef(arg0);
	}

	public int getRow() throws SQLException {
		return rs.getRow();
	}

	public java.sql.RowId getRowId(String arg0) throws SQLException {
		return rs.getRowId(arg0);
	}

	public java.sql.RowId getRowId(int arg0) throws SQLException {
		return rs.getRowId(arg0);
	}

	public java.sql.SQLXML getSQLXML(String arg0) throws SQLException {
		return rs.getSQLXML(arg0);
	}

	public java.sql.SQLXML getSQLXML(int arg0) throws SQLException {
		return rs.getSQLXML(arg0);
	}

	public short getShort(String arg0) throws SQLException {
		return rs.getShort(arg0);
	}

	public short getShort(int arg0) throws SQLException {
		return rs.getShort(arg0);
	}

	public java.sql.Statement getStatement() throws SQLException {
		return rs.getStatement();
	}

	public String getString(String arg0) throws SQLException {
		return rs.getString(arg0);
	}

	public String getString(int arg0) throws SQLException {
		return rs.getString(arg0);
	}

	public java.sql.Time getTime(String arg0, java.util.Calendar arg1) throws SQLException {
		return rs.getTime(arg0, arg1);
	}

	public java.sql.Time getTime(String arg0) throws SQLException {
		return rs.getTime(arg0);
	}

	public java.sql.Time getTime(int arg0, java.util.Calendar arg1) throws SQLException {
		return rs.getTime(arg0, arg1);
	}

	public java.sql.Time getTime(int arg0) throws SQLException {
		return rs.getTime(arg0);
	}

	public java.sql.Timestamp getTimestamp(String arg0, java.util.Calendar arg1) throws SQLException {
		return rs.getTimestamp(arg0, arg1);
	}

	public java.sql.Timestamp getTimestamp(String arg0) throws SQLException {
		return rs.getTimestamp(arg0);
	}

	public java.sql.Timestamp getTimestamp(int arg0, java.util.Calendar arg1) throws SQLException {
		return rs.getTimestamp(arg0, arg1);
	}

	public java.sql.Timestamp getTimestamp(int arg0) throws SQLException {
		return rs.getTimestamp(arg0);
	}

	public int getType() throws SQLException {
		return rs.getType();
	}

	public java.net.URL getURL(String arg0) throws SQLException {
		return rs.getURL(arg0);
	}

	public java.net.URL getURL(int arg0) throws SQLException {
		return rs.getURL(arg0);
	}

	@Deprecated
	public java.io.InputStream getUnicodeStream(String arg0) throws SQLException {
		return rs.getUnicodeStream(arg0);
	}

	@Deprecated
	public java.io.InputStream getUnicodeStream(int arg0) throws SQLException {
		return rs.getUnicodeStream(arg0);
	}

	public java.sql.SQLWarning getWarnings() throws SQLException {
		return rs.getWarnings();
	}

	public void insertRow() throws SQLException {
		rs.insertRow();
	}

	public boolean isAfterLast() throws SQLException {
		return rs.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException {
		return rs.isBeforeFirst();
	}

	public boolean isClosed() throws SQLException {
		return rs.isClosed();
	}

	public boolean isFirst() throws SQLException {
		return rs.isFirst();
	}

	public boolean isLast() throws SQLException {
		return rs.isLast();
	}

	public boolean isWrapperFor(Class<?> arg0) throws SQLException {
		return rs.isWrapperFor(arg0);
	}

	public boolean last() throws SQLException {
		return rs.last();
	}

	public void moveToCurrentRow() throws SQLException {
		rs.moveToCurrentRow();
	}

	public void moveToInsertRow() throws SQLException {
		rs.moveToInsertRow();
	}

	public boolean next() throws SQLException {
		return rs.next();
	}

	public boolean previous() throws SQLException {
		return rs.previous();
	}

	public void refreshRow() throws SQLException {
		rs.refreshRow();
	}

	public boolean relative(int arg0) throws SQLException {
		return rs.relative(arg0);
	}

	public boolean rowDeleted() throws SQLException {
		return rs.rowDeleted();
	}

	public boolean rowInserted() throws SQLException {
		return rs.rowInserted();
	}

	public boolean rowUpdated() throws SQLException {
		return rs.rowUpdated();
	}

	public void setFetchDirection(int arg0) throws SQLException {
		rs.setFetchDirection(arg0);
	}

	public void setFetchSize(int arg0) throws SQLException {
		rs.setFetchSize(arg0);
	}

	public <T> T unwrap(Class<T> arg0) throws SQLException {
		return rs.unwrap(arg0);
	}

	public void updateArray(String arg0, java.sql.Array arg1) throws SQLException {
		rs.updateArray(arg0, arg1);
	}

	public void updateArray(int arg0, java.sql.Array arg1) throws SQLException {
		rs.updateArray(arg0, arg1);
	}

	public void updateAsciiStream(String arg0, java.io.InputStream arg1, int arg2) throws SQLException {
		rs.updateAsciiStream(arg0, arg1, arg2);
	}

	public void updateAsciiStream(String arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		rs.updateAsciiStream(arg0, arg1, arg2);
	}

	public void updateAsciiStream(String arg0, java.io.InputStream arg1) throws SQLException {
		rs.updateAsciiStream(arg0, arg1);
	}

	public void updateAsciiStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException {
		rs.updateAsciiStream(arg0, arg1, arg2);
	}

	public void updateAsciiStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		rs.updateAsciiStream(arg0, arg1, arg2);
	}

	public void updateAsciiStream(int arg0, java.io.InputStream arg1) throws SQLException {
		rs.updateAsciiStream(arg0, arg1);
	}

	public void updateBigDecimal(String arg0, java.math.BigDecimal arg1) throws SQLException {
		rs.updateBigDecimal(arg0, arg1);
	}

	public void updateBigDecimal(int arg0, java.math.BigDecimal arg1) throws SQLException {
		rs.updateBigDecimal(arg0, arg1);
	}

	public void updateBinaryStream(String arg0, java.io.InputStream arg1, int arg2) throws SQLException {
		rs.updateBinaryStream(arg0, arg1, arg2);
	}

	public void updateBinaryStream(String arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		rs.updateBinaryStream(arg0, arg1, arg2);
	}

	public void updateBinaryStream(String arg0, java.io.InputStream arg1) throws SQLException {
		rs.updateBinaryStream(arg0, arg1);
	}

	public void updateBinaryStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException {
		rs.updateBinaryStream(arg0, arg1, arg2);
	}

	public void updateBinaryStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		rs.updateBinaryStream(arg0, arg1, arg2);
	}

	public void updateBinaryStream(int arg0, java.io.InputStream arg1) throws SQLException {
		rs.updateBinaryStream(arg0, arg1);
	}

	public void updateBlob(String arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		rs.updateBlob(arg0, arg1, arg2);
	}

	public void updateBlob(String arg0, java.io.InputStream arg1) throws SQLException {
		rs.updateBlob(arg0, arg1);
	}

	public void updateBlob(String arg0, java.sql.Blob arg1) throws SQLException {
		rs.updateBlob(arg0, arg1);
	}

	public void updateBlob(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		rs.updateBlob(arg0, arg1, arg2);
	}

	public void updateBlob(int arg0, java.io.InputStream arg1) throws SQLException {
		rs.updateBlob(arg0, arg1);
	}

	public void updateBlob(int arg0, java.sql.Blob arg1) throws SQLException {
		rs.updateBlob(arg0, arg1);
	}

	public void updateBoolean(String arg0, boolean arg1) throws SQLException {
		rs.updateBoolean(arg0, arg1);
	}

	public void updateBoolean(int arg0, boolean arg1) throws SQLException {
		rs.updateBoolean(arg0, arg1);
	}

	public void updateByte(String arg0, byte arg1) throws SQLException {
		rs.updateByte(arg0, arg1);
	}

	public void updateByte(int arg0, byte arg1) throws SQLException {
		rs.updateByte(arg0, arg1);
	}

	public void updateBytes(String arg0, byte[] arg1) throws SQLException {
		rs.updateBytes(arg0, arg1);
	}

	public void updateBytes(int arg0, byte[] arg1) throws SQLException {
		rs.updateBytes(arg0, arg1);
	}

	public void updateCharacterStream(String arg0, java.io.Reader arg1, int arg2) throws SQLException {
		rs.updateCharacterStream(arg0, arg1, arg2);
	}

	public void updateCharacterStream(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
		rs.updateCharacterStream(arg0, arg1, arg2);
	}

	public void updateCharacterStream(String arg0, java.io.Reader arg1) throws SQLException {
		rs.updateCharacterStream(arg0, arg1);
	}

	public void updateCharacterStream(int arg0, java.io.Reader arg1, int arg2) throws SQLException {
		rs.updateCharacterStream(arg0, arg1, arg2);
	}

	public void updateCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
		rs.updateCharacterStream(arg0, arg1, arg2);
	}

	public void updateCharacterStream(int arg0, java.io.Reader arg1) throws SQLException {
		rs.updateCharacterStream(arg0, arg1);
	}

	public void updateClob(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
		rs.updateClob(arg0, arg1, arg2);
	}

	public void updateClob(String arg0, java.io.Reader arg1) throws SQLException {
		rs.updateClob(arg0, arg1);
	}

	public void updateClob(String arg0, java.sql.Clob arg1) throws SQLException {
		rs.updateClob(arg0, arg1);
	}

	public void updateClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
		rs.updateClob(arg0, arg1, arg2);
	}

	public void updateClob(int arg0, java.io.Reader arg1) throws SQLException {
		rs.updateClob(arg0, arg1);
	}

	public void updateClob(int arg0, java.sql.Clob arg1) throws SQLException {
		rs.updateClob(arg0, arg1);
	}

	public void updateDate(String arg0, java.sql.Date arg1) throws SQLException {
		rs.updateDate(arg0, arg1);
	}

	public void updateDate(int arg0, java.sql.Date arg1) throws SQLException {
		rs.updateDate(arg0, arg1);
	}

	public void updateDouble(String arg0, double arg1) throws SQLException {
		rs.updateDouble(arg0, arg1);
	}

	public void updateDouble(int arg0, double arg1) throws SQLException {
		rs.updateDouble(arg0, arg1);
	}

	public void updateFloat(String arg0, float arg1) throws SQLException {
		rs.updateFloat(arg0, arg1);
	}

	public void updateFloat(int arg0, float arg1) throws SQLException {
		rs.updateFloat(arg0, arg1);
	}

	public void updateInt(String arg0, int arg1) throws SQLException {
		rs.updateInt(arg0, arg1);
	}

	public void updateInt(int arg0, int arg1) throws SQLException {
		rs.updateInt(arg0, arg1);
	}

	public void updateLong(String arg0, long arg1) throws SQLException {
		rs.updateLong(arg0, arg1);
	}

	public void updateLong(int arg0, long arg1) throws SQLException {
		rs.updateLong(arg0, arg1);
	}

	public void updateNCharacterStream(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
		rs.updateNCharacterStream(arg0, arg1, arg2);
	}

	public void updateNCharacterStream(String arg0, java.io.Reader arg1) throws SQLException {
		rs.updateNCharacterStream(arg0, arg1);
	}

	public void updateNCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
		rs.updateNCharacterStream(arg0, arg1, arg2);
	}

	public void updateNCharacterStream(int arg0, java.io.Reader arg1) throws SQLException {
		rs.updateNCharacterStream(arg0, arg1);
	}

	public void updateNClob(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
		rs.updateNClob(arg0, arg1, arg2);
	}

	public void updateNClob(String arg0, java.io.Reader arg1) throws SQLException {
		rs.updateNClob(arg0, arg1);
	}

	public void updateNClob(String arg0, java.sql.NClob arg1) throws SQLException {
		rs.updateNClob(arg0, arg1);
	}

	public void updateNClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
		rs.updateNClob(arg0, arg1, arg2);
	}

	public void updateNClob(int arg0, java.io.Reader arg1) throws SQLException {
		rs.updateNClob(arg0, arg1);
	}

	public void updateNClob(int arg0, java.sql.NClob arg1) throws SQLException {
		rs.updateNClob(arg0, arg1);
	}

	public void updateNString(String arg0, String arg1) throws SQLException {
		rs.updateNString(arg0, arg1);
	}

	public void updateNString(int arg0, String arg1) throws SQLException {
		rs.updateNString(arg0, arg1);
	}

	public void updateNull(String arg0) throws SQLException {
		rs.updateNull(arg0);
	}

	public void updateNull(int arg0) throws SQLException {
		rs.updateNull(arg0);
	}

	public void updateObject(String arg0, Object arg1, int arg2) throws SQLException {
		rs.updateObject(arg0, arg1, arg2);
	}

	public void updateObject(String arg0, Object arg1) throws SQLException {
		rs.updateObject(arg0, arg1);
	}

	public void updateObject(int arg0, Object arg1, int arg2) throws SQLException {
		rs.updateObject(arg0, arg1, arg2);
	}

	public void updateObject(int arg0, Object arg1) throws SQLException {
		rs.updateObject(arg0, arg1);
	}

	public void updateRef(String arg0, java.sql.Ref arg1) throws SQLException {
		rs.updateRef(arg0, arg1);
	}

	public void updateRef(int arg0, java.sql.Ref arg1) throws SQLException {
		rs.updateRef(arg0, arg1);
	}

	public void updateRow() throws SQLException {
		rs.updateRow();
	}

	public void updateRowId(String arg0, java.sql.RowId arg1) throws SQLException {
		rs.updateRowId(arg0, arg1);
	}

	public void updateRowId(int arg0, java.sql.RowId arg1) throws SQLException {
		rs.updateRowId(arg0, arg1);
	}

	public void updateSQLXML(String arg0, java.sql.SQLXML arg1) throws SQLException {
		rs.updateSQLXML(arg0, arg1);
	}

	public void updateSQLXML(int arg0, java.sql.SQLXML arg1) throws SQLException {
		rs.updateSQLXML(arg0, arg1);
	}

	public void updateShort(String arg0, short arg1) throws SQLException {
		rs.updateShort(arg0, arg1);
	}

	public void updateShort(int arg0, short arg1) throws SQLException {
		rs.updateShort(arg0, arg1);
	}

	public void updateString(String arg0, String arg1) throws SQLException {
		rs.updateString(arg0, arg1);
	}

	public void updateString(int arg0, String arg1) throws SQLException {
		rs.updateString(arg0, arg1);
	}

	public void updateTime(String arg0, java.sql.Time arg1) throws SQLException {
		rs.updateTime(arg0, arg1);
	}

	public void updateTime(int arg0, java.sql.Time arg1) throws SQLException {
		rs.updateTime(arg0, arg1);
	}

	public void updateTimestamp(String arg0, java.sql.Timestamp arg1) throws SQLException {
		rs.updateTimestamp(arg0, arg1);
	}

	public void updateTimestamp(int arg0, java.sql.Timestamp arg1) throws SQLException {
		rs.updateTimestamp(arg0, arg1);
	}

	public boolean wasNull() throws SQLException {
		return rs.wasNull();
	}

}

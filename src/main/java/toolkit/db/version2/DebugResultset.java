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
	private ResultSet resultSet;
	private static JRLogger logger = JRLogger.getLogger( DebugResultset.class.getName());

	public DebugResultset(ResultSet resultSet)
	{
		this.resultSet = resultSet;
	}

	public boolean next() throws SQLException
	{
		return resultSet.next();
	}

	public void close() throws SQLException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug( "Close ResultSet[" + this.hashCode() + "]", new CallTrace());
		}
		resultSet.close();
	}

	public boolean wasNull() throws SQLException
	{
		return resultSet.wasNull();
	}

	public String getString(int arg0) throws SQLException
	{
		return resultSet.getString(arg0);
	}

	public boolean getBoolean(int arg0) throws SQLException
	{
		return resultSet.getBoolean(arg0);
	}

	public byte getByte(int arg0) throws SQLException
	{
		return resultSet.getByte(arg0);
	}

	public short getShort(int arg0) throws SQLException
	{
		return resultSet.getShort(arg0);
	}

	public int getInt(int arg0) throws SQLException
	{
		return resultSet.getInt(arg0);
	}

	public long getLong(int arg0) throws SQLException
	{
		return resultSet.getLong(arg0);
	}

	public float getFloat(int arg0) throws SQLException
	{
		return resultSet.getFloat(arg0);
	}

	public double getDouble(int arg0) throws SQLException
	{
		return resultSet.getDouble(arg0);
	}

	public BigDecimal getBigDecimal(int arg0, int arg1) throws SQLException
	{
		return resultSet.getBigDecimal(arg0, arg1);
	}

	public byte[] getBytes(int arg0) throws SQLException
	{
		return resultSet.getBytes(arg0);
	}

	public Date getDate(int arg0) throws SQLException
	{
		return resultSet.getDate(arg0);
	}

	public Time getTime(int arg0) throws SQLException
	{
		return resultSet.getTime(arg0);
	}

	public Timestamp getTimestamp(int arg0) throws SQLException
	{
		return resultSet.getTimestamp(arg0);
	}

	public InputStream getAsciiStream(int arg0) throws SQLException
	{
		return resultSet.getAsciiStream(arg0);
	}

	public InputStream getUnicodeStream(int arg0) throws SQLException
	{
		return resultSet.getUnicodeStream(arg0);
	}

	public InputStream getBinaryStream(int arg0) throws SQLException
	{
		return resultSet.getBinaryStream(arg0);
	}

	public String getString(String arg0) throws SQLException
	{
		return resultSet.getString(arg0);
	}

	public boolean getBoolean(String arg0) throws SQLException
	{
		return resultSet.getBoolean(arg0);
	}

	public byte getByte(String arg0) throws SQLException
	{
		return resultSet.getByte(arg0);
	}

	public short getShort(String arg0) throws SQLException
	{
		return resultSet.getShort(arg0);
	}

	public int getInt(String arg0) throws SQLException
	{
		return resultSet.getInt(arg0);
	}

	public long getLong(String arg0) throws SQLException
	{
		return resultSet.getLong(arg0);
	}

	public float getFloat(String arg0) throws SQLException
	{
		return resultSet.getFloat(arg0);
	}

	public double getDouble(String arg0) throws SQLException
	{
		return resultSet.getDouble(arg0);
	}

	public BigDecimal getBigDecimal(String arg0, int arg1) throws SQLException
	{
		return resultSet.getBigDecimal(arg0, arg1);
	}

	public byte[] getBytes(String arg0) throws SQLException
	{
		return resultSet.getBytes(arg0);
	}

	public Date getDate(String arg0) throws SQLException
	{
		return resultSet.getDate(arg0);
	}

	public Time getTime(String arg0) throws SQLException
	{
		return resultSet.getTime(arg0);
	}

	public Timestamp getTimestamp(String arg0) throws SQLException
	{
		return resultSet.getTimestamp(arg0);
	}

	public InputStream getAsciiStream(String arg0) throws SQLException
	{
		return resultSet.getAsciiStream(arg0);
	}

	public InputStream getUnicodeStream(String arg0) throws SQLException
	{
		return resultSet.getUnicodeStream(arg0);
	}

	public InputStream getBinaryStream(String arg0) throws SQLException
	{
		return resultSet.getBinaryStream(arg0);
	}

	public SQLWarning getWarnings() throws SQLException
	{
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
		return resultSet.getMetaData();
	}

	public Object getObject(int arg0) throws SQLException
	{
		return resultSet.getObject(arg0);
	}

	public Object getObject(String arg0) throws SQLException
	{
		return resultSet.getObject(arg0);
	}

	public int findColumn(String arg0) throws SQLException
	{
		return resultSet.findColumn(arg0);
	}

	public Reader getCharacterStream(int arg0) throws SQLException
	{
		return resultSet.getCharacterStream(arg0);
	}

	public Reader getCharacterStream(String arg0) throws SQLException
	{
		return resultSet.getCharacterStream(arg0);
	}

	public BigDecimal getBigDecimal(int arg0) throws SQLException
	{
		return resultSet.getBigDecimal(arg0);
	}

	public BigDecimal getBigDecimal(String arg0) throws SQLException
	{
		return resultSet.getBigDecimal(arg0);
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

	public boolean absolute(int arg0) throws SQLException
	{
		return resultSet.absolute(arg0);
	}

	public boolean relative(int arg0) throws SQLException
	{
		return resultSet.relative(arg0);
	}

	public boolean previous() throws SQLException
	{
		return resultSet.previous();
	}

	public void setFetchDirection(int arg0) throws SQLException
	{
		resultSet.setFetchDirection(arg0);
	}

	public int getFetchDirection() throws SQLException
	{
		return resultSet.getFetchDirection();
	}

	public void setFetchSize(int arg0) throws SQLException
	{
		resultSet.setFetchSize(arg0);
	}

	public int getFetchSize() throws SQLException
	{
		return resultSet.getFetchSize();
	}

	public int getType() throws SQLException
	{
		return resultSet.getType();
	}

	public int getConcurrency() throws SQLException
	{
		return resultSet.getConcurrency();
	}

	public boolean rowUpdated() throws SQLException
	{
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

	public void updateNull(int arg0) throws SQLException
	{
		resultSet.updateNull(arg0);
	}

	public void updateBoolean(int arg0, boolean arg1) throws SQLException
	{
		resultSet.updateBoolean(arg0, arg1);
	}

	public void updateByte(int arg0, byte arg1) throws SQLException
	{
		resultSet.updateByte(arg0, arg1);
	}

	public void updateShort(int arg0, short arg1) throws SQLException
	{
		resultSet.updateShort(arg0, arg1);
	}

	public void updateInt(int arg0, int arg1) throws SQLException
	{
		resultSet.updateInt(arg0, arg1);
	}

	public void updateLong(int arg0, long arg1) throws SQLException
	{
		resultSet.updateLong(arg0, arg1);
	}

	public void updateFloat(int arg0, float arg1) throws SQLException
	{
		resultSet.updateFloat(arg0, arg1);
	}

	public void updateDouble(int arg0, double arg1) throws SQLException
	{
		resultSet.updateDouble(arg0, arg1);
	}

	public void updateBigDecimal(int arg0, BigDecimal arg1) throws SQLException
	{
		resultSet.updateBigDecimal(arg0, arg1);
	}

	public void updateString(int arg0, String arg1) throws SQLException
	{
		resultSet.updateString(arg0, arg1);
	}

	public void updateBytes(int arg0, byte[] arg1) throws SQLException
	{
		resultSet.updateBytes(arg0, arg1);
	}

	public void updateDate(int arg0, Date arg1) throws SQLException
	{
		resultSet.updateDate(arg0, arg1);
	}

	public void updateTime(int arg0, Time arg1) throws SQLException
	{
		resultSet.updateTime(arg0, arg1);
	}

	public void updateTimestamp(int arg0, Timestamp arg1) throws SQLException
	{
		resultSet.updateTimestamp(arg0, arg1);
	}

	public void updateAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException
	{
		resultSet.updateAsciiStream(arg0, arg1, arg2);
	}

	public void updateBinaryStream(int arg0, InputStream arg1, int arg2) throws SQLException
	{
		resultSet.updateBinaryStream(arg0, arg1, arg2);
	}

	public void updateCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException
	{
		resultSet.updateCharacterStream(arg0, arg1, arg2);
	}

	public void updateObject(int arg0, Object arg1, int arg2) throws SQLException
	{
		resultSet.updateObject(arg0, arg1, arg2);
	}

	public void updateObject(int arg0, Object arg1) throws SQLException
	{
		resultSet.updateObject(arg0, arg1);
	}

	public void updateNull(String arg0) throws SQLException
	{
		resultSet.updateNull(arg0);
	}

	public void updateBoolean(String arg0, boolean arg1) throws SQLException
	{
		resultSet.updateBoolean(arg0, arg1);
	}

	public void updateByte(String arg0, byte arg1) throws SQLException
	{
		resultSet.updateByte(arg0, arg1);
	}

	public void updateShort(String arg0, short arg1) throws SQLException
	{
		resultSet.updateShort(arg0, arg1);
	}

	public void updateInt(String arg0, int arg1) throws SQLException
	{
		resultSet.updateInt(arg0, arg1);
	}

	public void updateLong(String arg0, long arg1) throws SQLException
	{
		resultSet.updateLong(arg0, arg1);
	}

	public void updateFloat(String arg0, float arg1) throws SQLException
	{
		resultSet.updateFloat(arg0, arg1);
	}

	public void updateDouble(String arg0, double arg1) throws SQLException
	{
		resultSet.updateDouble(arg0, arg1);
	}

	public void updateBigDecimal(String arg0, BigDecimal arg1) throws SQLException
	{
		resultSet.updateBigDecimal(arg0, arg1);
	}

	public void updateString(String arg0, String arg1) throws SQLException
	{
		resultSet.updateString(arg0, arg1);
	}

	public void updateBytes(String arg0, byte[] arg1) throws SQLException
	{
		resultSet.updateBytes(arg0, arg1);
	}

	public void updateDate(String arg0, Date arg1) throws SQLException
	{
		resultSet.updateDate(arg0, arg1);
	}

	public void updateTime(String arg0, Time arg1) throws SQLException
	{
		resultSet.updateTime(arg0, arg1);
	}

	public void updateTimestamp(String arg0, Timestamp arg1) throws SQLException
	{
		resultSet.updateTimestamp(arg0, arg1);
	}

	public void updateAsciiStream(String arg0, InputStream arg1, int arg2) throws SQLException
	{
		resultSet.updateAsciiStream(arg0, arg1, arg2);
	}

	public void updateBinaryStream(String arg0, InputStream arg1, int arg2) throws SQLException
	{
		resultSet.updateBinaryStream(arg0, arg1, arg2);
	}

	public void updateCharacterStream(String arg0, Reader arg1, int arg2) throws SQLException
	{
		resultSet.updateCharacterStream(arg0, arg1, arg2);
	}

	public void updateObject(String arg0, Object arg1, int arg2) throws SQLException
	{
		resultSet.updateObject(arg0, arg1, arg2);
	}

	public void updateObject(String arg0, Object arg1) throws SQLException
	{
		resultSet.updateObject(arg0, arg1);
	}

	public void insertRow() throws SQLException
	{
		resultSet.insertRow();
	}

	public void updateRow() throws SQLException
	{
		resultSet.updateRow();
	}

	public void deleteRow() throws SQLException
	{
		resultSet.deleteRow();
	}

	public void refreshRow() throws SQLException
	{
		resultSet.refreshRow();
	}

	public void cancelRowUpdates() throws SQLException
	{
		resultSet.cancelRowUpdates();
	}

	public void moveToInsertRow() throws SQLException
	{
		resultSet.moveToInsertRow();
	}

	public void moveToCurrentRow() throws SQLException
	{
		resultSet.moveToCurrentRow();
	}

	public Statement getStatement() throws SQLException
	{
		return resultSet.getStatement();
	}

	public Object getObject(int arg0, Map<String, Class<?>> arg1) throws SQLException
	{
		return resultSet.getObject(arg0, arg1);
	}

	public Ref getRef(int arg0) throws SQLException
	{
		return resultSet.getRef(arg0);
	}

	public Blob getBlob(int arg0) throws SQLException
	{
		return resultSet.getBlob(arg0);
	}

	public Clob getClob(int arg0) throws SQLException
	{
		return resultSet.getClob(arg0);
	}

	public Array getArray(int arg0) throws SQLException
	{
		return resultSet.getArray(arg0);
	}

	public Object getObject(String arg0, Map<String, Class<?>> arg1) throws SQLException
	{
		return resultSet.getObject(arg0, arg1);
	}

	public Ref getRef(String arg0) throws SQLException
	{
		return resultSet.getRef(arg0);
	}

	public Blob getBlob(String arg0) throws SQLException
	{
		return resultSet.getBlob(arg0);
	}

	public Clob getClob(String arg0) throws SQLException
	{
		return resultSet.getClob(arg0);
	}

	public Array getArray(String arg0) throws SQLException
	{
		return resultSet.getArray(arg0);
	}

	public Date getDate(int arg0, Calendar arg1) throws SQLException
	{
		return resultSet.getDate(arg0, arg1);
	}

	public Date getDate(String arg0, Calendar arg1) throws SQLException
	{
		return resultSet.getDate(arg0, arg1);
	}

	public Time getTime(int arg0, Calendar arg1) throws SQLException
	{
		return resultSet.getTime(arg0, arg1);
	}

	public Time getTime(String arg0, Calendar arg1) throws SQLException
	{
		return resultSet.getTime(arg0, arg1);
	}

	public Timestamp getTimestamp(int arg0, Calendar arg1) throws SQLException
	{
		return resultSet.getTimestamp(arg0, arg1);
	}

	public Timestamp getTimestamp(String arg0, Calendar arg1) throws SQLException
	{
		return resultSet.getTimestamp(arg0, arg1);
	}

	public URL getURL(int arg0) throws SQLException
	{
		return resultSet.getURL(arg0);
	}

	public URL getURL(String arg0) throws SQLException
	{
		return resultSet.getURL(arg0);
	}

	public void updateRef(int arg0, Ref arg1) throws SQLException
	{
		resultSet.updateRef(arg0, arg1);
	}

	public void updateRef(String arg0, Ref arg1) throws SQLException
	{
		resultSet.updateRef(arg0, arg1);
	}

	public void updateBlob(int arg0, Blob arg1) throws SQLException
	{
		resultSet.updateBlob(arg0, arg1);
	}

	public void updateBlob(String arg0, Blob arg1) throws SQLException
	{
		resultSet.updateBlob(arg0, arg1);
	}

	public void updateClob(int arg0, Clob arg1) throws SQLException
	{
		resultSet.updateClob(arg0, arg1);
	}

	public void updateClob(String arg0, Clob arg1) throws SQLException
	{
		resultSet.updateClob(arg0, arg1);
	}

	public void updateArray(int arg0, Array arg1) throws SQLException
	{
		resultSet.updateArray(arg0, arg1);
	}

	public void updateArray(String arg0, Array arg1) throws SQLException
	{
		resultSet.updateArray(arg0, arg1);
	}

	public RowId getRowId(int arg0) throws SQLException
	{
		return resultSet.getRowId(arg0);
	}

	public RowId getRowId(String arg0) throws SQLException
	{
		return resultSet.getRowId(arg0);
	}

	public void updateRowId(int arg0, RowId arg1) throws SQLException
	{
		resultSet.updateRowId(arg0, arg1);
	}

	public void updateRowId(String arg0, RowId arg1) throws SQLException
	{
		resultSet.updateRowId(arg0, arg1);
	}

	public int getHoldability() throws SQLException
	{
		return resultSet.getHoldability();
	}

	public boolean isClosed() throws SQLException
	{
		return resultSet.isClosed();
	}

	public void updateNString(int arg0, String arg1) throws SQLException
	{
		resultSet.updateNString(arg0, arg1);
	}

	public void updateNString(String arg0, String arg1) throws SQLException
	{
		resultSet.updateNString(arg0, arg1);
	}

	public void updateNClob(int arg0, NClob arg1) throws SQLException
	{
		resultSet.updateNClob(arg0, arg1);
	}

	public void updateNClob(String arg0, NClob arg1) throws SQLException
	{
		resultSet.updateNClob(arg0, arg1);
	}

	public NClob getNClob(int arg0) throws SQLException
	{
		return resultSet.getNClob(arg0);
	}

	public NClob getNClob(String arg0) throws SQLException
	{
		return resultSet.getNClob(arg0);
	}

	public SQLXML getSQLXML(int arg0) throws SQLException
	{
		return resultSet.getSQLXML(arg0);
	}

	public SQLXML getSQLXML(String arg0) throws SQLException
	{
		return resultSet.getSQLXML(arg0);
	}

	public void updateSQLXML(int arg0, SQLXML arg1) throws SQLException
	{
		resultSet.updateSQLXML(arg0, arg1);
	}

	public void updateSQLXML(String arg0, SQLXML arg1) throws SQLException
	{
		resultSet.updateSQLXML(arg0, arg1);
	}

	public String getNString(int arg0) throws SQLException
	{
		return resultSet.getNString(arg0);
	}

	public String getNString(String arg0) throws SQLException
	{
		return resultSet.getNString(arg0);
	}

	public Reader getNCharacterStream(int arg0) throws SQLException
	{
		return resultSet.getNCharacterStream(arg0);
	}

	public Reader getNCharacterStream(String arg0) throws SQLException
	{
		return resultSet.getNCharacterStream(arg0);
	}

	public void updateNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException
	{
		resultSet.updateNCharacterStream(arg0, arg1, arg2);
	}

	public void updateNCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException
	{
		resultSet.updateNCharacterStream(arg0, arg1, arg2);
	}

	public void updateAsciiStream(int arg0, InputStream arg1, long arg2) throws SQLException
	{
		resultSet.updateAsciiStream(arg0, arg1, arg2);
	}

	public void updateBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException
	{
		resultSet.updateBinaryStream(arg0, arg1, arg2);
	}

	public void updateCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException
	{
		resultSet.updateCharacterStream(arg0, arg1, arg2);
	}

	public void updateAsciiStream(String arg0, InputStream arg1, long arg2) throws SQLException
	{
		resultSet.updateAsciiStream(arg0, arg1, arg2);
	}

	public void updateBinaryStream(String arg0, InputStream arg1, long arg2) throws SQLException
	{
		resultSet.updateBinaryStream(arg0, arg1, arg2);
	}

	public void updateCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException
	{
		resultSet.updateCharacterStream(arg0, arg1, arg2);
	}

	public void updateBlob(int arg0, InputStream arg1, long arg2) throws SQLException
	{
		resultSet.updateBlob(arg0, arg1, arg2);
	}

	public void updateBlob(String arg0, InputStream arg1, long arg2) throws SQLException
	{
		resultSet.updateBlob(arg0, arg1, arg2);
	}

	public void updateClob(int arg0, Reader arg1, long arg2) throws SQLException
	{
		resultSet.updateClob(arg0, arg1, arg2);
	}

	public void updateClob(String arg0, Reader arg1, long arg2) throws SQLException
	{
		resultSet.updateClob(arg0, arg1, arg2);
	}

	public void updateNClob(int arg0, Reader arg1, long arg2) throws SQLException
	{
		resultSet.updateNClob(arg0, arg1, arg2);
	}

	public void updateNClob(String arg0, Reader arg1, long arg2) throws SQLException
	{
		resultSet.updateNClob(arg0, arg1, arg2);
	}

	public void updateNCharacterStream(int arg0, Reader arg1) throws SQLException
	{
		resultSet.updateNCharacterStream(arg0, arg1);
	}

	public void updateNCharacterStream(String arg0, Reader arg1) throws SQLException
	{
		resultSet.updateNCharacterStream(arg0, arg1);
	}

	public void updateAsciiStream(int arg0, InputStream arg1) throws SQLException
	{
		resultSet.updateAsciiStream(arg0, arg1);
	}

	public void updateBinaryStream(int arg0, InputStream arg1) throws SQLException
	{
		resultSet.updateBinaryStream(arg0, arg1);
	}

	public void updateCharacterStream(int arg0, Reader arg1) throws SQLException
	{
		resultSet.updateCharacterStream(arg0, arg1);
	}

	public void updateAsciiStream(String arg0, InputStream arg1) throws SQLException
	{
		resultSet.updateAsciiStream(arg0, arg1);
	}

	public void updateBinaryStream(String arg0, InputStream arg1) throws SQLException
	{
		resultSet.updateBinaryStream(arg0, arg1);
	}

	public void updateCharacterStream(String arg0, Reader arg1) throws SQLException
	{
		resultSet.updateCharacterStream(arg0, arg1);
	}

	public void updateBlob(int arg0, InputStream arg1) throws SQLException
	{
		resultSet.updateBlob(arg0, arg1);
	}

	public void updateBlob(String arg0, InputStream arg1) throws SQLException
	{
		resultSet.updateBlob(arg0, arg1);
	}

	public void updateClob(int arg0, Reader arg1) throws SQLException
	{
		resultSet.updateClob(arg0, arg1);
	}

	public void updateClob(String arg0, Reader arg1) throws SQLException
	{
		resultSet.updateClob(arg0, arg1);
	}

	public void updateNClob(int arg0, Reader arg1) throws SQLException
	{
		resultSet.updateNClob(arg0, arg1);
	}

	public void updateNClob(String arg0, Reader arg1) throws SQLException
	{
		resultSet.updateNClob(arg0, arg1);
	}

	public <T> T getObject(int arg0, Class<T> arg1) throws SQLException
	{
		return resultSet.getObject(arg0, arg1);
	}

	public <T> T getObject(String arg0, Class<T> arg1) throws SQLException
	{
		return resultSet.getObject(arg0, arg1);
	}

	public <T> T unwrap(Class<T> arg0) throws SQLException
	{
		return resultSet.unwrap(arg0);
	}

	public boolean isWrapperFor(Class<?> arg0) throws SQLException
	{
		return resultSet.isWrapperFor(arg0);
	}
}

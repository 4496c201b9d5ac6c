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
	protected int[] cellIndexes;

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
		dbBuffer = buffer;
		recordModel = buffer.getRecordModel();
		int size = colsMap.size();
		colDescs = new DbColDesc[size];
		cellIndexes = new int[size];
		for (int i = 0; i < size; i++)
		{
			colDescs[i] = (DbColDesc) colsMap.elementAt(i);
			try
			{
				cellIndexes[i] = buffer.indexOfCell(colDescs[i].getColName());
			}
			catch (RuntimeException e)
			{
				throw new JRResultSetException("The result file has no column " + colDescs[i].getColName());
			}
		}
		metaData = new AdMetaData(new DbRecordModel(colDescs, (java.util.Hashtable) null));
		initResultSet();
	}

	/**
	 * Starts reading from the first record; all records of the buffer are given.
	 */
	protected void initResultSet()
	{
		iRow = 0;
		iRcdCount = dbBuffer.countRecords();
	}

	/**
	 * The index in the buffer of the column columnIndex (from 1) of the result set.
	 */
	protected int cell(int columnIndex) throws SQLException
	{
		if (columnIndex < 1 || columnIndex > cellIndexes.length)
			throw new JRResultSetException("The column index is out of bound: " + columnIndex);
		return cellIndexes[columnIndex - 1];
	}

	public void initialize(JRColDesc[] colDescs, String[] args) throws JRResultSetException
	{
		throw new JRResultSetException("The result set is made from a data buffer, not from arguments");
	}

	public boolean next() throws SQLException
	{
		if (iRow >= iRcdCount)
			return false;
		if (!dbBuffer.next())
			return false;
		iRow++;
		return true;
	}

	public void beforeFirst() throws SQLException
	{
		dbBuffer.beforeFirst();
		iRow = 0;
	}

	public int getRow() throws SQLException
	{
		return iRow;
	}

	public int getType() throws SQLException
	{
		return TYPE_FORWARD_ONLY;
	}

	public void close() throws JRResultSetException
	{
		try
		{
			dbBuffer.close();
		}
		catch (SQLException e)
		{
			throw new JRResultSetException(e.getMessage());
		}
	}

	public boolean wasNull() throws SQLException
	{
		return dbBuffer.wasNull();
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		return metaData;
	}

	/**
	 * The index (from 1) of the column of that name, ignoring case.
	 */
	public int findColumn(String columnName) throws JRResultSetException
	{
		for (int i = 0; i < colDescs.length; i++)
		{
			if (colDescs[i].getColName() != null && colDescs[i].getColName().equalsIgnoreCase(columnName))
				return i + 1;
		}
		throw new JRResultSetException("Can not find the columnName [" + columnName + "]");
	}

	public java.math.BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		return dbBuffer.getBigDecimal(cell(columnIndex), scale);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (iface.isInstance(this))
			return iface.cast(this);
		throw new JRResultSetException("Not a wrapper of " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface.isInstance(this);
	}

	public String getString(int arg0) throws SQLException
	{
		return dbBuffer.getString(cell(arg0));
	}

	public boolean getBoolean(int arg0) throws SQLException
	{
		return dbBuffer.getBoolean(cell(arg0));
	}

	public byte getByte(int arg0) throws SQLException
	{
		return dbBuffer.getByte(cell(arg0));
	}

	public short getShort(int arg0) throws SQLException
	{
		return dbBuffer.getShort(cell(arg0));
	}

	public int getInt(int arg0) throws SQLException
	{
		return dbBuffer.getInt(cell(arg0));
	}

	public long getLong(int arg0) throws SQLException
	{
		return dbBuffer.getLong(cell(arg0));
	}

	public float getFloat(int arg0) throws SQLException
	{
		return dbBuffer.getFloat(cell(arg0));
	}

	public double getDouble(int arg0) throws SQLException
	{
		return dbBuffer.getDouble(cell(arg0));
	}

	public byte[] getBytes(int arg0) throws SQLException
	{
		return dbBuffer.getBytes(cell(arg0));
	}

	public java.sql.Date getDate(int arg0) throws SQLException
	{
		return dbBuffer.getDate(cell(arg0));
	}

	public java.sql.Time getTime(int arg0) throws SQLException
	{
		return dbBuffer.getTime(cell(arg0));
	}

	public java.sql.Timestamp getTimestamp(int arg0) throws SQLException
	{
		return dbBuffer.getTimestamp(cell(arg0));
	}

	public java.io.InputStream getAsciiStream(int arg0) throws SQLException
	{
		return dbBuffer.getAsciiStream(cell(arg0));
	}

	public java.io.InputStream getUnicodeStream(int arg0) throws SQLException
	{
		return dbBuffer.getUnicodeStream(cell(arg0));
	}

	public java.io.InputStream getBinaryStream(int arg0) throws SQLException
	{
		return dbBuffer.getBinaryStream(cell(arg0));
	}

	public String getString(String arg0) throws SQLException
	{
		return getString(findColumn(arg0));
	}

	public boolean getBoolean(String arg0) throws SQLException
	{
		return getBoolean(findColumn(arg0));
	}

	public byte getByte(String arg0) throws SQLException
	{
		return getByte(findColumn(arg0));
	}

	public short getShort(String arg0) throws SQLException
	{
		return getShort(findColumn(arg0));
	}

	public int getInt(String arg0) throws SQLException
	{
		return getInt(findColumn(arg0));
	}

	public long getLong(String arg0) throws SQLException
	{
		return getLong(findColumn(arg0));
	}

	public float getFloat(String arg0) throws SQLException
	{
		return getFloat(findColumn(arg0));
	}

	public double getDouble(String arg0) throws SQLException
	{
		return getDouble(findColumn(arg0));
	}

	public java.math.BigDecimal getBigDecimal(String arg0, int arg1) throws SQLException
	{
		return getBigDecimal(findColumn(arg0), arg1);
	}

	public byte[] getBytes(String arg0) throws SQLException
	{
		return getBytes(findColumn(arg0));
	}

	public java.sql.Date getDate(String arg0) throws SQLException
	{
		return getDate(findColumn(arg0));
	}

	public java.sql.Time getTime(String arg0) throws SQLException
	{
		return getTime(findColumn(arg0));
	}

	public java.sql.Timestamp getTimestamp(String arg0) throws SQLException
	{
		return getTimestamp(findColumn(arg0));
	}

	public java.io.InputStream getAsciiStream(String arg0) throws SQLException
	{
		return getAsciiStream(findColumn(arg0));
	}

	public java.io.InputStream getUnicodeStream(String arg0) throws SQLException
	{
		return getUnicodeStream(findColumn(arg0));
	}

	public java.io.InputStream getBinaryStream(String arg0) throws SQLException
	{
		return getBinaryStream(findColumn(arg0));
	}

	public java.sql.SQLWarning getWarnings() throws SQLException
	{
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

	public Object getObject(int arg0) throws SQLException
	{
		return dbBuffer.getObject(cell(arg0));
	}

	public Object getObject(String arg0) throws SQLException
	{
		return getObject(findColumn(arg0));
	}

	public java.io.Reader getCharacterStream(int arg0) throws SQLException
	{
		return dbBuffer.getCharacterStream(cell(arg0));
	}

	public java.io.Reader getCharacterStream(String arg0) throws SQLException
	{
		return getCharacterStream(findColumn(arg0));
	}

	public java.math.BigDecimal getBigDecimal(int arg0) throws SQLException
	{
		return dbBuffer.getBigDecimal(cell(arg0));
	}

	public java.math.BigDecimal getBigDecimal(String arg0) throws SQLException
	{
		return getBigDecimal(findColumn(arg0));
	}

	public boolean isBeforeFirst() throws SQLException
	{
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

	public boolean absolute(int arg0) throws SQLException
	{
		return dbBuffer.absolute(arg0);
	}

	public boolean relative(int arg0) throws SQLException
	{
		return dbBuffer.relative(arg0);
	}

	public boolean previous() throws SQLException
	{
		return dbBuffer.previous();
	}

	public void setFetchDirection(int arg0) throws SQLException
	{
		dbBuffer.setFetchDirection(arg0);
	}

	public int getFetchDirection() throws SQLException
	{
		return dbBuffer.getFetchDirection();
	}

	public void setFetchSize(int arg0) throws SQLException
	{
		dbBuffer.setFetchSize(arg0);
	}

	public int getFetchSize() throws SQLException
	{
		return dbBuffer.getFetchSize();
	}

	public int getConcurrency() throws SQLException
	{
		return dbBuffer.getConcurrency();
	}

	public boolean rowUpdated() throws SQLException
	{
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

	public void updateNull(int arg0) throws SQLException
	{
		dbBuffer.updateNull(cell(arg0));
	}

	public void updateBoolean(int arg0, boolean arg1) throws SQLException
	{
		dbBuffer.updateBoolean(cell(arg0), arg1);
	}

	public void updateByte(int arg0, byte arg1) throws SQLException
	{
		dbBuffer.updateByte(cell(arg0), arg1);
	}

	public void updateShort(int arg0, short arg1) throws SQLException
	{
		dbBuffer.updateShort(cell(arg0), arg1);
	}

	public void updateInt(int arg0, int arg1) throws SQLException
	{
		dbBuffer.updateInt(cell(arg0), arg1);
	}

	public void updateLong(int arg0, long arg1) throws SQLException
	{
		dbBuffer.updateLong(cell(arg0), arg1);
	}

	public void updateFloat(int arg0, float arg1) throws SQLException
	{
		dbBuffer.updateFloat(cell(arg0), arg1);
	}

	public void updateDouble(int arg0, double arg1) throws SQLException
	{
		dbBuffer.updateDouble(cell(arg0), arg1);
	}

	public void updateBigDecimal(int arg0, java.math.BigDecimal arg1) throws SQLException
	{
		dbBuffer.updateBigDecimal(cell(arg0), arg1);
	}

	public void updateString(int arg0, String arg1) throws SQLException
	{
		dbBuffer.updateString(cell(arg0), arg1);
	}

	public void updateBytes(int arg0, byte[] arg1) throws SQLException
	{
		dbBuffer.updateBytes(cell(arg0), arg1);
	}

	public void updateDate(int arg0, java.sql.Date arg1) throws SQLException
	{
		dbBuffer.updateDate(cell(arg0), arg1);
	}

	public void updateTime(int arg0, java.sql.Time arg1) throws SQLException
	{
		dbBuffer.updateTime(cell(arg0), arg1);
	}

	public void updateTimestamp(int arg0, java.sql.Timestamp arg1) throws SQLException
	{
		dbBuffer.updateTimestamp(cell(arg0), arg1);
	}

	public void updateAsciiStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException
	{
		dbBuffer.updateAsciiStream(cell(arg0), arg1, arg2);
	}

	public void updateBinaryStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException
	{
		dbBuffer.updateBinaryStream(cell(arg0), arg1, arg2);
	}

	public void updateCharacterStream(int arg0, java.io.Reader arg1, int arg2) throws SQLException
	{
		dbBuffer.updateCharacterStream(cell(arg0), arg1, arg2);
	}

	public void updateObject(int arg0, Object arg1, int arg2) throws SQLException
	{
		dbBuffer.updateObject(cell(arg0), arg1, arg2);
	}

	public void updateObject(int arg0, Object arg1) throws SQLException
	{
		dbBuffer.updateObject(cell(arg0), arg1);
	}

	public void updateNull(String arg0) throws SQLException
	{
		updateNull(findColumn(arg0));
	}

	public void updateBoolean(String arg0, boolean arg1) throws SQLException
	{
		updateBoolean(findColumn(arg0), arg1);
	}

	public void updateByte(String arg0, byte arg1) throws SQLException
	{
		updateByte(findColumn(arg0), arg1);
	}

	public void updateShort(String arg0, short arg1) throws SQLException
	{
		updateShort(findColumn(arg0), arg1);
	}

	public void updateInt(String arg0, int arg1) throws SQLException
	{
		updateInt(findColumn(arg0), arg1);
	}

	public void updateLong(String arg0, long arg1) throws SQLException
	{
		updateLong(findColumn(arg0), arg1);
	}

	public void updateFloat(String arg0, float arg1) throws SQLException
	{
		updateFloat(findColumn(arg0), arg1);
	}

	public void updateDouble(String arg0, double arg1) throws SQLException
	{
		updateDouble(findColumn(arg0), arg1);
	}

	public void updateBigDecimal(String arg0, java.math.BigDecimal arg1) throws SQLException
	{
		updateBigDecimal(findColumn(arg0), arg1);
	}

	public void updateString(String arg0, String arg1) throws SQLException
	{
		updateString(findColumn(arg0), arg1);
	}

	public void updateBytes(String arg0, byte[] arg1) throws SQLException
	{
		updateBytes(findColumn(arg0), arg1);
	}

	public void updateDate(String arg0, java.sql.Date arg1) throws SQLException
	{
		updateDate(findColumn(arg0), arg1);
	}

	public void updateTime(String arg0, java.sql.Time arg1) throws SQLException
	{
		updateTime(findColumn(arg0), arg1);
	}

	public void updateTimestamp(String arg0, java.sql.Timestamp arg1) throws SQLException
	{
		updateTimestamp(findColumn(arg0), arg1);
	}

	public void updateAsciiStream(String arg0, java.io.InputStream arg1, int arg2) throws SQLException
	{
		updateAsciiStream(findColumn(arg0), arg1, arg2);
	}

	public void updateBinaryStream(String arg0, java.io.InputStream arg1, int arg2) throws SQLException
	{
		updateBinaryStream(findColumn(arg0), arg1, arg2);
	}

	public void updateCharacterStream(String arg0, java.io.Reader arg1, int arg2) throws SQLException
	{
		updateCharacterStream(findColumn(arg0), arg1, arg2);
	}

	public void updateObject(String arg0, Object arg1, int arg2) throws SQLException
	{
		updateObject(findColumn(arg0), arg1, arg2);
	}

	public void updateObject(String arg0, Object arg1) throws SQLException
	{
		updateObject(findColumn(arg0), arg1);
	}

	public void insertRow() throws SQLException
	{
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
		dbBuffer.moveToInsertRow();
	}

	public void moveToCurrentRow() throws SQLException
	{
		dbBuffer.moveToCurrentRow();
	}

	public java.sql.Statement getStatement() throws SQLException
	{
		return dbBuffer.getStatement();
	}

	public Object getObject(int arg0, java.util.Map<String, Class<?>> arg1) throws SQLException
	{
		return dbBuffer.getObject(cell(arg0), arg1);
	}

	public java.sql.Ref getRef(int arg0) throws SQLException
	{
		return dbBuffer.getRef(cell(arg0));
	}

	public java.sql.Blob getBlob(int arg0) throws SQLException
	{
		return dbBuffer.getBlob(cell(arg0));
	}

	public java.sql.Clob getClob(int arg0) throws SQLException
	{
		return dbBuffer.getClob(cell(arg0));
	}

	public java.sql.Array getArray(int arg0) throws SQLException
	{
		return dbBuffer.getArray(cell(arg0));
	}

	public Object getObject(String arg0, java.util.Map<String, Class<?>> arg1) throws SQLException
	{
		return getObject(findColumn(arg0), arg1);
	}

	public java.sql.Ref getRef(String arg0) throws SQLException
	{
		return getRef(findColumn(arg0));
	}

	public java.sql.Blob getBlob(String arg0) throws SQLException
	{
		return getBlob(findColumn(arg0));
	}

	public java.sql.Clob getClob(String arg0) throws SQLException
	{
		return getClob(findColumn(arg0));
	}

	public java.sql.Array getArray(String arg0) throws SQLException
	{
		return getArray(findColumn(arg0));
	}

	public java.sql.Date getDate(int arg0, java.util.Calendar arg1) throws SQLException
	{
		return dbBuffer.getDate(cell(arg0), arg1);
	}

	public java.sql.Date getDate(String arg0, java.util.Calendar arg1) throws SQLException
	{
		return getDate(findColumn(arg0), arg1);
	}

	public java.sql.Time getTime(int arg0, java.util.Calendar arg1) throws SQLException
	{
		return dbBuffer.getTime(cell(arg0), arg1);
	}

	public java.sql.Time getTime(String arg0, java.util.Calendar arg1) throws SQLException
	{
		return getTime(findColumn(arg0), arg1);
	}

	public java.sql.Timestamp getTimestamp(int arg0, java.util.Calendar arg1) throws SQLException
	{
		return dbBuffer.getTimestamp(cell(arg0), arg1);
	}

	public java.sql.Timestamp getTimestamp(String arg0, java.util.Calendar arg1) throws SQLException
	{
		return getTimestamp(findColumn(arg0), arg1);
	}

	public java.net.URL getURL(int arg0) throws SQLException
	{
		return dbBuffer.getURL(cell(arg0));
	}

	public java.net.URL getURL(String arg0) throws SQLException
	{
		return getURL(findColumn(arg0));
	}

	public void updateRef(int arg0, java.sql.Ref arg1) throws SQLException
	{
		dbBuffer.updateRef(cell(arg0), arg1);
	}

	public void updateRef(String arg0, java.sql.Ref arg1) throws SQLException
	{
		updateRef(findColumn(arg0), arg1);
	}

	public void updateBlob(int arg0, java.sql.Blob arg1) throws SQLException
	{
		dbBuffer.updateBlob(cell(arg0), arg1);
	}

	public void updateBlob(String arg0, java.sql.Blob arg1) throws SQLException
	{
		updateBlob(findColumn(arg0), arg1);
	}

	public void updateClob(int arg0, java.sql.Clob arg1) throws SQLException
	{
		dbBuffer.updateClob(cell(arg0), arg1);
	}

	public void updateClob(String arg0, java.sql.Clob arg1) throws SQLException
	{
		updateClob(findColumn(arg0), arg1);
	}

	public void updateArray(int arg0, java.sql.Array arg1) throws SQLException
	{
		dbBuffer.updateArray(cell(arg0), arg1);
	}

	public void updateArray(String arg0, java.sql.Array arg1) throws SQLException
	{
		updateArray(findColumn(arg0), arg1);
	}

	public java.sql.RowId getRowId(int arg0) throws SQLException
	{
		return dbBuffer.getRowId(cell(arg0));
	}

	public java.sql.RowId getRowId(String arg0) throws SQLException
	{
		return getRowId(findColumn(arg0));
	}

	public void updateRowId(int arg0, java.sql.RowId arg1) throws SQLException
	{
		dbBuffer.updateRowId(cell(arg0), arg1);
	}

	public void updateRowId(String arg0, java.sql.RowId arg1) throws SQLException
	{
		updateRowId(findColumn(arg0), arg1);
	}

	public int getHoldability() throws SQLException
	{
		return dbBuffer.getHoldability();
	}

	public boolean isClosed() throws SQLException
	{
		return dbBuffer.isClosed();
	}

	public void updateNString(int arg0, String arg1) throws SQLException
	{
		dbBuffer.updateNString(cell(arg0), arg1);
	}

	public void updateNString(String arg0, String arg1) throws SQLException
	{
		updateNString(findColumn(arg0), arg1);
	}

	public void updateNClob(int arg0, java.sql.NClob arg1) throws SQLException
	{
		dbBuffer.updateNClob(cell(arg0), arg1);
	}

	public void updateNClob(String arg0, java.sql.NClob arg1) throws SQLException
	{
		updateNClob(findColumn(arg0), arg1);
	}

	public java.sql.NClob getNClob(int arg0) throws SQLException
	{
		return dbBuffer.getNClob(cell(arg0));
	}

	public java.sql.NClob getNClob(String arg0) throws SQLException
	{
		return getNClob(findColumn(arg0));
	}

	public java.sql.SQLXML getSQLXML(int arg0) throws SQLException
	{
		return dbBuffer.getSQLXML(cell(arg0));
	}

	public java.sql.SQLXML getSQLXML(String arg0) throws SQLException
	{
		return getSQLXML(findColumn(arg0));
	}

	public void updateSQLXML(int arg0, java.sql.SQLXML arg1) throws SQLException
	{
		dbBuffer.updateSQLXML(cell(arg0), arg1);
	}

	public void updateSQLXML(String arg0, java.sql.SQLXML arg1) throws SQLException
	{
		updateSQLXML(findColumn(arg0), arg1);
	}

	public String getNString(int arg0) throws SQLException
	{
		return dbBuffer.getNString(cell(arg0));
	}

	public String getNString(String arg0) throws SQLException
	{
		return getNString(findColumn(arg0));
	}

	public java.io.Reader getNCharacterStream(int arg0) throws SQLException
	{
		return dbBuffer.getNCharacterStream(cell(arg0));
	}

	public java.io.Reader getNCharacterStream(String arg0) throws SQLException
	{
		return getNCharacterStream(findColumn(arg0));
	}

	public void updateNCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException
	{
		dbBuffer.updateNCharacterStream(cell(arg0), arg1, arg2);
	}

	public void updateNCharacterStream(String arg0, java.io.Reader arg1, long arg2) throws SQLException
	{
		updateNCharacterStream(findColumn(arg0), arg1, arg2);
	}

	public void updateAsciiStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException
	{
		dbBuffer.updateAsciiStream(cell(arg0), arg1, arg2);
	}

	public void updateBinaryStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException
	{
		dbBuffer.updateBinaryStream(cell(arg0), arg1, arg2);
	}

	public void updateCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException
	{
		dbBuffer.updateCharacterStream(cell(arg0), arg1, arg2);
	}

	public void updateAsciiStream(String arg0, java.io.InputStream arg1, long arg2) throws SQLException
	{
		updateAsciiStream(findColumn(arg0), arg1, arg2);
	}

	public void updateBinaryStream(String arg0, java.io.InputStream arg1, long arg2) throws SQLException
	{
		updateBinaryStream(findColumn(arg0), arg1, arg2);
	}

	public void updateCharacterStream(String arg0, java.io.Reader arg1, long arg2) throws SQLException
	{
		updateCharacterStream(findColumn(arg0), arg1, arg2);
	}

	public void updateBlob(int arg0, java.io.InputStream arg1, long arg2) throws SQLException
	{
		dbBuffer.updateBlob(cell(arg0), arg1, arg2);
	}

	public void updateBlob(String arg0, java.io.InputStream arg1, long arg2) throws SQLException
	{
		updateBlob(findColumn(arg0), arg1, arg2);
	}

	public void updateClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException
	{
		dbBuffer.updateClob(cell(arg0), arg1, arg2);
	}

	public void updateClob(String arg0, java.io.Reader arg1, long arg2) throws SQLException
	{
		updateClob(findColumn(arg0), arg1, arg2);
	}

	public void updateNClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException
	{
		dbBuffer.updateNClob(cell(arg0), arg1, arg2);
	}

	public void updateNClob(String arg0, java.io.Reader arg1, long arg2) throws SQLException
	{
		updateNClob(findColumn(arg0), arg1, arg2);
	}

	public void updateNCharacterStream(int arg0, java.io.Reader arg1) throws SQLException
	{
		dbBuffer.updateNCharacterStream(cell(arg0), arg1);
	}

	public void updateNCharacterStream(String arg0, java.io.Reader arg1) throws SQLException
	{
		updateNCharacterStream(findColumn(arg0), arg1);
	}

	public void updateAsciiStream(int arg0, java.io.InputStream arg1) throws SQLException
	{
		dbBuffer.updateAsciiStream(cell(arg0), arg1);
	}

	public void updateBinaryStream(int arg0, java.io.InputStream arg1) throws SQLException
	{
		dbBuffer.updateBinaryStream(cell(arg0), arg1);
	}

	public void updateCharacterStream(int arg0, java.io.Reader arg1) throws SQLException
	{
		dbBuffer.updateCharacterStream(cell(arg0), arg1);
	}

	public void updateAsciiStream(String arg0, java.io.InputStream arg1) throws SQLException
	{
		updateAsciiStream(findColumn(arg0), arg1);
	}

	public void updateBinaryStream(String arg0, java.io.InputStream arg1) throws SQLException
	{
		updateBinaryStream(findColumn(arg0), arg1);
	}

	public void updateCharacterStream(String arg0, java.io.Reader arg1) throws SQLException
	{
		updateCharacterStream(findColumn(arg0), arg1);
	}

	public void updateBlob(int arg0, java.io.InputStream arg1) throws SQLException
	{
		dbBuffer.updateBlob(cell(arg0), arg1);
	}

	public void updateBlob(String arg0, java.io.InputStream arg1) throws SQLException
	{
		updateBlob(findColumn(arg0), arg1);
	}

	public void updateClob(int arg0, java.io.Reader arg1) throws SQLException
	{
		dbBuffer.updateClob(cell(arg0), arg1);
	}

	public void updateClob(String arg0, java.io.Reader arg1) throws SQLException
	{
		updateClob(findColumn(arg0), arg1);
	}

	public void updateNClob(int arg0, java.io.Reader arg1) throws SQLException
	{
		dbBuffer.updateNClob(cell(arg0), arg1);
	}

	public void updateNClob(String arg0, java.io.Reader arg1) throws SQLException
	{
		updateNClob(findColumn(arg0), arg1);
	}

	public <T> T getObject(int arg0, Class<T> arg1) throws SQLException
	{
		return dbBuffer.getObject(cell(arg0), arg1);
	}

	public <T> T getObject(String arg0, Class<T> arg1) throws SQLException
	{
		return getObject(findColumn(arg0), arg1);
	}
}

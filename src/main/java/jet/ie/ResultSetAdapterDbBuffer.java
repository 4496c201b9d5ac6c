/*
 * Presents the rows of a DbBuffer through the read-only, forward-only java.sql.ResultSet
 * interface, turning each DbValue cell into the JDBC type a getter asks for. next() pulls each row
 * from the buffer into one reused Record, and every getter reads through cellRecord. That is
 * either the same Record or, after setBufferType(true), a wider Record with an extra INTEGER slot
 * at position 0 whose other slots share the Record's cell objects. The same flag shifts
 * getColumnCount, findColumn and getMetaData, so it governs every read made after it is set. Each
 * getter stores the cell's null flag for wasNull, and close() closes the buffer and deletes the
 * listed temporary files. Every update method, and most optional reads and cursor moves, throw
 * UnsupportedOperationException.
 */
package jet.ie;

import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoSqlBlob;
import com.mirevo.datatypes.MirevoSqlClob;

import java.io.File;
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbRecordModel;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;

public class ResultSetAdapterDbBuffer implements ResultSet {

	/**
	 * Source of rows, metadata and cursor position; the position checks and beforeFirst/afterLast
	 * go straight to it, so this class keeps no row counter of its own.
	 */
	private DbBuffer buffer;
	/**
	 * Paths, held as Strings, of files that close() deletes; the list reference is kept as given.
	 */
	private ArrayList tempFiles;
	/**
	 * Record that every getter reads from: the same object as record, or after setBufferType(true)
	 * a record one slot wider whose slots 1 and up hold record's cells.
	 */
	private Record cellRecord;

	/**
	 * Null flag of the cell read by the most recent getter, reported by wasNull; it stays false
	 * until some getter reads a cell.
	 */
	private boolean nullValue = false;
	/**
	 * Set only by setBufferType; when true, the column count is one higher, findColumn adds one
	 * and getMetaData builds new metadata. It does not track cursor position, and the
	 * beforeFirst() method ignores it.
	 */
	private boolean beforeFirst = false;
	/**
	 * Row holder that next() refills from the buffer; it is created once from the buffer's record
	 * model and reused for every row.
	 */
	private Record record;

	/**
	 * Both record fields start as one object, so unless setBufferType(true) is called, getters
	 * read exactly the cells that next() loads.
	 */
	public ResultSetAdapterDbBuffer(DbBuffer buffer,ArrayList tempFiles) {
		this.buffer = buffer;
		this.tempFiles = tempFiles;

		record = this.buffer.getRecordModel().createRecord();
		this.cellRecord = record;
	}
	
	/**
	 * With true, builds the widened cellRecord; with false only the flag changes, and a cellRecord
	 * widened by an earlier true call stays in place. Example: a 3-column buffer gives 4
	 * descriptors, the extra INTEGER one at slot 0 and then the 3 originals at slots 1 to 3.
	 */
	void setBufferType(boolean flag){
		this.beforeFirst = flag;
		if(beforeFirst){
			DbColDesc[] columns = buffer.getRecordModel().getColDescs();
			DbColDesc[] columns_beforeFirst = new DbColDesc[columns.length+1];
			
			// The leading column is declared INTEGER with nullability unknown; no buffer column
			// feeds it.
			columns_beforeFirst[0] = new DbColDesc("", Types.INTEGER, 0, 0, ResultSetMetaData.columnNullableUnknown);
			// The originals shift up by one: new slot j takes buffer column j-1.
			for(int j=1;j<columns_beforeFirst.length;j++){
				columns_beforeFirst[j] = columns[j-1];
			}

			// A separate model is needed so that the created record has one value slot per widened
			// descriptor; no Groupable is passed.
			DbRecordModel recordModel = new DbRecordModel(columns_beforeFirst, (Groupable) null);
			cellRecord = recordModel.createRecord();
			DbValue[] values = cellRecord.getValueArray();
			// Slot 0 gets a fresh value made from its descriptor, and nothing in this class writes
			// to it again.
			values[0] = DbValue.makeDbValue(columns_beforeFirst[0]);
			// The record's own DbValue objects go by reference into the widened value array, so
			// slots 1 and up share cells with record, and a row that next() loads into record is
			// read through them.
			for(int j=1;j<values.length;j++){
				values[j] = record.getCell(j-1);
			}
		}
	}

	@Override
	public int getConcurrency() throws SQLException {
        // Unsupported operations throw the unchecked UnsupportedOperationException instead of
        // SQLException, so a caller that catches only SQLException will not catch it.
        throw new UnsupportedOperationException();		
	}

	@Override
	public int getFetchDirection() throws SQLException {
        return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public int getFetchSize() throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public int getRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getType() throws SQLException {
        return ResultSet.TYPE_FORWARD_ONLY;
	}

	@Override
	public void afterLast() throws SQLException {
		// Delegated to the buffer; later positioning and reads depend on what the buffer does with
		// its cursor.
		buffer.afterLast();
	}

	@Override
	public void beforeFirst() throws SQLException {
		buffer.beforeFirst();		
	}

	@Override
	public void cancelRowUpdates() throws SQLException {
        throw new UnsupportedOperationException();
	}

	@Override
	public void clearWarnings() throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void close() throws SQLException {
		// The buffer is closed first; if that throws, the loop below is not reached and no file is
		// deleted.
		buffer.close();
		
		// Each entry is cast to String, so a non-String entry fails with ClassCastException and
		// stops the loop, leaving the remaining files in place.
		for(int i=0;i<tempFiles.size();i++){
			File fs = new File((String)tempFiles.get(i));
			// Files are deleted now; one that cannot be deleted is marked for deletion when the
			// JVM exits.
			if(!fs.delete()){
				fs.deleteOnExit();
			}
		}
	}

	@Override
	public void deleteRow() throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void insertRow() throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void moveToCurrentRow() throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void moveToInsertRow() throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void refreshRow() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateRow() throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public boolean first() throws SQLException {
        // Only forward movement through next() is offered; first, last, previous, absolute and
        // relative all throw.
        throw new UnsupportedOperationException();				
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		// The four position checks report the buffer's state, which next() advances.
		return buffer.isAfterLast();
	}

	@Override
	public boolean isBeforeFirst() throws SQLException {
        return buffer.isBeforeFirst();		
	}

	@Override
	public boolean isFirst() throws SQLException {
	    return buffer.isFirst();
	}

	@Override
	public boolean isLast() throws SQLException {
		return buffer.isLast();
	}

	@Override
	public boolean last() throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public boolean next() throws SQLException {
        try {
			// Loads the next row into record in place; getters then read it through cellRecord.
			buffer.nextRecord(record, false);
		} catch (EndOfRecordsException e) {
			return false;
		} catch (NoRecordsFoundException e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean previous() throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public boolean rowDeleted() throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public boolean rowInserted() throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public boolean rowUpdated() throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public boolean wasNull() throws SQLException {
		// Reflects only the last getter that reached a cell; a getter that fails its index check
		// throws before touching the flag, so the earlier value remains.
		return nullValue;
	}

	@Override
	public byte getByte(int idx) throws SQLException {
        // Valid indexes run from 1 to getColumnCount(), and the index goes to getCell unchanged.
        // With 4 buffer columns the range is 1 to 4, or 1 to 5 after setBufferType(true), where
        // widened slot 1 holds the record's cell 0.
        if(idx>0&&idx<=getColumnCount()){
        	DbValue value = cellRecord.getCell(idx);
        	// The flag is stored before the type check, so wasNull reflects this cell even when
        	// the conversion below fails.
        	nullValue = value.isNull();
        	if(nullValue){
        		// SQL NULL reads as 0, as JDBC specifies for primitive getters; only wasNull tells
        		// it apart from a stored zero.
        		return 0;
        	}else if(value instanceof DbNumber){
        		// Only DbNumber cells convert, with the narrowing left to byteValue; a character
        		// cell holding digits is rejected, not parsed.
        		return ((DbNumber)value).byteValue();
        	}else{
        		throw new SQLException("Unsupported data conversion.");
        	}
        }else{
        	throw new SQLException("The index is out of bound");
        }
	}

	@Override
	public double getDouble(int idx) throws SQLException {
        // Same index, null and DbNumber rules as getByte, with the value taken from
        // DbNumber.doubleValue.
        if(idx>0&&idx<=getColumnCount()){
        	DbValue value = cellRecord.getCell(idx);
        	nullValue = value.isNull();
        	if(nullValue){
        		return 0;
        	}else if(value instanceof DbNumber){
        		return ((DbNumber)value).doubleValue();
        	}else{
        		throw new SQLException("Unsupported data conversion.");
        	}
        }else{
        	throw new SQLException("The index is out of bound");
        }
	}

	@Override
	public float getFloat(int idx) throws SQLException {
        if(idx>0&&idx<=getColumnCount()){
        	DbValue value = cellRecord.getCell(idx);
        	nullValue = value.isNull();
        	if(nullValue){
        		return 0;
        	}else if(value instanceof DbNumber){
        		return ((DbNumber)value).floatValue();
        	}else{
        		throw new SQLException("Unsupported data conversion.");
        	}
        }else{
        	throw new SQLException("The index is out of bound");
        }
	}

	@Override
	public int getInt(int idx) throws SQLException {
        // Same rules as getByte; any narrowing of a larger stored number is done by
        // DbNumber.intValue.
        if(idx>0&&idx<=getColumnCount()){
        	DbValue value = cellRecord.getCell(idx);
        	nullValue = value.isNull();
        	if(nullValue){
        		return 0;
        	}else if(value instanceof DbNumber){
        		return ((DbNumber)value).intValue();
        	}else{
        		throw new SQLException("Unsupported data conversion.");
        	}
        }else{
        	throw new SQLException("The index is out of bound");
        }
	}

	@Override
	public long getLong(int idx) throws SQLException {
        if(idx>0&&idx<=getColumnCount()){
        	DbValue value = cellRecord.getCell(idx);
        	nullValue = value.isNull();
        	if(nullValue){
        		return 0;
        	}else if(value instanceof DbNumber){
        		return ((DbNumber)value).longValue();
        	}else{
        		throw new SQLException("Unsupported data conversion.");
        	}
        }else{
        	throw new SQLException("The index is out of bound");
        }
	}

	@Override
	public short getShort(int idx) throws SQLException {
        if(idx>0&&idx<=getColumnCount()){
        	DbValue value = cellRecord.getCell(idx);
        	nullValue = value.isNull();
        	if(nullValue){
        		return 0;
        	}else if(value instanceof DbNumber){
        		return ((DbNumber)value).shortValue();
        	}else{
        		throw new SQLException("Unsupported data conversion.");
        	}
        }else{
        	throw new SQLException("The index is out of bound");
        }
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void updateNull(int colIndex) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public boolean absolute(int row) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public boolean getBoolean(int idx) throws SQLException {
        // Only DbBit cells convert, so a numeric 0 or 1 fails with SQLException instead of mapping
        // to false or true; SQL NULL reads as false.
        if(idx>0&&idx<=getColumnCount()){
        	DbValue value = cellRecord.getCell(idx);
        	nullValue = value.isNull();
        	if(nullValue){
        		return false;
        	}else if(value instanceof DbBit){
        		return ((DbBit)value).get();
        	}else{
        		throw new SQLException("Unsupported data conversion.");
        	}
        }else{
        	throw new SQLException("The index is out of bound");
        }		
	}

	@Override
	public boolean relative(int rows) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public byte[] getBytes(int idx) throws SQLException {
        // SQL NULL returns null, not an empty array; only DbBinary cells convert.
        if(idx>0&&idx<=getColumnCount()){
        	DbValue value = cellRecord.getCell(idx);
        	nullValue = value.isNull();
        	if(nullValue){
        		return null;
        	}else if(value instanceof DbBinary){
        		return ((DbBinary)value).get();
        	}else{
        		throw new SQLException("Unsupported data conversion.");
        	}
        }else{
        	throw new SQLException("The index is out of bound");
        }
	}

	@Override
	public void updateByte(int colIndex, byte x) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void updateDouble(int colIndex, double x) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void updateFloat(int colIndex, float x) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void updateInt(int colIndex, int x) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void updateLong(int colIndex, long x) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void updateShort(int colIndex, short x) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void updateBoolean(int colIndex, boolean x) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void updateBytes(int colIndex, byte[] x) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	/**
	 * Stream getters throw; a whole value can be read with getBytes, getString, getBlob or
	 * getClob.
	 */
	@Override
	public InputStream getAsciiStream(int colIndex) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public InputStream getBinaryStream(int colIndex) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public InputStream getUnicodeStream(int colIndex) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void updateAsciiStream(int colIndex, InputStream x, int length)
			throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void updateBinaryStream(int colIndex, InputStream x, int length)
			throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public Reader getCharacterStream(int colIndex) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void updateCharacterStream(int colIndex, Reader x, int length)
			throws SQLException {
        throw new UnsupportedOperationException();		
	}

	/**
	 * No untyped getter is offered; callers must use the typed getter that matches the cell's
	 * DbValue class.
	 */
	@Override
	public Object getObject(int colIndex) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void updateObject(int colIndex, Object x) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public void updateObject(int colIndex, Object x, int length)
			throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public String getCursorName() throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public String getString(int idx) throws SQLException {
        // Every non-null cell type converts here through DbValue.toString(), so the text format is
        // whatever each DbValue class produces.
        if(idx>0&&idx<=getColumnCount()){
        	DbValue value = cellRecord.getCell(idx);
        	nullValue = value.isNull();
        	if(nullValue){
        		return null;
        	}else{
        		return value.toString();
        	}
        }else{
        	throw new SQLException("The index is out of bound");
        }
	}

	@Override
	public void updateString(int colIndex, String x) throws SQLException {
        throw new UnsupportedOperationException();		
	}

	@Override
	public byte getByte(String colName) throws SQLException {
         // Name lookups go straight to Record.getCell(String) with no bounds check here, so an
         // unknown name is handled there. findColumn is not used, so its one-slot shift does not
         // apply to these getters.
         DbValue value = cellRecord.getCell(colName);
     	 nullValue = value.isNull();
     	 if(nullValue){
     		 return 0;
     	 }else if(value instanceof DbNumber){
     		 return ((DbNumber)value).byteValue();
     	 }else{
     		 throw new SQLException("Unsupported data conversion.");
     	 }
	}

	@Override
	public double getDouble(String colName) throws SQLException {
         DbValue value = cellRecord.getCell(colName);
     	 nullValue = value.isNull();
     	 if(nullValue){
     		 return 0;
     	 }else if(value instanceof DbNumber){
     		 return ((DbNumber)value).doubleValue();
     	 }else{
     		 throw new SQLException("Unsupported data conversion.");
     	 }
	}

	@Override
	public float getFloat(String colName) throws SQLException {
         DbValue value = cellRecord.getCell(colName);
     	 nullValue = value.isNull();
     	 if(nullValue){
     		 return 0;
     	 }else if(value instanceof DbNumber){
     		 return ((DbNumber)value).floatValue();
     	 }else{
     		 throw new SQLException("Unsupported data conversion.");
     	 }
	}

	@Override
	public int findColumn(String colName) throws SQLException {
		// Searches the buffer's own descriptors, not the widened ones, comparing
		// case-insensitively, and the first match wins. Example: a name found at position 2 gives
		// 3 after setBufferType(true), where the widened record holds that column at slot 3, and 2
		// otherwise.
		DbColDesc[] columns = buffer.getRecordModel().getColDescs();
		for(int i=0;i<columns.length;i++){
			// colName is the receiver of equalsIgnoreCase, so a null name throws
			// NullPointerException once the buffer has any column.
			if(colName.equalsIgnoreCase(columns[i].getColName())){
				if(beforeFirst){
					return i+1;
				}else{
					return i;
				}
			}
		}
		// A missing name is reported as SQLException, never as a sentinel index.
		throw new SQLException("can not find the column name:"+colName);
	}

	@Override
	public int getInt(String colName) throws SQLException {
         DbValue value = cellRecord.getCell(colName);
     	 nullValue = value.isNull();
     	 if(nullValue){
     		 return 0;
     	 }else if(value instanceof DbNumber){
     		 return ((DbNumber)value).intValue();
     	 }else{
     		 throw new SQLException("Unsupported data conversion.");
     	 }
	}

	@Override
	public long getLong(String colName) throws SQLException {
         DbValue value = cellRecord.getCell(colName);
     	 nullValue = value.isNull();
     	 if(nullValue){
     		 return 0;
     	 }else if(value instanceof DbNumber){
     		 return ((DbNumber)value).longValue();
     	 }else{
     		 throw new SQLException("Unsupported data conversion.");
     	 }
	}

	@Override
	public short getShort(String colName) throws SQLException {
         DbValue value = cellRecord.getCell(colName);
     	 nullValue = value.isNull();
     	 if(nullValue){
     		 return 0;
     	 }else if(value instanceof DbNumber){
     		 return ((DbNumber)value).shortValue();
     	 }else{
     		 throw new SQLException("Unsupported data conversion.");
     	 }
	}

	@Override
	public void updateNull(String colName) throws SQLException {
		 throw new UnsupportedOperationException();
	}

	@Override
	public boolean getBoolean(String colName) throws SQLException {
         DbValue value = cellRecord.getCell(colName);
     	 nullValue = value.isNull();
     	 if(nullValue){
     		 return false;
     	 }else if(value instanceof DbBit){
     		 return ((DbBit)value).get();
     	 }else{
     		 throw new SQLException("Unsupported data conversion.");
     	 }	
	}

	@Override
	public byte[] getBytes(String colName) throws SQLException {
        DbValue value = cellRecord.getCell(colName);
    	nullValue = value.isNull();
    	if(nullValue){
    		return null;
    	}else if(value instanceof DbBinary){
    		return ((DbBinary)value).get();
    	}else{
    		throw new SQLException("Unsupported data conversion.");
    	}
	}

	@Override
	public void updateByte(String colName, byte x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateDouble(String colName, double x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateFloat(String colName, float x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateInt(String colName, int x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateLong(String colName, long x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateShort(String colName, short x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBoolean(String colName, boolean x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBytes(String colName, byte[] x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public BigDecimal getBigDecimal(int idx) throws SQLException {
		  // Only DbDecimal cells convert, so a cell that getInt or getLong accept as a DbNumber
		  // fails here unless it is also a DbDecimal.
		  if(idx>0&&idx<=getColumnCount()){
		    	DbValue value = cellRecord.getCell(idx);
		    	nullValue = value.isNull();
		    	if(nullValue){
		    		return null;
		    	}else if(value instanceof DbDecimal){
		    		return ((DbDecimal)value).get();
		    	}else{
		    		throw new SQLException("Unsupported data conversion.");
		    	}
		  }else{
		      throw new SQLException("The index is out of bound");
		  }
	}

	@Override
	public BigDecimal getBigDecimal(int colIndex, int scale) throws SQLException {
		// The scale argument is not applied; the value keeps whatever scale DbDecimal.get()
		// returns.
		return getBigDecimal(colIndex);    
	}

	@Override
	public void updateBigDecimal(int colIndex, BigDecimal x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public URL getURL(int colIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Array getArray(int colIndex) throws SQLException {
		// Unlike the scalar getters, there is no early return for null: the flag is stored and a
		// DbArray cell goes through toSqlArray either way.
		if (colIndex > 0 && colIndex <= this.getColumnCount()) {
            DbValue arr = cellRecord.getCell(colIndex);
            nullValue = arr.isNull();
            if (arr instanceof DbArray) {
                return ((DbArray) arr).toSqlArray();
            } else {
                throw new SQLException("Unsupported data conversion.");
            }
		}else{
			throw new SQLException("The index is out of bound");
		}
	}

	@Override
	public void updateArray(int colIndex, Array x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Blob getBlob(int colIndex) throws SQLException {
		// The byte array from the DbBinary cell backs the returned Blob through
		// MirevoBlobBaseBytes, so the Blob holds the whole value.
		if (colIndex > 0 && colIndex <= this.getColumnCount()) {
            DbValue bin = cellRecord.getCell(colIndex);
            nullValue = bin.isNull();
            if (bin instanceof DbBinary) {
                return new MirevoSqlBlob(new MirevoBlobBaseBytes(((DbBinary) bin).get()));
            } else {
                throw new SQLException("Unsupported data conversion.");
            }
		}else{
			throw new SQLException("The index is out of bound");
		}
	}

	@Override
	public void updateBlob(int colIndex, Blob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Clob getClob(int colIndex) throws SQLException {
		// The text of a DbChar cell backs the returned Clob; other cell types fail here even
		// though getString would accept them.
		if (colIndex > 0 && colIndex <= this.getColumnCount()) {
            DbValue ch = cellRecord.getCell(colIndex);
            nullValue = ch.isNull();
            if (ch instanceof DbChar) {
                return new MirevoSqlClob(new MirevoClobBaseString(((DbChar) ch).get()));
            } else {
                throw new SQLException("Unsupported data conversion.");
            }
		}else{
			throw new SQLException("The index is out of bound");
		}
	}

	@Override
	public void updateClob(int colIndex, Clob x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Date getDate(int colIndex) throws SQLException {
		// Two cell kinds convert: DbDateTime through its own toSqlDate, whose result is cast and
		// so must be a java.sql.Date, and DbTimestamp, whose millisecond value from get() is
		// passed to the java.sql.Date constructor.
		if (colIndex > 0 && colIndex <= this.getColumnCount()) {
            DbValue dt = cellRecord.getCell(colIndex);
            nullValue = dt.isNull();
            if(nullValue){
            	return null;
            }else if (dt instanceof DbDateTime) {
                return (Date) ((DbDateTime) dt).toSqlDate();
            } else if (dt instanceof DbTimestamp) {
                return new Date(((DbTimestamp) dt).get());
            }else{
            	 throw new SQLException("Unsupported data conversion.");
            }
		}else{
			throw new SQLException("The index is out of bound");
		}
	}

	@Override
	public void updateDate(int colIndex, Date x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Ref getRef(int colIndex) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateRef(int colIndex, Ref x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		// In widened mode the metadata is rebuilt on every call from the buffer's own column
		// descriptors, via MetaDataTool, into an RSDResultSetMetaData; otherwise the buffer's
		// metadata is returned as is.
		if(beforeFirst){
			return new RSDResultSetMetaData(MetaDataTool.ColDesc2RelationMetaData(buffer.getRecordModel().getColDescs()));
		}else{
			return buffer.getMetaData();
		}
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Statement getStatement() throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Time getTime(int colIndex) throws SQLException {
		// DbTime cells give their Time directly; a DbTimestamp cell becomes a Time built from the
		// timestamp's full millisecond value.
		if (colIndex > 0 && colIndex <= this.getColumnCount()) {
            DbValue tm = cellRecord.getCell(colIndex);
            nullValue = tm.isNull();
            if(nullValue){
            	return null;
            }else if (tm instanceof DbTime) {
                return ((DbTime) tm).getTime();
            } else if (tm instanceof DbTimestamp) {
                return new Time(((DbTimestamp) tm).getTimestamp().getTime());
            }else{
            	 throw new SQLException("Unsupported data conversion.");
            }
		}else{
			throw new SQLException("The index is out of bound");
		}	
	}

	@Override
	public void updateTime(int colIndex, Time x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Timestamp getTimestamp(int colIndex) throws SQLException {
		// Only DbTimestamp converts, so a DbDateTime cell, which getDate accepts, fails here with
		// SQLException.
		if (colIndex > 0 && colIndex <= this.getColumnCount()) {
            DbValue dt = cellRecord.getCell(colIndex);
            nullValue = dt.isNull();
            if(nullValue){
            	return null;
            }else if (dt instanceof DbTimestamp) {
                return ((DbTimestamp) dt).getTimestamp();
            } else{
            	 throw new SQLException("Unsupported data conversion.");
            }
		}else{
			throw new SQLException("The index is out of bound");
		}
	}

	@Override
	public void updateTimestamp(int colIndex, Timestamp x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public InputStream getAsciiStream(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public InputStream getBinaryStream(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public InputStream getUnicodeStream(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateAsciiStream(String columnName, InputStream x, int length)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateBinaryStream(String columnName, InputStream x, int length)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Reader getCharacterStream(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateCharacterStream(String columnName, Reader reader, int length)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getObject(String columnName) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateObject(String columnName, Object x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateObject(String columnName, Object x, int scale)
			throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getObject(int idx, Map map) throws SQLException {
        throw new UnsupportedOperationException();
	}

	@Override
	public String getString(String colName) throws SQLException {
        // Looked up by name, so there is no index bound check; every non-null cell type converts
        // through toString.
        DbValue value = cellRecord.getCell(colName);
        nullValue = value.isNull();
        if (nullValue) {
            return null;
        } else {
            return value.toString();
        }
	}

	@Override
	public void updateString(String colName, String x) throws SQLException {
		throw new UnsupportedOperationException();
	}

	@Override
	public BigDecimal getBigDecimal(String colName) throws SQLException {
		 DbValue dec = cellRecord.getCell(colName);
         nullValue = dec.isNull();
         if(nullValue){
         	return null;
         }else if (dec instanceof DbDecimal) {
             return ((DbDecimal) dec).get();
         } else {
             throw new SQLException("Unsupported data conversion.");
         }
	}

	@Override
	public BigDecimal getBigDecimal(String colName, int scale)
			throws SQLException {
		return getBigDecimal(colName);
	}

	@Override
	public void updateBigDecimal(String colName, BigDecimal decimal)
			throws SQLException {
		throw new UnsupportedOperationException();		
	}

	@Override
	public URL getURL(String colName) throws SQLException {
		throw new UnsupportedOperationException();		
	}

	@Override
	public Array getArray(String colName) throws SQLException {
       // As with getArray(int), a null cell is not returned early; the flag is stored and
       // conversion depends only on the cell's class.
       DbValue value = cellRecord.getCell(colName);
       nullValue = value.isNull();
       if (value instanceof DbArray) {
           return ((DbArray) value).toSqlArray();
       } else {
           throw new SQLException("Unsupported data conversion.");
       }		
	}

	@Override
	public void updateArray(String colName, Array array) throws SQLException {
		throw new UnsupportedOperationException();		
	}

	@Override
	public Blob getBlob(String colName) throws SQLException {
        // Looked up by name; a SQL NULL cell returns null before any Blob is built.
        DbValue bin = cellRecord.getCell(colName);
        nullValue = bin.isNull();
        if(nullValue){
        	return null;
        }else if (bin instanceof DbBinary) {
            return new MirevoSqlBlob(new MirevoBlobBaseBytes(((DbBinary) bin).get()));
        } else {
            throw new SQLException("Unsupported data conversion.");
        }
	}

	@Override
	public void updateBlob(String colName, Blob blob) throws SQLException {
		throw new UnsupportedOperationException();   		
	}

	@Override
	public Clob getClob(String colName) throws SQLException {
        DbValue ch = cellRecord.getCell(colName);
        nullValue = ch.isNull();
        if(nullValue){
        	return null;
        }else if (ch instanceof DbChar) {
            return new MirevoSqlClob(new MirevoClobBaseString(((DbChar) ch).get()));
        } else {
            throw new SQLException("Unsupported data conversion.");
        }
	}

	@Override
	public void updateClob(String colName, Clob clob) throws SQLException {
		throw new UnsupportedOperationException();   		
	}

	@Override
	public Date getDate(String colIndex) throws SQLException {
        // colIndex is passed to getCell(String), so it is looked up as a column name.
        DbValue dt = cellRecord.getCell(colIndex);
        nullValue = dt.isNull();
        if(nullValue){
        	return null;
        }else if (dt instanceof DbDateTime) {
            return (Date) ((DbDateTime) dt).toSqlDate();
        } else if (dt instanceof DbTimestamp) {
            return new Date(((DbTimestamp) dt).get());
        }else{
       	 throw new SQLException("Unsupported data conversion.");
        }
	}

	@Override
	public void updateDate(String colIndex, Date date) throws SQLException {
		throw new UnsupportedOperationException();  
	}

	/**
	 * Every getter that takes a Calendar throws; only the plain date and time getters convert.
	 */
	@Override
	public Date getDate(int colIndex, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();  
	}

	@Override
	public Ref getRef(String colName) throws SQLException {
		throw new UnsupportedOperationException();  		
	}

	@Override
	public void updateRef(String colName, Ref ref) throws SQLException {
		throw new UnsupportedOperationException();  		
	}

	@Override
	public Time getTime(String colName) throws SQLException {
        DbValue tm = cellRecord.getCell(colName);
        nullValue = tm.isNull();
        if(nullValue){
        	return null;
        }else if (tm instanceof DbTime) {
            return ((DbTime) tm).getTime();
        } else if (tm instanceof DbTimestamp) {
            return new Time(((DbTimestamp) tm).getTimestamp().getTime());
        }else{
        	 throw new SQLException("Unsupported data conversion.");
        }
	}

	@Override
	public void updateTime(String colName, Time time) throws SQLException {
		throw new UnsupportedOperationException();  		
	}

	@Override
	public Time getTime(int colIndex, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();  		
	}

	@Override
	public Timestamp getTimestamp(String colName) throws SQLException {
        DbValue dt = cellRecord.getCell(colName);
        nullValue = dt.isNull();
        if(nullValue){
        	return null;
        }else if (dt instanceof DbTimestamp) {
            return ((DbTimestamp) dt).getTimestamp();
        } else{
        	 throw new SQLException("Unsupported data conversion.");
        }
	}

	@Override
	public void updateTimestamp(String colName, Timestamp timestamp)
			throws SQLException {
		throw new UnsupportedOperationException();  		
	}

	@Override
	public Timestamp getTimestamp(int colIndex, Calendar cal)
			throws SQLException {
		throw new UnsupportedOperationException();  		
	}

	@Override
	public Object getObject(String servingIdx, Map map) throws SQLException {
		 throw new UnsupportedOperationException();  		
	}

	@Override
	public Date getDate(String servingIdx, Calendar cal) throws SQLException {
		 throw new UnsupportedOperationException();  		
	}

	@Override
	public Time getTime(String servingIdx, Calendar cal) throws SQLException {
		throw new UnsupportedOperationException();  		
	}

	@Override
	public Timestamp getTimestamp(String servingIdx, Calendar cal)
			throws SQLException {
		throw new UnsupportedOperationException();  		
	}
	
	/**
	 * Counts columns from the buffer's metadata, plus one in widened mode for the extra leading
	 * slot. Example: a 4-column buffer gives 4, or 5 after setBufferType(true). Every index-based
	 * getter calls this, so each read also queries the buffer's metadata.
	 */
	private int getColumnCount() throws SQLException{
		if(beforeFirst){
			return buffer.getMetaData().getColumnCount()+1;
		}else{
			return buffer.getMetaData().getColumnCount();
		}
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		// The row-id, holdability, N-type, XML, long-length stream update and wrapper methods from
		// here on all throw with the same message.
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

	@Override
	public int getHoldability() throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean isClosed() throws SQLException {
		// close() keeps no closed flag, so this method throws instead of reporting state.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNString(int columnIndex, String nString)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNString(String columnLabel, String nString)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNClob(String columnLabel, NClob nClob)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateSQLXML(int columnIndex, SQLXML xmlObject)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateSQLXML(String columnLabel, SQLXML xmlObject)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x,
			long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader,
			long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x, long length)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x,
			long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x,
			long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x,
			long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateCharacterStream(String columnLabel,
			Reader reader, long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream,
			long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream,
			long length) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader, long length)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader, long length)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateAsciiStream(int columnIndex, InputStream x)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBinaryStream(int columnIndex, InputStream x)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateCharacterStream(int columnIndex, Reader x)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateAsciiStream(String columnLabel, InputStream x)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBinaryStream(String columnLabel, InputStream x)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateCharacterStream(String columnLabel, Reader reader)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBlob(int columnIndex, InputStream inputStream)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateBlob(String columnLabel, InputStream inputStream)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateClob(String columnLabel, Reader reader)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void updateNClob(String columnLabel, Reader reader)
			throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// unwrap and isWrapperFor throw the unchecked UnsupportedOperationException, so a caller
		// probing for a wrapper type and catching only SQLException will not catch it.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new UnsupportedOperationException("Not supported yet.");
	}


	/**
	 * The value of the column as the given class: getObject(int), cast to the class. Null stays
	 * null; a value of another class fails with SQLException.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		Object value = getObject(columnIndex);
		// With a null type there is nothing to check against, so the value goes back through an
		// unchecked cast.
		if (value == null || type == null)
			return (T) value;
		// isInstance accepts subclasses, so asking for Object or any supertype of the stored class
		// succeeds.
		if (!type.isInstance(value))
			throw new SQLException("column " + columnIndex + " holds " + value.getClass().getName()
					+ ", not " + type.getName());
		return type.cast(value);
	}

	/**
	 * The value of the named column as the given class, as getObject(int, Class).
	 */
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		// The name goes through findColumn, so the index read follows the same one-slot shift that
		// setBufferType(true) applies.
		return getObject(findColumn(columnLabel), type);
	}

}

/*
 * ResultSet-like cursor over a RowDataPool. position is a zero-based index in the pool's ordering,
 * -1 before the first row; each successful move reloads one reused PooledRecord with the store
 * index for that position, and every typed getter reads from it. setPosition blocks on waitFill
 * while the pool is still being filled. close drops the pool and record, so any later call fails.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.util.IntList;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * RowDataSet can be moved by cursor It's method corresponds to the methods in
 * java.sql.ResultSet.
 */
public class PooledRowDataSet {
	/**
	 * Zero-based; -1 before the first row, records count after afterLast.
	 */
	private int position;
	private int nextIndex;
	private PooledRecord current;
	/**
	 * Holds the RowDataPool, not an IDataCache; getDataCache reaches through it to the cache.
	 */
	private RowDataPool dataCache;
	private JRelationMetaData metaData;

	PooledRowDataSet(RowDataPool dataCache) throws DSException {
		this.position = -1;
		this.nextIndex = -1;
		this.current = null;
		this.dataCache = null;
		this.metaData = null;

		this.dataCache = dataCache;
		this.metaData = dataCache.getMetaData();
		// One record is reused for every row, so values read earlier must be copied before moving
		// on.
		this.current = new PooledRecord(dataCache);
	}

	/**
	 * add a RowDataPoolListener to this RowDataSet
	 * 
	 * @param l
	 *            the listener
	 */
	public void addRowDataPoolListener(RowDataPoolListener l) {
		this.dataCache.addRowDataPoolListener(l);
	}

	/**
	 * remove a RowDataPoolListener to this RowDataSet
	 * 
	 * @param l
	 *            the listener
	 */
	public void removeRowDataPoolListener(RowDataPoolListener l) {
		this.dataCache.removeRowDataPoolListener(l);
	}

	/**
	 * get the all records in this dataCache
	 */
	public IntList getRecords() throws DSException {
		return this.dataCache.cloneRecordIndexArray();
	}

	public int findColumn(String name) throws DSException {
		return metaData.findColumn(name);
	}

	/**
	 * Move to next record in data cache
	 * 
	 * @return if there is no next record in dataCache, return false
	 */
	public boolean next() throws DSException {
		// nextCursor returns -1 when no row follows; position is left unchanged in that case.
		this.nextIndex = this.dataCache.nextCursor(this.position);
		if (this.nextIndex == -1) {
			return false;
		} else {
			this.position = this.nextIndex;
			this.current.init(this.dataCache.getStoreRecordIndex(position));
			return true;
		}
	}

	/**
	 * Release some resource
	 */
	public void close() throws DSException {
		// After this call every field is null, so any further cursor or getter call throws
		// NullPointerException.
		this.dataCache.removePooledRowDataSetReference();
		this.current = null;
		this.dataCache = null;
		this.metaData = null;
	}

	/**
	 * Before the first Record in data cache
	 */
	public void beforeFirst() throws DSException {
		// current is not reloaded, so getters still return the row read last.
		this.position = -1;
	}

	public boolean first() throws DSException {
		if (this.dataCache.isEmpty()) {
			return false;
		}
		this.position = 0;
		this.current.init(this.dataCache.getStoreRecordIndex(position));
		return true;
	}

	public boolean last() throws DSException {
		if (this.dataCache.isEmpty()) {
			return false;
		}
		// Example: with 4 records, position becomes 3, the last zero-based index.
		this.position = this.dataCache.getRecordsCount() - 1;
		this.current.init(this.dataCache.getStoreRecordIndex(position));
		return true;
	}

	public void afterLast() throws DSException {
		// Leaves current holding the last row read.
		this.position = this.dataCache.getRecordsCount();
	}

	/**
	 * row is one-based. Example: row 0 or less clamps to index 0; row 5 while 3 rows are filled
	 * and the pool is unfinished waits; once the pool finishes with 4 records, position becomes 3.
	 */
	public void setPosition(long row) throws DSException {
		if (dataCache.isEmpty()) {
			// An empty pool is rejected with error 6035 and the requested row.
			throw new DSException(6035, new Object[]{Long.toString(row)});
		}
		// The long is cast to int, so values beyond the int range wrap.
		int expectedPos = (int) (row - 1);
		if (expectedPos < 0) {
			expectedPos = 0;
		}
		while (true) {
			if (expectedPos < this.dataCache.getCurrentFilledRecordsCount()) {
				this.position = expectedPos;
				break;
			}
			if (this.dataCache.isFinished()) {
				// Re-checked because filling may have finished between the first test and the
				// isFinished call.
				if (expectedPos < this.dataCache.getCurrentFilledRecordsCount()) {
					this.position = expectedPos;
				} else {
					// Past the end of a finished pool, the cursor clamps to the last row instead
					// of failing.
					this.position = this.dataCache.getRecordsCount() - 1;
				}
				break;
			}
			this.dataCache.waitFill(); // Wait until new results arrive
		}
		this.current.init(this.dataCache.getStoreRecordIndex(position));
	}

	public long getPosition() throws DSException {
		// One-based: before the first row, position -1 reports 0.
		return this.position + 1;
	}

	public BigDecimal getBigDecimal(int columnIndex) throws DSException {
		return this.current.getBigDecimal(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnName) throws DSException {
		return this.current.getBigDecimal(columnName);
	}

	public Blob getBlob(int columnIndex) throws DSException {
		return this.current.getBlob(columnIndex);
	}

	public Blob getBlob(String columnName) throws DSException {
		return this.current.getBlob(columnName);
	}

	public boolean getBoolean(int columnIndex) throws DSException {
		return this.current.getBoolean(columnIndex);
	}

	public boolean getBoolean(String columnName) throws DSException {
		return this.current.getBoolean(columnName);
	}

	public byte getByte(int columnIndex) throws DSException {
		return this.current.getByte(columnIndex);
	}

	public byte getByte(String columnName) throws DSException {
		return this.current.getByte(columnName);
	}

	public byte[] getBytes(int columnIndex) throws DSException {
		return this.current.getBytes(columnIndex);
	}

	public byte[] getBytes(String columnName) throws DSException {
		return this.current.getBytes(columnName);
	}

	public Clob getClob(int columnIndex) throws DSException {
		return this.current.getClob(columnIndex);
	}

	public Clob getClob(String columnName) throws DSException {
		return this.current.getClob(columnName);
	}

	public Date getDate(int columnIndex) throws DSException {
		return this.current.getDate(columnIndex);
	}

	public Date getDate(String columnName) throws DSException {
		return this.current.getDate(columnName);
	}

	public double getDouble(int columnIndex) throws DSException {
		return this.current.getDouble(columnIndex);
	}

	public double getDouble(String columnName) throws DSException {
		return this.current.getDouble(columnName);
	}

	public float getFloat(int columnIndex) throws DSException {
		return this.current.getFloat(columnIndex);
	}

	public float getFloat(String columnName) throws DSException {
		return this.current.getFloat(columnName);
	}

	public int getInt(int columnIndex) throws DSException {
		return this.current.getInt(columnIndex);
	}

	public int getInt(String columnName) throws DSException {
		return this.current.getInt(columnName);
	}

	public long getLong(int columnIndex) throws DSException {
		return this.current.getLong(columnIndex);
	}

	public long getLong(String columnName) throws DSException {
		return this.current.getLong(columnName);
	}

	public Object getObject(int columnIndex) throws DSException {
		return this.current.getObject(columnIndex);
	}

	public Object getObject(String columnName) throws DSException {
		return this.current.getObject(columnName);
	}

	public short getShort(int columnIndex) throws DSException {
		return this.current.getShort(columnIndex);
	}

	public short getShort(String columnName) throws DSException {
		return this.current.getShort(columnName);
	}

	public String getString(int columnIndex) throws DSException {
		return this.current.getString(columnIndex);
	}

	public String getString(String columnName) throws DSException {
		return this.current.getString(columnName);
	}

	public Time getTime(int columnIndex) throws DSException {
		return this.current.getTime(columnIndex);
	}

	public Time getTime(String columnName) throws DSException {
		return this.current.getTime(columnName);
	}

	public Timestamp getTimestamp(int columnIndex) throws DSException {
		// Delegates to getTimeStamp, with the record's own capitalisation.
		return this.current.getTimeStamp(columnIndex);
	}

	public Timestamp getTimestamp(String columnName) throws DSException {
		return this.current.getTimeStamp(columnName);
	}

	public boolean wasNull() throws DSException {
		return this.current.wasNull();
	}

	/**
	 * Builds a fresh record on the same pool, not tied to this cursor's position.
	 */
	public Record createRecord() throws DSException {
		return new PooledRecord(this.dataCache);
	}

	public int getStoreRecordIndex() throws DSException {
		return this.dataCache.getStoreRecordIndex(this.position);
	}

	public IDataCache getDataCache() {
		// Reads the pool's dataCache field directly.
		return this.dataCache.dataCache;
	}

	public boolean containDataCache() {
		return true;
	}

	public int size() throws DSException {
		return this.dataCache.size();
	}
}

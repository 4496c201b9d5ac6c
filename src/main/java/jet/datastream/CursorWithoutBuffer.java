/*
 * Cursor over exactly one record that keeps no buffer: size is 1, isFirst and isLast are both
 * true, and the movement and lifecycle methods do nothing, return fixed values, or, for next and
 * last, throw DSException. Only getRecordModel delegates, to the RecordWithFakeCursor given
 * through setRecord.
 */
package jet.datastream;

import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class CursorWithoutBuffer implements JDbBufferCursor {

	RecordWithFakeCursor record = null;
	
	public void setRecord(RecordWithFakeCursor cursor){
		this.record = cursor;
	}

	public void afterLast() throws DSException {
		
	}

	public void beforeFirst() throws DSException {
		
	}

	public void close() throws DSException {
		
	}

	public JRecord createRecord() throws DSException {
		return null;
	}

	public boolean finished() {
		return false;
	}

	public boolean first() throws DSException {
		return false;
	}

	public int getCurrentEnd() {
		return 0;
	}

	public DataCacheInfo getDataCacheInfo() {
		return null;
	}

	public int getPosition() throws DSException {
		return 0;
	}

	public int getPosition(int recordId) throws DSException {
		return 0;
	}

	/**
	 * record starts null, so setRecord must be called before this, or it throws
	 * NullPointerException.
	 */
	public JRecordModel getRecordModel() {
		return record.getRecordModel();
	}

	public boolean isAfterLast() throws DSException {
		return false;
	}

	public boolean isBeforeFirst() throws DSException {
		return false;
	}

	public boolean isFastPass() {
		return false;
	}

	public boolean isFirst() throws DSException {
		return true;
	}

	public boolean isLast() throws DSException {
		return true;
	}

	public int isNoRecord() throws SQLException, DSException {
		return 0;
	}

	public boolean last() throws DSException {
		throw new DSException(0);
	}

	/**
	 * Moving forward always fails with DSException(0), so callers cannot step past the single
	 * record.
	 */
	public boolean next() throws DSException {
		throw new DSException(0);
	}

	public void nextRecord(JRecord record) throws DSException {
		
	}

	public boolean previous() throws DSException {
		return false;
	}

	public void setID(int id) {
	}

	public void setPosition(int position) throws DSException {
	}

	public int size() throws DSException {
		return 1;
	}

}

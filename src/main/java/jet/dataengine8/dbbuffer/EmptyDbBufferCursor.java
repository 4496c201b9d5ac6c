/*
 * Cursor that always presents exactly one row, the RecordFake it was built with, and reports
 * itself finished from the start. The constructor registers the cursor as the fake's depend
 * cursor, and createRecord returns that same instance on every call.
 */
package jet.dataengine8.dbbuffer;

import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class EmptyDbBufferCursor implements JDbBufferCursor  {

	private RecordFake fake;
	/**
	 * next returns true once, then false until beforeFirst clears this flag; isBeforeFirst reads
	 * it.
	 */
	boolean nextFlag = false;
	private int id;
	private final boolean alwaysFinished = true; 

	public EmptyDbBufferCursor(RecordFake fake) {
		this.fake = fake;
		fake.setDependCursor(this);
	}

	public int size() throws DSException {
		return 1;
	}

	public boolean previous() throws DSException {
		return false;
	}

	public boolean next() throws DSException {
		if (!nextFlag) {
			nextFlag = true;
			return true;
		}
		return false;
	}

	public void beforeFirst() throws DSException {
		nextFlag = false;
	}

	public boolean isBeforeFirst() throws DSException {
		return !nextFlag;
	}

	public void afterLast() throws DSException {
	}

	public boolean isAfterLast() throws DSException {
		return false;
	}

	public boolean first() throws DSException {
		return false;
	}

	public boolean isFirst() throws DSException {
		return false;
	}

	public boolean last() throws DSException {
		return false;
	}

	public boolean isLast() throws DSException {
		return false;
	}

	public void close() throws DSException {
	}

	public void setPosition(int pos) throws DSException {
	}

	/**
	 * Size, current position and current end are fixed at 1 whatever setPosition is given, while
	 * getPosition(rowId) returns 0 for any row id.
	 */
	public int getPosition() throws DSException {
		return 1;
	}

	public JRecordModel getRecordModel() {
		return fake.getRecordModel();
	}

	public JRecord createRecord() throws DSException {
		return fake;
	}

	public boolean isFastPass() {
		return false;
	}

	public boolean finished() {
		return alwaysFinished;
	}

	/**
	 * The passed record is not filled, because the fake is the only row; this only advances and
	 * throws DSException 6028 once the single row has been consumed.
	 */
	public void nextRecord(JRecord record) throws DSException {
		if (!next()) {
			throw new DSException(6028);
		}			
	}
	
	public int getCurrentEnd() {
		return 1;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String toString() {
		return super.toString() + "@" + id;
	}

	@Override
	public int isNoRecord() throws SQLException, DSException {
		return 2;
	}
	
	public int getPosition(int rowId) throws DSException {
		return 0;
	}

	public DataCacheInfo getDataCacheInfo() {
		return new DataCacheInfo();
	}
}

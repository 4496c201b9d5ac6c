/*
 * Buffered record that also holds a record created from the plain adapter of the cursor's
 * referenced data; refreshAll fills a shared target record from both.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;

public class DbBufferRecordRefAdapt extends DbBufferRecord {

	private JRecord refRecord;
	
	RecordConvertor rc, rc2; 
	JRecord lastreFreshAllRecord;

	public DbBufferRecordRefAdapt(ITuple tuple, DbBufferCursorRefAdapterRelation cursor) throws DSException {
		super(tuple, cursor);
		refRecord = cursor.adapterRefData.plainAdapter.createCursor().createRecord();
	}

	public void refreshAll(JRecord lastRefreshAllRecord, int rowId) throws DSException {
		if (lastRefreshAllRecord != this.lastreFreshAllRecord) {
			rc = new RecordConvertor(super.getRecordModel(), lastRefreshAllRecord.getRecordModel());
			rc2 = new RecordConvertor((refRecord.getRecordModel()), lastRefreshAllRecord.getRecordModel());
			this.lastreFreshAllRecord = lastRefreshAllRecord;
		}

		setPosition(rowId);
		refresh();		
		// The adapter record is positioned by this record's row id, not its position; then both
		// records' values are converted into the target.
		refRecord.setRowID(getRowID());
		refRecord.refresh();
		rc2.Refresh(refRecord, lastRefreshAllRecord);
		rc.Refresh(this, lastRefreshAllRecord);
	}

}

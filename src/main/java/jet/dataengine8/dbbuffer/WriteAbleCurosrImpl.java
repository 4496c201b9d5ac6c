/*
 * Cursor that appends records to the shared buffer data and passes finish and getType straight
 * through to it.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;

public class WriteAbleCurosrImpl extends DbBufferCursorImpl implements
		JDbBufferWriteAbleCursor {

	WriteAbleCurosrImpl(DbBufferDataImpl implBufferData) throws DSException {
		super(implBufferData);
	}

	public int addRecord(JRecord record) throws DSException {
		// The position is set to the current count plus one before the record is added, so with 2
		// records buffered the new one gets position 3.
		record.setPosition(implBufferData.getRecords() + 1);
		implBufferData.addRecord(record);

		return implBufferData.getRecords();
	}

	public int addRecord(JRecord record, int pointer) throws DSException {
		assert false;
		return -1;
	}

	public void finish() {
		implBufferData.finish();
	}

	public int getType() {
		return implBufferData.getType();
	}
}

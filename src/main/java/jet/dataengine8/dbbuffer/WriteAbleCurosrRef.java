/*
 * Writable cursor over a buffer's data: each call is forwarded to implBufferData, inherited from
 * DbBufferCursorRefImpl, so adding records and finishing act directly on the shared buffer.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;

public class WriteAbleCurosrRef extends DbBufferCursorRefImpl implements
		JDbBufferWriteAbleCursor {
	WriteAbleCurosrRef(DbBufferDataRefImpl dataRef) throws DSException
	{
		super(dataRef);
	}

	@Override
	public int addRecord(JRecord rec,int count) throws DSException 
	{
		implBufferData.addRecord(rec, count);
		// Returns the buffer's total record count after the add, not the number of records just
		// added.
		return implBufferData.getRecords();
	}

	@Override
	public int addRecord(JRecord rec) throws DSException {
		assert false;
		return -1;
	}

	@Override
	public void finish() {
		implBufferData.finish();
	}

	@Override
	public int getType() {
		return implBufferData.getType();
	}

}

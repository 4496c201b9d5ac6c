/*
 * A JDbBufferData that never holds rows: each cursor is an EmptyDbBufferCursor over the given fake
 * record, and the record model comes from that record. The config argument is not kept, and close
 * and finish do nothing.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.config.DbBufferConfig;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class DbBufferDataEmpty implements JDbBufferData {
    private RecordFake fakeRecord;

    public DbBufferDataEmpty(RecordFake fakeRecord, DbBufferConfig config) {
        // The fake record supplies both the model and the cursors' row, so it must be non-null.
        assert (fakeRecord != null) : "fakeRecord can not Null";
        this.fakeRecord = fakeRecord;
    }

    public JRecordModel getRecordModel() {

        return fakeRecord.getRecordModel();
    }

    public JDbBufferCursor createCursor() throws DSException {

        return new EmptyDbBufferCursor(fakeRecord);
    }

    public void close() throws DSException {

    }

    public void addRecord(JRecord record) throws DSException {
        assert false;

    }

    public void addRecord(JRecord record, int count) throws DSException {
        assert false;

    }

    public void finish() {

    }

    public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
        assert false;
        return null;
    }

    public int getType() {
        return 6;
    }

    @Override
    public DataCacheInfo getDataCacheInfo() {
        // Each call returns a new, default DataCacheInfo because this buffer holds no cached data.
        return new DataCacheInfo();
    }

}

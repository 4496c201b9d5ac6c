/*
 * Extends the adapter-relation cursor so that its records are DbBufferRecordRefAdapt objects. It
 * also owns a second, independent adapter cursor over the same data, exposed as the ref cursor.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Cursor for ref columns over an adapter relation.
 */
public class DbBufferCursorRefAdapterRelation extends DbBufferCursorAdapterRelation {
    private DbBufferCursorAdapterRelation refCursor;
    /**
     * Separate from the superclass's private counter, which this class never increments because
     * createRecord is overridden here.
     */
    private int createdCount = 0;
    DbBufferDataRefAdapterRelation adapterRefData;

    public DbBufferCursorRefAdapterRelation(DbBufferDataRefAdapterRelation data) throws DSException {
        super(data);
        // The ref cursor is built on the same data object, so it gets its own record index and can
        // move independently of this cursor.
        this.refCursor = new DbBufferCursorAdapterRelation(data);
        this.adapterRefData = data;
    }

    @Override
    public JRecord createRecord() throws DSException {
        ITuple t = adapterRefData.getRd().createTuple();
        createdCount++;
        return new DbBufferRecordRefAdapt(t,this);
    }

    @Override
    public void close() throws DSException {
        // Only this cursor's tuples are freed; the ref cursor is not closed here.
        if (!isClose) {
            for (int i = 0; i< createdCount; i++) {
                adapterRefData.getRd().removeTuple(null);
            }
        }
        isClose = true;
    }
    public DbBufferCursorAdapterRelation getRefCursor() {
        return refCursor;
    }
}

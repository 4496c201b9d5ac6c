/*
 * Implements a buffer cursor over DbBufferDataFakeImpl. Its records are DbBufferRecordFake objects
 * backed by tuples from the data's RelationPool. The ref cursor, ref flags, index maps and pool
 * are all handed out straight from the data object. close frees every tuple created so far and
 * resets the count.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

public class DbBufferCursorFakeImpl extends DbBufferCursor{

    private DbBufferDataFakeImpl data;

    private int createdCount = 0;

    DbBufferCursorFakeImpl(DbBufferDataFakeImpl data) throws DSException {
        super(data);
        this.data = data;
        this.recordIndex = data.createRecordIndex();
    }

    @Override
    public int getCurrentEnd() {
        // The end is read live from the shared data, not stored in the cursor.
        return data.getcurrentEnd();
    }

    @Override
    public JRecord createRecord() throws DSException {
        ITuple t = data.getRd().createTuple();
        JRecord record = new DbBufferRecordFake(t,this);
        createdCount++;
        return record;
    }

    @Override
    public void close() throws DSException {
        // Removes one tuple per created record; resetting the count afterwards keeps a repeated
        // close from removing any more.
        for (int i = 0; i< createdCount; i++) {
            data.getRd().removeTuple(null);
        }
        createdCount = 0;
        isClose = true;
    }
    public JDbBufferCursor getRefCursor() {
        return data.getRefCursor();
    }

    public boolean[] getIsRef() {
        return data.getIsRef();
    }

    public int[] getRefIndex() {
        return data.getRefIndex();
    }
    public int[] getRelation2All() {
        return data.getRelation2All();
    }

    public int[] getIndexMap() {
        return data.getIndexMap();
    }
        public RelationPool getRd() {
        return  data.getRd();
    }
    @Override
    public DataCacheInfo getDataCacheInfo() {
        return data.getDataCacheInfo();
    }
}

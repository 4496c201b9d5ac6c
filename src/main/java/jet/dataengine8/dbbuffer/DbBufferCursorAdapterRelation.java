/*
 * Implements a buffer cursor over an adapter relation held by DbBufferDataAdapterRelation. The
 * record index comes from that data object. Each created record owns a tuple allocated on the
 * relation, and close frees one tuple per record it created. Emptiness, fast-pass and cache
 * information are taken from the data object rather than computed here.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.expression.executor.conditiontools.FilterRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.log.JRLogger;

public class DbBufferCursorAdapterRelation extends DbBufferCursor {

    protected static JRLogger logger = JRLogger.getLogger(DbBufferCursorAdapterRelation.class.getName());
    private DbBufferDataAdapterRelation data;
    /**
     * Counts tuples allocated by createRecord; close removes this many from the relation.
     */
    private int createdCount = 0;

    DbBufferCursorAdapterRelation(DbBufferDataAdapterRelation data) throws DSException {
        super(data);
        this.data = data;
        this.recordIndex = data.createRecordIndex();
    }

    @Override
    public int getCurrentEnd() {
        try {
            return size();
        } catch (DSException e) {
            return -1;
        }
    }

    @Override
    public JRecord createRecord() throws DSException {
        ITuple tuple = data.getRd().createTuple();
        createdCount++;
        return new DbBufferRecord(tuple, this);
    }

    @Override
    public void close() throws DSException {
        // The guard makes a second close a no-op, because createdCount is never reset.
        if (!isClose) {
            for (int i = 0; i < createdCount; i++) {
                data.getRd().removeTuple(null);
            }
        }
        isClose = true;
    }


    /**
     * Builds a new index from the data on each call, separate from the recordIndex this cursor
     * navigates with.
     */
    protected IDbBufferRecordID getRecordIndex() throws DSException {
        return data.createRecordIndex();
    }

    @Override
    public boolean isFastPass() {
        return data.isFastPass();
    }

    @Override
    public int isNoRecord() throws DSException {
        return data.isNoRecord();
    }

    @Override
    public DataCacheInfo getDataCacheInfo() {
        return data.getDataCacheInfo();
    }

    /**
     * for filter cursor
     */
    public int getOriginalRecordIndex(int r) throws DSException {
        // For a filtered relation, row r is translated through a newly created row-id map to its
        // row number in the underlying data. Any other relation returns r unchanged.
        IRelationData irel = data.getRd();
        if (irel instanceof FilterRelationData) {
            FilterRelationData filterData = (FilterRelationData) irel;
            return filterData.createRowID().getRowID(r);
        } else
            return r;
    }


}

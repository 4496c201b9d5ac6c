/*
 * Presents a RowDataPool as relation data under an alias, passing metadata, emptiness and cache
 * info through to the pool and building tuples and row IDs tied to it or to the parent relation
 * pool. Closing gives up this object's reference on the parent relation pool and asks the row pool
 * to release itself, which disposes it once no pooled data sets remain.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

public class SubRelationData extends ARelationData {
    private RowDataPool rowDataPool = null;
    private ARelationPool relationPool = null;

    public SubRelationData(String relAlias, ARelationPool parentRelationPool, RowDataPool rowDataPool) throws DSException {
        super(relAlias, parentRelationPool.getRelationOption());
        this.rowDataPool = rowDataPool;
        relationPool = parentRelationPool;
    }

    @Override
    protected ITuple createTupleReal() throws DSException {
        return new PooledRecord(relationPool, rowDataPool.getMetaData());
    }

    @Override
    protected void onClose() throws DSException {
        relationPool.removePooledRelationReference();
        relationPool = null;
        rowDataPool.releaseRowDataPool();
        rowDataPool = null;
    }

    @Override
    public JRelationMetaData getMetaData() throws DSException {
        return rowDataPool.getMetaData();
    }

    @Override
    public IRowID createRowID() throws DSException {
        return new PooledRowID(rowDataPool);
    }

    @Override
    public int getType() throws DSException {
        return 16777219;
    }

    @Override
    public boolean isEmpty() throws DSException {
        return rowDataPool.isEmpty();
    }

    @Override
    public long getIOTime() {
        return 0L;
    }

    @Override
    public DataCacheInfo getDataCacheInfo() {
        return rowDataPool.getDataCacheInfo();
    }
}

/*
 * Wraps another IRelationData and forwards every call to it, with two exceptions. createRowID
 * wraps the inner row id in a MaxrRowID carrying topN, and createRelation builds a GeneralRelation
 * over this wrapper instead of over the inner data.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

public class TopNRelationData implements IRelationData {

    private IRelationData data;
    private int topN;

    public TopNRelationData(IRelationData data, int topN) {
        this.data = data;
        this.topN = topN;
    }

    @Override
    public String getName() throws DSException {
        return data.getName();
    }

    @Override
    public ARelation createRelation() throws DSException {
        // Passes this rather than data, so the new relation is built over the wrapper and not over
        // the wrapped data.
        return new GeneralRelation(this.getName(), this);
    }

    @Override
    public JRelationMetaData getMetaData() throws DSException {
        return data.getMetaData();
    }

    @Override
    public ITuple createTuple() throws DSException {
        return data.createTuple();
    }

    @Override
    public void removeTuple(ITuple t) throws DSException {
        data.removeTuple(t);
    }

    /**
     * Each call asks the inner data for a fresh row id and pairs it with the topN given at
     * construction.
     */
    @Override
    public IRowID createRowID() throws DSException {
        return new MaxrRowID(data.createRowID(), topN);
    }

    /**
     * Closing the wrapper closes the wrapped data, and isClosed reports the inner state.
     */
    @Override
    public void close() throws DSException {
        data.close();
    }

    @Override
    public boolean isClosed() throws DSException {
        return data.isClosed();
    }

    @Override
    public int getType() throws DSException {
        return data.getType();
    }

    @Override
    public boolean isEmpty() throws DSException {
        return data.isEmpty();
    }

    @Override
    public long getIOTime() {
        return data.getIOTime();
    }

    @Override
    public DataCacheInfo getDataCacheInfo() {
        return data.getDataCacheInfo();
    }

    @Override
    public RelationOption getRelationOption() {
        return data.getRelationOption();
    }

}

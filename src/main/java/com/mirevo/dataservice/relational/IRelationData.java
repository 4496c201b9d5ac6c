package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

/**
 * Interface that represents the suppliers of the relation data.
 */
public interface IRelationData {

    /**
     * Interface fields are compile-time constants copied into the code that reads them, so
     * changing them needs that code recompiled. Not every implementation supports every method:
     * DistinctRelationData throws UnsupportedOperationException from getType and getIOTime.
     */
    double CALCULATE_THRESHOLD = 0.15;
    int STATISTIC_TUPLE_SIZE = 50;

    /**
     * Get a name to identify itself.
     */
    String getName() throws DSException;

    /**
     * Create a new relation.
     *
     */
    ARelation createRelation() throws DSException;

    /**
     * Get the metadata.
     */
    JRelationMetaData getMetaData() throws DSException;

    /**
     * Create a tuple.
     */
    ITuple createTuple() throws DSException;

    /**
     * Remove a tuple.
     */
    void removeTuple(ITuple tupleRef) throws DSException;

    /**
     * Create a RowID.
     */
    IRowID createRowID() throws DSException;

    /**
     * Close the data source.
     */
    void close() throws DSException;

    /**
     * if this data is closed.
     */
    boolean isClosed() throws DSException;

    /**
     * the type of the data source.
     */
    int getType() throws DSException;

    /**
     * decide the relation is empty or not.
     */
    boolean isEmpty() throws DSException;

    /**
     * evaluation IO cost.
     */
    long getIOTime();

    /**
     * return the data cache info.
     */
    DataCacheInfo getDataCacheInfo();

	/**
	 * return relation option.
	 */
	RelationOption getRelationOption();
}

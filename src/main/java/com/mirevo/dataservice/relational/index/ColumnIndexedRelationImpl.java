/*
 * Keeps the row count of a relation, read once when the object is built, and a protected slot for
 * the indexed column that serves finds, which starts out null.
 */
package com.mirevo.dataservice.relational.index;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

/**
 * A relation whose rows are found through indexes over single columns. Each indexed column is
 * built for the row count of the relation; only the column held as activeIndexedColumn serves
 * finds at a time.
 */
public class ColumnIndexedRelationImpl {

    /**
     * Compared by identity in AIndexedColumn.isActive; null while no column is active.
     */
    protected AIndexedColumn activeIndexedColumn = null;

    /**
     * Fixed at construction; size() returns this copy and never consults the relation data again.
     */
    private final int size;

    /**
     * The row count is read once from the relation data, so rows added later are not indexed.
     */
    public ColumnIndexedRelationImpl(IRelationData relationData) throws DSException {
        this.size = relationData.createRowID().size();
    }

    public int size() throws DSException {
        return size;
    }
}

/*
 * Presents a sort-merge join result as a relation without copying rows. rowMapData holds pairs of
 * left and right row numbers, and each tuple handed out is a JoinTuple that follows those pairs
 * into the two sources. Row ids and emptiness come from the row map alone, and closing closes all
 * three sources.
 */
package com.mirevo.dataservice.relational.localrelation.join;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationOption;

import jet.dataengine.api.DSException;

public class JoinRelationData extends ARelationData {
    private IRelationData leftData;
    private IRelationData rightData;
    private IRelationData rowMapData;
    private JRelationMetaData metaData;

    public JoinRelationData(IRelationData leftData, IRelationData rightData, JRelationMetaData metaData,
            IRelationData rowMapData, RelationOption relationOption) throws DSException {
        super("joinRelationData", relationOption);
        this.leftData = leftData;
        this.rightData = rightData;
        this.rowMapData = rowMapData;
        this.metaData = metaData;
    }

    public JRelationMetaData getMetaData() throws DSException {
        return metaData;
    }

    public IRowID createRowID() throws DSException {
        return rowMapData.createRowID();
    }

    public int getType() throws DSException {
        return 0;
    }

    public boolean isEmpty() throws DSException {
        return this.rowMapData.isEmpty();
    }

    public long getIOTime() {
        return 0;
    }

    /**
     * Combines a tuple from each source with one from the row map under the joined metadata.
     */
    protected ITuple createTupleReal() throws DSException {
        return new JoinTuple(metaData, leftData.createTuple(), rightData.createTuple(), rowMapData.createTuple());
    }

    /**
     * Locks on the row map while closing; each source is closed, and its reference dropped, only
     * if it is still open.
     */
    protected void onClose() throws DSException {
        synchronized (rowMapData) {
            if (!rowMapData.isClosed()) {
                rowMapData.close();
                rowMapData = null;
            }
            if (!leftData.isClosed()) {
                leftData.close();
                leftData = null;
            }
            if (!rightData.isClosed()) {
                rightData.close();
                rightData = null;
            }
        }
    }
}

/*
 * Reads a union row by delegating to the tuple of the source that holds it. init maps the union
 * row to a source index and source row ID, points the inherited tuple reference at that source's
 * tuple and initializes it there. Closing closes every source tuple.
 */
package com.mirevo.dataservice.relational.localrelation.union;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ATupleReference;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;

class UnionTuple extends ATupleReference
{
    private ITuple[] sourceTuples;
    private UnionRelationData relation;

    public UnionTuple(UnionRelationData relation) throws DSException
    {
        this.relation = relation;
        sourceTuples = relation.createInputTuples();
    }

    @Override
    public void init(int row) throws DSException
    {
        // row must exist in the union, since mapTupleId returns null for a row it cannot reach.
        int[] info = relation.mapTupleId(row);
        tuple = sourceTuples[info[0]];
        int relId = info[1];
        tuple.init(relId);
    }

    @Override
    public JRelationMetaData getMetaData() throws DSException
    {
        return relation.getMetaData();
    }

    @Override
    public void close() throws DSException
    {
        for (ITuple sourceTuple : sourceTuples) sourceTuple.close();
    }
}

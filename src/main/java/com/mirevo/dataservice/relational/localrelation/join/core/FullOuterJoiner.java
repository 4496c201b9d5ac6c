/*
 * Joiner subclass that Joiner.getInstance returns for relationship type 3; it passes the data type
 * and option to Joiner, which resolves the DataTyper and keeps the option for treatNull.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

/**
 * FullOuterJoiner is the class to do a full outer join.
 */
class FullOuterJoiner extends Joiner {

    FullOuterJoiner(int dataType, int option) {
        super(dataType, option);
    }

    public void doJoin(IndexLocalRelation l1, int mode,
        IndexLocalRelation indexedJRelation, LocalRelationData pos)
        throws DSException {

    }

}

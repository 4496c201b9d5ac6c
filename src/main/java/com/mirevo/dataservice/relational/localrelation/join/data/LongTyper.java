/*
 * Serves TINYINT, SMALLINT, INTEGER and BIGINT from getInstance, reading all of them through the
 * index relation's long accessor.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

class LongTyper extends DataTyper {

    public LongTyper(int dataType) {
        super(dataType);
    }

    @Override
    public Object getTargetObject(IndexLocalRelation targetData) throws DSException {
        return targetData.getTargetLong();
    }
}

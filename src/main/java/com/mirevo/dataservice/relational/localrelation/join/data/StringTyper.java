/*
 * Serves VARCHAR join columns from getInstance, reading each value through the index relation's
 * string accessor.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

class StringTyper extends DataTyper {

    public StringTyper(int dataType) {
        super(dataType);
    }

    @Override
    public Object getTargetObject(IndexLocalRelation targetData) throws DSException {
        return targetData.getTargetString();
    }
}

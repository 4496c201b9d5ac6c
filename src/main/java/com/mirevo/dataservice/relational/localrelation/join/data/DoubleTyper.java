/*
 * Serves FLOAT and DOUBLE join columns from getInstance, reading both through the index relation's
 * double accessor rather than the generic object read.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

class DoubleTyper extends DataTyper {

    public DoubleTyper(int dataType) {
        super(dataType);
    }

    @Override
    public Object getTargetObject(IndexLocalRelation targetData) throws DSException {
        return targetData.getTargetDouble();
    }
}

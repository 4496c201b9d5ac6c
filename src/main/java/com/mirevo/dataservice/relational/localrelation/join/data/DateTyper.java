/*
 * Reads a join column's value from the index relation through its date accessor, whatever type
 * code it was built with.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

public class DateTyper extends DataTyper {

    public DateTyper(int dataType) {
        super(dataType);
    }

    @Override
    public Object getTargetObject(IndexLocalRelation targetData) throws DSException {
        return targetData.getTargetDate();
    }
}

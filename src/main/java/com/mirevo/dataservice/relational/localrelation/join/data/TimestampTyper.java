/*
 * Serves DATE, TIME and TIMESTAMP join columns from getInstance, reading all three through the
 * index relation's timestamp accessor.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

public class TimestampTyper extends DataTyper {


	public TimestampTyper(int dataType) {
		super(dataType);
	}
	
	@Override
    public Object getTargetObject(IndexLocalRelation targetData) throws DSException {
        return targetData.getTargetTimestamp();
    }

}

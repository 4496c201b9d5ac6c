/*
 * Reads a join column's value through the index relation's time accessor, regardless of the type
 * code it stores.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

public class TimeTyper extends DataTyper {


	public TimeTyper(int dataType) {
		super(dataType);
	}
	
	@Override
    public Object getTargetObject(IndexLocalRelation targetData) throws DSException {
        return targetData.getTargetTime();
    }

}

/*
 * Reads a join column's value through the index relation's float accessor; the stored type code
 * does not change which accessor is used.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;

public class FloatTyper extends DataTyper {

	public FloatTyper(int dataType) {
		super(dataType);
	}
	
	@Override
    public Object getTargetObject(IndexLocalRelation targetData) throws DSException {
        return targetData.getTargetFloat();
    }

}

/*
 * Relation over a RelationPool that reloads its tuple whenever the cursor lands on an available
 * row; closing needs no cleanup and is always allowed.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.relational.AGeneralRelation;

import jet.dataengine.api.DSException;

public class PooledRelation extends AGeneralRelation {

	public PooledRelation(String resultName, RelationPool pool) throws DSException {
		super(resultName, pool);
	}

	@Override
	protected void onGetValueBefore() throws DSException {
		//NOP
	}

	@Override
	protected void onChangePosition() throws DSException {
		// The check skips init before the first row and past the last; with a pooled row ID it may
		// block until the pool has filled far enough.
		if(rowID.currentRowIDIsAvailable()){
			tuple.init(rowID.getCurrentRowID());
		}
	}

	@Override
	protected void onClose() throws DSException {
	}

	@Override
	protected boolean canClose() throws DSException {
		return true;
	}

}

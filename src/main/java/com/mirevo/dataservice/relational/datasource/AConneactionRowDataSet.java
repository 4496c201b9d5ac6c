/*
 * Abstract row data set whose only behaviour is reporting the fixed type code 512 from getType;
 * subclasses supply everything else.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.relational.BaseRowDataSet;

import jet.dataengine.api.DSException;

public abstract class AConneactionRowDataSet extends BaseRowDataSet  {


	@Override
	public int getType() throws DSException {
		return 512;
	}

}

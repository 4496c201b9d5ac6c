package com.mirevo.dataservice.relational.localrelation.extend;

import jet.connect.DbValue;

/**
 * This interface is used by users and for user to provide their extended data
 * 
 */
public interface ExtendedDataProvider {
	/**
	 * Hand over the user defined extended column datas to callers
	 * 
	 * @param theSource
	 *            the raw data row index
	 * @return the extended data for specific raw data row
	 */
	public DbValue[] getExtendedData(int theSource);
}

/*
 * Row cursor that also lets callers replace, add, remove and merge the row IDs it walks.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public interface IIntListRowID extends IRowID{
	
	void setRowIDs(IntList rowIDs) throws DSException;
	
	void addRowID(int rowID) throws DSException;
	
	void removeRowID(int rowID) throws DSException;
	
	void removeAt(int rowID) throws DSException;
	
	void mergeRowID(IntList rowIDs) throws DSException;

}

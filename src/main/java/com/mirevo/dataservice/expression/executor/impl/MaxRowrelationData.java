package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.MaxrRowID;
import com.mirevo.dataservice.relational.RelationOption;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

/**
 * relation data wrapping an input relation data, whose row ids are limited
 * to n rows
 * 
 * 
 */
class MaxRowrelationData extends ARelationData{
	
	/**
	 * Reuses the name and relation option of the wrapped input; the row limit is applied only
	 * through createRowID.
	 */
	private int n;

	private IRelationData inputData;

	/**
	 * This constructor leaves the input null, so every delegating method fails until one is set.
	 */
	protected MaxRowrelationData(String name, RelationOption option) {
		super(name, option);
	}

	public MaxRowrelationData(IRelationData inputData,int n) throws DSException {
		super(inputData.getName(), inputData.getRelationOption());
		this.n = n;
		this.inputData = inputData;
	}
	@Override
	public IRowID createRowID() throws DSException {
		// Each call wraps a new row id of the input with the limit n; MaxrRowID enforces it.
		return new MaxrRowID(this.inputData.createRowID(), this.n);
	}

	/**
	 * get io time used by the input relation data
	 * 
	 * @return long
	 */
	public long getIOTime() {
		return this.inputData.getIOTime();
	}

	/**
	 * @return JRelationMetaData
	 * @throws DSException error happen when get metadata
	 * @see IRelationData#getMetaData()
	 */
	public JRelationMetaData getMetaData() throws DSException {
		return this.inputData.getMetaData();
	}

	/**
	 * @return int relation type of the input relation data
	 * @throws DSException error happen when get type
	 * @see IRelationData#getType()
	 */
	public int getType() throws DSException {
		return this.inputData.getType();
	}

	/**
	 * @return boolean
	 * @throws DSException error happen when check emptyness
	 * @see IRelationData#isEmpty()
	 */
	public boolean isEmpty() throws DSException {
		return this.inputData.isEmpty();
	}
	/**
	 * @see ARelationData#createTupleReal()
	 */
	protected ITuple createTupleReal() throws DSException {
		// Tuples come straight from the input, so rows keep the input's shape and metadata.
		return this.inputData.createTuple();
	}
	   
	/**
	 * close the input relation data
	 * 
	 * @throws DSException error happen when onclose
	 * @see com.mirevo.dataservice.relational.ARelationData#onClose()
	 */
    protected void onClose() throws DSException {
    	// The reference is dropped after closing, so any delegating call after close throws
    	// NullPointerException.
    	this.inputData.close();
    	this.inputData = null;
    }

	public DataCacheInfo getDataCacheInfo() {
		return this.inputData.getDataCacheInfo();
	}

}

/*
 * Abstract relation that keeps the relation data it was built from and the row IDs taken from that
 * data when it is constructed. It declares, without implementing, the operations a subclass must
 * supply: building and destroying named indexes, choosing the default search column or index,
 * typed find methods that take a target and a position and return a boolean, and typed getTarget
 * accessors.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public abstract class IndexRelation extends ARelation {

	/**
	 * Same object handed to the ARelation constructor, kept here so subclasses can reach the data
	 * directly.
	 */
	protected IRelationData realData = null;
	/**
	 * Row IDs read once in the constructor; later changes to the data's row cursors do not
	 * reassign this field.
	 */
	protected IntList tuples = null;

	protected IndexRelation(String name, IRelationData data) throws DSException {
		super(name, data);
		this.realData = data;
		// Whether this list is shared depends on the IRowID type: IntListRowID returns its own
		// backing list, while LazyRowID asks the data for a copy.
		IRowID rowid = data.createRowID();
		this.tuples = rowid.getRowIDs();
	}

	// index relation specific methods

	public abstract void buildSortedIndex(String indexName)
			throws DSException;

	public abstract void buildOriginalIndex(String indexName)
			throws DSException;

	public abstract void destroyIndex(String indexName);

	public abstract void destroyAllIndexes();

	public abstract boolean hasIndexed(String columnName);

	public abstract boolean hasIndexed(int columnNo);

	public abstract boolean hasIndexInDefaultCol();

	public abstract long getIndexPosition();

	// index relation search specific methods

	public abstract void setDefaultSearchColumn(String columnName)
			throws DSException;

	public abstract void setDefaultSearchColumn(int columnNo)
			throws DSException;

	public abstract void setDefaultIndex(String indexName)
			throws DSException;

	public abstract void setDefaultIndex(int indexNo)
			throws DSException;

	public abstract boolean findInt(Integer target, int position) throws DSException;

	public abstract boolean findLong(Long target, int position) throws DSException;

	public abstract boolean findFloat(Float target, int position) throws DSException;

	public abstract boolean findDouble(Double target, int position) throws DSException;

	public abstract boolean findString(String target, int position) throws DSException;

	public abstract boolean findObject(Object target, int position) throws DSException;

	public abstract boolean findNull(int position) throws DSException;

	public abstract Long getTargetLong() throws DSException;

	public abstract Integer getTargetByteInt() throws DSException;

	public abstract Integer getTargetShortInt() throws DSException;

	public abstract Integer getTargetInt() throws DSException;

	public abstract Float getTargetFloat() throws DSException;

	public abstract Double getTargetDouble() throws DSException;

	public abstract Date getTargetDate() throws DSException;

	public abstract Time getTargetTime() throws DSException;

	public abstract Timestamp getTargetTimestamp() throws DSException;

	public abstract String getTargetString() throws DSException;

	public abstract Object getTargetObject() throws DSException;

}

/*
 * Relation data that reuses another IRelationData's tuples and metadata. When an IntList of row
 * IDs is given, row cursors and the empty check use that list in place of the wrapped data's own
 * rows.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class RIDRelationData extends ARelationData {

	protected IRelationData realData = null;
	private IntList rowIds = null;

	public RIDRelationData(String name, IRelationData data) throws DSException {
		super(name, data.getRelationOption());
		this.realData = data;
	}

	public RIDRelationData(String name, IRelationData data, IntList rowIds)
			throws DSException {
		super(name, data.getRelationOption());
		this.realData = data;
		this.rowIds = rowIds;
	}

	/**
	 * Tuples come from the wrapped data, so they read its records.
	 */
	protected ITuple createTupleReal() throws DSException {
		return realData.createTuple();
	}

	protected void onRemoveTuple(ITuple tuple) throws DSException {
		super.onRemoveTuple(tuple);
		// Lets the base class do its own handling first, then gives the tuple back to the wrapped
		// data that created it.
		realData.removeTuple(tuple);
	}

	protected void onClose() throws DSException {
		// the wrapped relation data is not closed here
	}

	public JRelationMetaData getMetaData() throws DSException {
		return realData.getMetaData();
	}

	public IRowID createRowID() throws DSException {
		// Each call makes a new IntListRowID, but every such cursor uses the same rowIds list, so
		// changes made through one are seen by the others.
		return (rowIds == null) ? realData.createRowID()
				: new IntListRowID(rowIds);
	}

	public int getType() throws DSException {
		return 67108870;
	}

	public boolean isEmpty() throws DSException {
		// When a row list was given, emptiness depends only on that list, whatever the wrapped
		// data holds.
		return (rowIds == null) ? realData.isEmpty() : rowIds.isEmpty();
	}

	@Override
	public long getIOTime() {
		return 0;
	}
}

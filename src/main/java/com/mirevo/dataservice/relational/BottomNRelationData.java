/*
 * Shows only the last tailSize rows of another relation data. It does so by wrapping the inner row
 * IDs in an OffsetRowID. All other calls go to the inner data, so the name, metadata, tuples,
 * emptiness and closing match the source.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

public class BottomNRelationData implements IRelationData
{
	
	private IRelationData data;
	private int tailSize;
	
	public BottomNRelationData(IRelationData data, int tailSize)
	{
		this.data = data;
		this.tailSize = tailSize;
	}
	
	
	@Override
	public String getName() throws DSException
	{
		return this.data.getName();
	}

	@Override
	public ARelation createRelation() throws DSException
	{
		// The new relation wraps this object, not the inner data, so it reads only the tail rows.
		return new GeneralRelation(this.getName(), this);
	}

	@Override
	public JRelationMetaData getMetaData() throws DSException
	{
		return data.getMetaData();
	}

	@Override
	public ITuple createTuple() throws DSException
	{
		return data.createTuple();
	}

	@Override
	public void removeTuple(ITuple tuple) throws DSException
	{
		data.removeTuple(tuple);
	}

	@Override
	public IRowID createRowID() throws DSException
	{
		IRowID rowID = data.createRowID();
		// The offset skips the leading rows. With 10 rows and tailSize 3 it is 7. With tailSize 20
		// it is clamped to 0, so all rows are shown.
		return new OffsetRowID(rowID, Math.max(0, rowID.size() - tailSize));
	}

	@Override
	public void close() throws DSException
	{
		data.close();
	}

	@Override
	public boolean isClosed() throws DSException
	{
		return data.isClosed();
	}

	@Override
	public int getType() throws DSException
	{
		return data.getType();
	}

	@Override
	public boolean isEmpty() throws DSException
	{
		// Reports on the whole source, so this can be false when tailSize is 0.
		return data.isEmpty();
	}

	@Override
	public long getIOTime()
	{
		return data.getIOTime();
	}

	@Override
	public DataCacheInfo getDataCacheInfo()
	{
		return data.getDataCacheInfo();
	}

	@Override
	public RelationOption getRelationOption()
	{
		return data.getRelationOption();
	}

}

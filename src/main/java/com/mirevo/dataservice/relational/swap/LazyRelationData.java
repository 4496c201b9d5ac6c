/*
 * Read-only relation data over a DbBuffer record reference, where rowMap maps each row position to
 * a row in that buffer. Every tuple wraps the same RecordImpl, and positioning a tuple refills
 * that shared record from recordRef, so tuples from one instance always show the most recently
 * loaded row. Nothing is counted or released: removeTuple does nothing and close only sets a flag.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.GeneralRelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationOption;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferRecordRef;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;

public class LazyRelationData implements IRelationData {

	private JRelationMetaData metaData;
	/**
	 * Index is the row position seen by callers; value is the row number passed to recordRef.
	 */
	private int[] rowMap;
	private DbBufferRecordRef recordRef;
	private boolean closed;
	/**
	 * Single record shared by every tuple this object creates.
	 */
	RecordImpl rec;
	protected final RelationOption option;

	public LazyRelationData(RecordModelInfo modelInfo, int[] rowmap, DbBufferRecordRef recordRef, RelationOption option) throws DSException {
		metaData = MetaDataTool.convert2RelationMetaData(modelInfo);
		this.rowMap = rowmap;
		this.closed = false;
		this.recordRef = recordRef;
		rec = new RecordImpl(modelInfo);
		this.option = option;
	}

	@Override
	public String getName() throws DSException {
		return "no name";
	}

	@Override
	public ARelation createRelation() throws DSException {
		return new GeneralRelation("no name", this);
	}

	@Override
	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	@Override
	public ITuple createTuple() throws DSException {
		// Each call returns a new adapter, but all adapters wrap rec, so initialising one changes
		// what the others read.
		return new TupleAdapterRecord(rec) {
			@Override
			public void init(int dbPos) throws DSException {
				// dbPos is an index into rowMap; a position outside 0..rowMap.length-1 throws
				// ArrayIndexOutOfBoundsException.
				LazyRelationData.this.recordRef.refreshAll(LazyRelationData.this.rec, LazyRelationData.this.rowMap[dbPos]);
			}
		};
	}

	@Override
	public void removeTuple(ITuple tuple) throws DSException {
	}

	@Override
	public IRowID createRowID() throws DSException {
		// The row count comes from rowMap.length.
		return BaseRowID.createRowID(-1, rowMap.length);
	}

	@Override
	public void close() throws DSException {
		closed = true;
	}

	@Override
	public boolean isClosed() throws DSException {
		return closed;
	}

	@Override
	public int getType() throws DSException {
		return 0;
	}

	@Override
	public boolean isEmpty() throws DSException {
		// Returns false even when rowMap has length zero, so callers cannot use it to detect an
		// empty set.
		return false;
	}

	@Override
	public long getIOTime() {
		return 0;
	}

	@Override
	public DataCacheInfo getDataCacheInfo() {
		return new DataCacheInfo();
	}

	@Override
	public RelationOption getRelationOption() {
		return option;
	}

}

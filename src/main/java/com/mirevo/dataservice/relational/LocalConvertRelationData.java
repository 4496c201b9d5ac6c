package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

public class LocalConvertRelationData implements IRelationData {

	private IRelationData realData;
	private TimeZone timeZone;
	private long maxRowCount;
	private final int rowId;
	private JRelationMetaData metaData;
	/**
	 * Monitor shared by setRealData and check(); realDataSet is read and written only while
	 * holding it.
	 */
	private Object lock = new Object();
	private boolean realDataSet = false;

	public LocalConvertRelationData(TimeZone timeZone,
			JRelationMetaData metaData, long maxRowCount, int rowId) {
		this.metaData = metaData;
		this.timeZone = timeZone;
		this.maxRowCount = maxRowCount;
		this.rowId = rowId;
	}

	public String getName() throws DSException {
		check();
		return realData.getName();
	}

	public ARelation createRelation() throws DSException {
		check();
		return realData.createRelation();
	}

	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	public ITuple createTuple() throws DSException {
		check();
		ITuple tuple0 = realData.createTuple();
		return new LocalConvertTuple(tuple0, timeZone, rowId);
	}

	public void removeTuple(ITuple tuple) throws DSException {
		check();
		realData.removeTuple(tuple);
	}

	public IRowID createRowID() throws DSException {
		check();
		IRowID rowID = realData.createRowID();
		// The long maximum is narrowed to int here and becomes the cap on rows returned by next().
		return new MaxrRowID(rowID, (int) maxRowCount);
	}

	public void close() throws DSException {
		check();
		realData.close();
	}

	public boolean isClosed() throws DSException {
		check();
		return realData.isClosed();
	}

	public int getType() throws DSException {
		check();
		return realData.getType();
	}

	public boolean isEmpty() throws DSException {
		check();
		return realData.isEmpty();
	}

	public long getIOTime() {
		check();
		return realData.getIOTime();
	}

	public void setRealData(IRelationData relationData) {
		synchronized (lock) {
			this.realData = relationData;
			// The flag, not the realData value, is what releases waiters, so even a null argument
			// lets blocked callers go on.
			realDataSet = true;
			// Wakes every thread waiting in check(), not just one.
			lock.notifyAll();
		}
	}

	private void check() {
		synchronized (lock) {
			// The loop checks the flag again after each wake-up, so a wake-up without a set value
			// cannot let a caller through.
			while (!realDataSet) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public DataCacheInfo getDataCacheInfo() {
		check();
		return realData.getDataCacheInfo();
	}

	public RelationOption getRelationOption() {
		check();
		return realData.getRelationOption();
	}
}

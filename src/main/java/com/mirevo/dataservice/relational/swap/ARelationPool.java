/*
 * Abstract base for relation data held in a RowDataPool whose rows live in a swap data cache. A
 * top-level pool gets its cache from the shared cache manager, built from the option's disk store,
 * memory sizes and zip flag. A sub pool is handed an existing cache instead. Each tuple handed out
 * by createTuple raises a reference count and each removeTuple lowers it. close marks the pool
 * closed, drops all listeners and releases the row pool even if tuples are still out, logging a
 * warning in that case. Release runs at most once, guarded by releaseLock and the released flag.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.ANamedObject;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.GeneralRelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationOption;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine8.util.dataswap.DataCacheManagerImpl;
import jet.dataengine8.util.dataswap.IDataCache;

public abstract class ARelationPool extends ANamedObject implements IRelationData {
	/**
	 * Cleared when the pool releases its resources.
	 */
	protected final List subRelationRowDataPools = new ArrayList();
	protected final List subRelPropList = new ArrayList();// RowDataPool

	/**
	 * Guarded by its own monitor in add, remove and close rather than by lock.
	 */
	protected final ArrayList listeners = new ArrayList();

	/**
	 * Guards referenceCount only; the release itself is guarded separately by releaseLock.
	 */
	private final Object lock = new Object();

	protected final JRelationMetaData metaData;
	protected final IDataCache dataCache;
	protected final RowDataPool rowDataPool;
	protected final RelationOption option;
	// number of rows fetched so far
	protected long fetchCount;

	// true once the pool resources have been released
	private boolean released = false;

	protected boolean hasNotifyListeners;
	/**
	 * Number of tuples created through createTuple that have not yet come back through
	 * removeTuple.
	 */
	private int referenceCount = 0;
	private boolean closed;

	// guards the release of the pool resources
	private Object releaseLock;

	/**
	 * Top-level constructor: this pool creates its own data cache from the option, so option must
	 * not be null.
	 */
	public ARelationPool(String poolName, JRelationMetaData metaData, RelationOption option) throws DSException { //as an top level pool
		super(poolName);
		this.metaData = metaData;
		this.closed = false;
		this.fetchCount = 0;
		this.hasNotifyListeners = false;
		this.released = false;
		this.releaseLock = new Object();

		this.dataCache = DataCacheManagerImpl.getInstance().getDataCache(option.getDiskStore(),option.getLevelOneMemorySize(), option.getLevelTwoMemeorySize(),option.isCacheZip(), false);
		
		// option is still unset here, so anything the row pool reads back through
		// getRelationOption during its construction sees null.
		this.rowDataPool = new RowDataPool(this, this.metaData);
		this.option = option;
	}

	/**
	 * Sub-pool constructor: the given cache is shared rather than created, so hibernate and active
	 * here act on that shared cache.
	 */
	public ARelationPool(String poolName, JRelationMetaData metaData, RelationOption option, IDataCache dataCache) throws DSException { //as an sub pool
		super(poolName);
		this.metaData = metaData;
		this.closed = false;
		this.fetchCount = 0;
		this.hasNotifyListeners = false;
		this.releaseLock = new Object();

		this.dataCache = dataCache;
		this.released = false;

		this.rowDataPool = new RowDataPool(this, this.metaData);
		this.option = option;
	}

	void addPooledRelationRefrence() {
		synchronized (lock) {
			referenceCount++;
		}
	}

	public Record createRecord() throws DSException {
		return rowDataPool.createRecord();
	}

	/**
	 * @see IRelationData#isEmpty()
	 */
	public boolean isEmpty() throws DSException {
		return rowDataPool.isEmpty();
	}

	public long getFetchCount() {
		return this.fetchCount;
	}

	/**
	 * If hasNotifyListeners is already set, the new listener receives fetchDataCompleted at once,
	 * inside the listeners lock, so a completion that happened before registration is not missed.
	 */
	public void addRowDataPoolListener(RowDataPoolListener l) {
		synchronized (listeners) {
			listeners.add(l);
			if (hasNotifyListeners) {
				l.fetchDataCompleted();
			}
		}
	}

	public void appendFinished() {
		rowDataPool.appendFinished();
	}

	public boolean appendRecord(ITuple tuple) throws DSException {
		return rowDataPool.appendRecord(tuple);
	}

	public boolean canClose() {
		synchronized (lock) {
			return referenceCount == 0;
		}
	}

	/**
	 * closed is set before anything is released, so a tuple returned later that brings the count
	 * to zero finds released already true and does nothing more.
	 */
	public void close() throws DSException {
		this.closed = true;
		synchronized (listeners) {
			listeners.clear();
		}
		// The warning is only logged; resources are released below even while tuples are still
		// referenced.
		if (!canClose()) {
			log.warn(6022);
		}
		releaseResources();
	}

	public ARelation createRelation() throws DSException {
		return new GeneralRelation(getName(), this);
	}

	public IRowID createRowID() throws DSException {
		return new PooledRowID(this.rowDataPool);
	}

	/**
	 * The count is raised before the tuple exists, so every call must be paired with removeTuple
	 * or canClose stays false.
	 */
	public ITuple createTuple() throws DSException {
		addPooledRelationRefrence();
		return createTupleReal();
	}

	/**
	 * @return a new instance of {@link ITuple}.
	 */
	protected ITuple createTupleReal() throws DSException {
		return rowDataPool.createRecord();
	}

	public int getCurrentFilledRecordsCount() {
		return rowDataPool.getCurrentFilledRecordsCount();
	}

	public IDataCache getDataCache() {
		return this.dataCache;
	}

	public JRelationMetaData getMetaData() {
		return metaData;
	}

	public List getSubRelationRowDataPools() {
		return this.subRelationRowDataPools;
	}

	public List getSubRelPropList() {
		return this.subRelPropList;
	}

	public int getType() throws DSException {
		return 16777219;
	}

	/**
	 * Idempotent: a second call, from close or from the last removed reference, returns at once.
	 */
	private void releaseResources() {
		synchronized (this.releaseLock) {
			if (this.released) {
				return;
			}
			rowDataPool.releaseRowDataPool();
			this.subRelationRowDataPools.clear();
			this.released = true;
		}
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * releaseResources is reached while holding lock, so the lock order is lock, then releaseLock.
	 */
	void removePooledRelationReference() {
		synchronized (lock) {
			--referenceCount;
			if (closed && referenceCount == 0) {
				releaseResources();
			}
		}
	}

	public void removeRowDataPoolListener(RowDataPoolListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	/**
	 * The tuple argument is not used; only the reference count drops.
	 */
	public void removeTuple(ITuple tuple) throws DSException {
		this.removePooledRelationReference();
	}

	static class SubRelationPorperty {
	}

	public DataCacheInfo getDataCacheInfo() {
		return rowDataPool.getDataCacheInfo();
	}

	public void hibernate() {
		this.dataCache.hibernate();
	}

	public void active() {
		this.dataCache.active();
	}

	@Override
	public RelationOption getRelationOption() {
		return this.option;
	}
}
